/*
 * Starts ThemeTypeActivity for one scene when its row is tapped, passing the scene's id under
 * "SCENE_ID".
 */
package x9

import android.content.Intent
import android.view.View
import com.zenbemex.sakura.ui.speak.activity.ThemeTypeActivity
import com.zenbemex.sakura.ui.speak.adapter.SceneTypeAdapter

/** A speaking scene: opens its topics. */
class SceneClickListener(private val adapter: SceneTypeAdapter, private val sceneId: String) : View.OnClickListener {
    override fun onClick(v: View) {
        // The adapter's context is used when it has one; otherwise the clicked view's own context
        // starts the activity.
        val context = adapter.context ?: v.context
        val intent = Intent(context, ThemeTypeActivity::class.java)
        intent.putExtra("SCENE_ID", sceneId)
        context.startActivity(intent)
    }
}
