/*
 * Handles a submit from the comment dialog. Blank input is rejected with a toast. Otherwise the
 * dialog closes and the comment is posted as JSON with the stored user token, the fragment's
 * videoId and the current time. The reply goes to the fragment's handler with code 2 and the
 * fragment's startTime, so the fragment decides what happens next.
 */
package app.comment

import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.ui.course.fragment.CourseCommentFragment
import jsonpath.ResponseData
import ui.dialog2.CommentDialog

/**
 * 评论操作接口监听器
 */
class CommentSubmitAction constructor(val fragment: CourseCommentFragment) :
    CommentDialog.OnCommentListener {
    override fun onComment(dialog: CommentDialog, txt: String) {
        // The text is taken from the fragment's own commentDialog, not from the txt argument. The
        // trim drops every character at or below a space, so input made only of spaces or control
        // characters counts as empty.
        if (TextUtils.isEmpty(fragment.commentDialog.inputView?.text.toString().trim { it <= ' ' })) {
            ToastUtils.e("请输入评论内容")
            return
        }
        // The dialog is dismissed before the request is built, so it stays closed even if building
        // or posting fails.
        dialog.dismiss()
        val content = fragment.commentDialog.inputView?.text.toString()
        try {
            val condition = ResponseData(null)
            val tokenStr: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
            condition.setInPojo("token", tokenStr)
            val paths = app.login.AppPaths
            condition.setInPojo("currentTime", System.currentTimeMillis())
            condition.setInPojo("videoId", fragment.videoId)
            condition.setInPojo("content", content)
            val json = condition.toJson()
            app.login.FileTransferClient.instance.postJson(
                json,
                "https://api.course-app.example/api/app/course/addCourseComment",
                fragment.handler,
                2,
                fragment.startTime
            )
        } catch (e: Exception) {
            // Failures are only printed, and the user sees no message after the dialog has closed.
            e.printStackTrace()
        }
    }

}
