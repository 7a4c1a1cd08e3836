package com.zenbemex.sakura.ui.txIM

import app.test.GroupSteps
import app.test.ImSteps
import app.test.MineSteps
import app.test.TestBackend
import com.zenbemex.sakura.ui.txIM.activity.UserConversationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The conversation list on the Mine tab's messages page: open, pin and delete a conversation. */
@RunWith(RobolectricTestRunner::class)
class ConversationListTest {

    @Test
    fun conversationsOpenPinAndDelete() {
        MineSteps.newMember("13900000601")
        val me = ImSteps.me()
        ImSteps.receive("u90001", me, "你好")
        ImSteps.receive("u" + GroupSteps.member("13900000602"), me, "明天见")
        val index = MineSteps.mineTab()
        val page = ImSteps.messagesPage(index)
        val list = ImSteps.conversations(page)
        TestBackend.waitFor { list.childCount == 2 }
        // A member's conversation shows the nickname the backend gave the IM.
        assertTrue(ImSteps.rows(list).any { it.startsWith("学员0602 ") })
        val second = ImSteps.rows(list)[1].substringBefore(" ")
        val first = ImSteps.rows(list)[0].substringBefore(" ")

        // Pinning the lower conversation puts it on top.
        list.getChildAt(1).performLongClick()
        var menu = page.listView!!
        assertEquals("置顶聊天", page.popMenuActions[0].actionName)
        menu.performItemClick(menu.getChildAt(0), 0, 0)
        TestBackend.waitFor { ImSteps.rows(list)[0].startsWith(second) }

        // Deleting removes it from the list.
        list.getChildAt(0).performLongClick()
        assertEquals("取消置顶", page.popMenuActions[0].actionName)
        menu = page.listView!!
        menu.performItemClick(menu.getChildAt(1), 1, 1)
        TestBackend.waitFor { list.childCount == 1 }
        assertTrue(ImSteps.rows(list)[0].startsWith(first))

        // Tapping a conversation opens the chat with that member, under the name its row shows.
        list.getChildAt(0).performClick()
        val chat = MineSteps.next(index, UserConversationActivity::class.java)
        assertEquals(first, chat.intent.getStringExtra("title"))
    }
}
