/*
 * Two shared instances, built with 0 and 1, implement the date-select and audio-player callbacks
 * but react neither to item clicks nor to completion.
 */
package app.listener2

import android.view.View
import app.audio.AudioPlayer2
import app.picker.DateSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter

class ListItemListener(type:Int) : DateSelectListener, AudioPlayer2.Listener{

    companion object{
        val attendanceClick = ListItemListener(0)
        val vocabularyBreakThrough = ListItemListener(1)
    }

    // Item clicks are ignored.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
    }

    // Nothing to do on completion.
    override fun onComplete() {
    }
}
