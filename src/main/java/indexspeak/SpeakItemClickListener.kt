/*
 * Opens ThemeTypeActivity for the tapped scene row of the speaking page, passing that row's
 * sceneId as the SCENE_ID extra.
 */
package indexspeak

import android.content.Intent
import android.view.View
import app.util.getTypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbemex.sakura.ui.index.fragment.SpeakFragment
import com.zenbemex.sakura.ui.speak.activity.ThemeTypeActivity

/** A tapped speaking scene opens its themes. */
class SpeakItemClickListener(private val fragment: SpeakFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The fragment's context is null once it is detached, so a late tap is dropped instead of
        // starting an activity.
        val context = fragment.context ?: return
        val scene = adapter.data[position] as Map<*, *>
        context.startActivity(Intent(context, ThemeTypeActivity::class.java).putExtra("SCENE_ID", getTypedValue(scene, "sceneId", "")))
    }
}
