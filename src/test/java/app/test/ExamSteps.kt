package app.test

import app.api.ApiServiceHolder
import app.login.UserSessionStore
import app.util.buildSignedBody
import jsonpath.ResponseData

/** Steps shared by the exam tests. */
object ExamSteps {
    /** Unlocks [paperId] with the member's coins, as the paper list's unlock dialog does. */
    fun unlock(paperId: String) {
        val request = ResponseData(null).apply { put("token", UserSessionStore.getUserToken()); put("paperId", paperId) }
        val reply = ApiServiceHolder.service.convertPaper(buildSignedBody(request)).blockingFirst()
        check(reply.rtCode == "0000") { reply.rtNote }
    }

    /**
     * Hands in [paperId] (module [examType]) with the chosen option of each question (question id to
     * option id) and the [typed] answers of fill-in questions, as the exam screen submits them.
     */
    fun submit(paperId: String, examType: Int, choices: Map<String, String>, typed: Map<String, String> = emptyMap()) {
        val request = ResponseData(null).apply {
            put("token", UserSessionStore.getUserToken()); put("paperId", paperId); put("examType", examType); put("time", 300)
            setInList(choices.map { (q, a) -> hashMapOf("questionId" to q, "answerSubId" to a) } +
                typed.map { (q, c) -> hashMapOf("questionId" to q, "content" to c) })
        }
        val reply = ApiServiceHolder.service.submitExam(buildSignedBody(request)).blockingFirst()
        check(reply.rtCode == "0000") { reply.rtNote }
    }
}
