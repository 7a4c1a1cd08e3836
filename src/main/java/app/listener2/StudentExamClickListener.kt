/*
 * A single shared DateSelectListener object whose item-click callback has no effect.
 */
package app.listener2

import android.view.View
import app.picker.DateSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter

object StudentExamClickListener: DateSelectListener {
    // Item clicks are ignored.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
    }
}
