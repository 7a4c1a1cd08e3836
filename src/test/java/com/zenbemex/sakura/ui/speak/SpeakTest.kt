/*
 * Walks from the Speak tab through a scene and a topic to the topic's sentence list, then plays
 * sentences through the topic's audioPlayer. sentences() holds the shared path: each screen is
 * built from the intent the previous screen started, and each list is polled until its two rows
 * are bound. The two tests differ only in the member's coins, which decide whether playback starts
 * or a dialog refuses it.
 */
package com.zenbemex.sakura.ui.speak

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.test.CourseSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.speak.activity.ThemeTypeActivity
import com.zenbemex.sakura.ui.speak.activity.TopicTypeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Speaking: the Speak tab's scenes, a scene's topics and a topic's sentences, listened to. */
@RunWith(RobolectricTestRunner::class)
class SpeakTest {

    /** From the Speak tab to the sentences of the first topic of the first scene. */
    private fun sentences(): TopicTypeActivity {
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().visible().get()
        // Child 3 of the bottom bar is the Speak tab.
        index.findViewById<android.view.ViewGroup>(R.id.layout_bottom).getChildAt(3).performClick() // "口语"
        // Re-queried on each call so waitFor sees the fragment's list as its rows are bound.
        val scenes = { index.speakFragment.view!!.findViewById<RecyclerView>(R.id.rcv) }
        TestBackend.waitFor { scenes().childCount == 2 }
        assertEquals("日常会话", scenes().getChildAt(0).findViewById<TextView>(R.id.topic_text).text.toString())
        // The name lies over the picture, inside the row's 3.11:1 height.
        assertTrue(scenes().getChildAt(0).findViewById<TextView>(R.id.topic_text).height > 0)
        scenes().getChildAt(0).performClick()
        // The scene tap only records an intent, so the next screen is built from it by hand.
        val themes = Robolectric.buildActivity(ThemeTypeActivity::class.java, shadowOf(index).nextStartedActivity).setup().visible().get()
        val topics = themes.findViewById<RecyclerView>(R.id.theme_rcy)
        TestBackend.waitFor { topics.childCount == 2 }
        assertEquals("打招呼", topics.getChildAt(0).findViewById<TextView>(R.id.topic_text).text.toString())
        topics.getChildAt(0).performClick()
        val topic = Robolectric.buildActivity(TopicTypeActivity::class.java, shadowOf(themes).nextStartedActivity).setup().visible().get()
        // The topic screen is ready once both sentence rows are bound.
        TestBackend.waitFor { topic.recyclerView.childCount == 2 }
        return topic
    }

    @Test
    fun aTopicsSentencesPlayAtNormalAndSlowSpeed() {
        // 10 coins are enough to play; the last test uses 0.
        CourseSteps.newMember(coins = 10)
        val topic = sentences()
        val row = { i: Int -> topic.recyclerView.getChildAt(i) }
        assertEquals("おはようございます。", row(0).findViewById<TextView>(R.id.statementContent).text.toString())
        assertEquals("1.早上好。", row(0).findViewById<TextView>(R.id.statementChinese).text.toString())
        row(0).findViewById<View>(R.id.item_play).performClick()
        // The normal-speed progress shows once the sentence plays.
        TestBackend.waitFor { row(0).findViewById<View>(R.id.normalProgress).visibility == View.VISIBLE }
        assertTrue(topic.audioPlayer.isPlaying)
        // A tap on the sentence that plays stops it; "回听" then plays the next one slowly.
        row(0).findViewById<View>(R.id.item_layout).performClick()
        TestBackend.waitFor { row(0).findViewById<View>(R.id.normalProgress).visibility != View.VISIBLE }
        row(1).findViewById<View>(R.id.listenButton).performClick()
        TestBackend.waitFor { row(1).findViewById<View>(R.id.slowProgress).visibility == View.VISIBLE }
        // Slow playback runs at 0.75 of normal speed.
        assertEquals(0.75f, topic.audioPlayer.speed)
    }

    @Test
    fun aMemberWithoutCoinsIsOfferedTheCoinAccount() {
        CourseSteps.newMember(coins = 0)
        val topic = sentences()
        topic.recyclerView.getChildAt(0).findViewById<View>(R.id.item_play).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("您的樱花币不够，无法播放！", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        // With 0 coins the refusal dialog appears and the player stays stopped.
        assertTrue(!topic.audioPlayer.isPlaying)
    }
}
