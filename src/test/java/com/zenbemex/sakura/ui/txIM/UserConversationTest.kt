/*
 * Opens a one-to-one chat by having another IM user message a fresh member, then tapping the only
 * conversation in the Mine tab's list, and drives the long-press message menu from there. The text
 * test sends a reply and runs copy, revoke, report and delete in order, checking each on screen,
 * on the clipboard or by the next activity. It ends by logging the IM in as the other user to read
 * what reached them. The file test has a file sent instead of text and saves it through the menu,
 * reading back the path the toast reports.
 */
package com.zenbemex.sakura.ui.txIM

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import app.test.ImSteps
import app.test.MineSteps
import app.test.TestBackend
import com.tencent.imsdk.v2.V2TIMManager
import com.zenbemex.sakura.ui.txIM.activity.UserConversationActivity
import com.zenbemex.sakura.ui.user.activity.BaseContentReportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** One-to-one chat opened from the conversation list: send, and the message menu. */
@RunWith(RobolectricTestRunner::class)
class UserConversationTest {

    /**
     * The file is passed to ImSteps.receive along with the text; the file test sends an empty text
     * with it.
     */
    private fun openChat(phone: String, from: String, text: String, file: File? = null): UserConversationActivity {
        MineSteps.newMember(phone)
        ImSteps.receive(from, ImSteps.me(), text, file)
        val index = MineSteps.mineTab()
        val list = ImSteps.conversations(ImSteps.messagesPage(index))
        TestBackend.waitFor { list.childCount == 1 }
        list.getChildAt(0).performClick()
        return MineSteps.next(index, UserConversationActivity::class.java)
    }

    /**
     * Joins every row's text with " | " so that one check can search the whole chat.
     */
    private fun shown(chat: UserConversationActivity) = ImSteps.rows(ImSteps.chatView(chat).messageLayout).joinToString(" | ")

    @Test
    fun sendCopyDeleteRevokeAndReport() {
        val chat = openChat("13900000611", "u90011", "你好")
        TestBackend.waitFor { shown(chat).contains("你好") }
        val received = ImSteps.views(ImSteps.chatView(chat).messageLayout, TextView::class.java).first { it.text.toString() == "你好" }
        // The received bubble's text colour must differ from its fill colour, so the text shows
        // against its background.
        assertNotEquals(received.currentTextColor, (received.background as GradientDrawable).color!!.defaultColor)
        ImSteps.send(chat, "明天上课吗")
        TestBackend.waitFor { shown(chat).contains("明天上课吗") }

        ImSteps.messageMenu(chat, "你好", "复制消息")
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("你好", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Revoke is used on the message this member sent, and the row then shows the revoke
        // notice.
        ImSteps.messageMenu(chat, "明天上课吗", "撤回")
        TestBackend.waitFor { shown(chat).contains("你撤回了一条消息") }

        ImSteps.messageMenu(chat, "你好", "举报")
        MineSteps.next(chat, BaseContentReportActivity::class.java)

        // Delete is used on the received message and removes it from this chat's view.
        ImSteps.messageMenu(chat, "你好", "删除消息")
        TestBackend.waitFor { !shown(chat).contains("你好") }

        // The other member got the message, then saw it revoked.
        val me = ImSteps.me()
        V2TIMManager.getInstance().login("u90011", "sig", null)
        var last: String? = null
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(me, 1, null, object : com.tencent.imsdk.v2.V2TIMValueCallback<List<com.tencent.imsdk.v2.V2TIMMessage>> {
            // Text and status are joined into one string so that one assertion covers both: the
            // sent text and the status it has after the revoke.
            override fun onSuccess(t: List<com.tencent.imsdk.v2.V2TIMMessage>?) { last = t!![0].textElem.text + t[0].status }
            override fun onError(code: Int, desc: String?) {}
        })
        TestBackend.waitFor { last != null }
        // Logging back in as the member after the read leaves the IM on that account.
        V2TIMManager.getInstance().login(me, "sig", null)
        // last also serves as the failure message, so a mismatch shows what was read.
        assertTrue(last!!, last == "明天上课吗6")
    }

    @Test
    fun aReceivedFileIsSavedFromTheMenu() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "handout.pdf").apply { writeText("第3課") }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*y2.a_2.a("STORAGE"))
        val chat = openChat("13900000612", "u90012", "", file)
        TestBackend.waitFor { shown(chat).contains("[文件]") }
        ImSteps.messageMenu(chat, "[文件]", "保存文件")
        TestBackend.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("已保存到：") == true }
        // The toast gives the saved path after its prefix, and the saved copy must hold the same
        // text as the file that was sent.
        val saved = File(ShadowToast.getTextOfLatestToast().removePrefix("已保存到："))
        assertEquals("第3課", saved.readText())
    }
}
