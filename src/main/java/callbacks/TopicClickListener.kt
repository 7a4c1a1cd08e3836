/*
 * Each click builds a new intent for TopicTypeActivity carrying the topic's id as "topic_id" and
 * its name as "topicName", even when either is null.
 */
package callbacks

import android.content.Intent
import android.view.View
import com.zenbemex.sakura.ui.speak.activity.TopicTypeActivity
import com.zenbemex.sakura.ui.speak.adapter.ThemeTypeAdapter

/** A topic of a scene: opens its sentences. */
class TopicClickListener(private val adapter: ThemeTypeAdapter, private val topicId: String?, private val topicName: String?) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Falls back to the clicked view's context.
        val context = adapter.context ?: v.context
        val intent = Intent(context, TopicTypeActivity::class.java)
        intent.putExtra("topic_id", topicId)
        intent.putExtra("topicName", topicName)
        context.startActivity(intent)
    }
}
