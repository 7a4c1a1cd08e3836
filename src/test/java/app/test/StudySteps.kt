package app.test

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.api.ApiServiceHolder
import app.login.UserSessionStore
import app.util.buildSignedBody
import backend.Member
import backend.Store
import jsonpath.ResponseData
import kc.e_2
import okhttp3.RequestBody

/** Steps shared by the home, notebook and study report tests. */
object StudySteps {
    /** Answers a practice question as the practice screens send it; a wrong answer goes to the notebook. */
    fun answerQuestion(questionId: String, answerSubId: String) =
        post(mapOf("questionId" to questionId, "answerSubId" to answerSubId, "time" to 5)) { ApiServiceHolder.service.saveQuestionLog(it) }

    /** Answers a vocabulary word (option `<wordId>_0` is the right one). */
    fun answerWord(wordId: String, answerSubId: String) =
        post(mapOf("wordId" to wordId, "answerSubId" to answerSubId, "time" to 5)) { ApiServiceHolder.service.saveWordLog(it) }

    private fun post(fields: Map<String, Any>, call: (RequestBody) -> e_2<ResponseData>) {
        val request = ResponseData(null).apply { put("token", UserSessionStore.getUserToken()); fields.forEach { (k, v) -> put(k, v) } }
        val reply = call(buildSignedBody(request)).blockingFirst()
        check(reply.rtCode == "0000") { reply.rtNote }
    }

    /** An answer the member gave [daysAgo] days ago, kept as the server keeps answer logs. */
    fun pastAnswer(member: Member, daysAgo: Int, lexiconId: String, model: String, correct: Boolean, seconds: Long = 120) {
        synchronized(TestBackend.server.store) {
            member.records("answers").add(mutableMapOf("time" to System.currentTimeMillis() - daysAgo * Store.DAY, "correct" to correct,
                "lexiconId" to lexiconId, "model" to model, "seconds" to seconds))
        }
    }

    /** The tab titled [title] in a tab bar. */
    fun tab(tabs: ViewGroup, title: String): View {
        val label = ArrayList<View>().also { tabs.findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }.first()
        return label.parent as View
    }

    /** Drags [view] (a refresh layout) down by 300 px, as a finger pulling the page to refresh. */
    fun pullDown(view: View) {
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 310f, MotionEvent.ACTION_UP to 310f)) {
            val event = MotionEvent.obtain(t, t, action, 100f, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }
}
