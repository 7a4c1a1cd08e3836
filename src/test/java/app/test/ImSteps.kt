package app.test

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.androidkun.xtablayout.XTabLayout
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationLayout
import com.zenbemex.sakura.R
import java.io.File
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.txIM.fragment.ConversationListFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps of the chat tests: other members' messages and the messages page of the Mine tab. */
object ImSteps {
    /** The logged-in member's IM id. */
    fun me(): String = V2TIMManager.getInstance().loginUser

    /** Another member sends [text] (or [file]) to [to] from their own device (the IM stand-in keeps both users). */
    fun receive(from: String, to: String, text: String, file: File? = null) {
        V2TIMManager.getInstance().login(from, "sig", null)
        val messages = V2TIMManager.getMessageManager()
        val message = if (file != null) messages.createFileMessage(file.path, file.name) else messages.createTextMessage(text)
        messages.sendMessage(message, to, null, null, null)
        V2TIMManager.getInstance().login(to, "sig", null)
    }

    /** The Mine tab switched to its messages page (a tap on its "消息" tab). */
    fun messagesPage(index: IndexActivity): ConversationListFragment {
        index.findViewById<XTabLayout>(R.id.tab).i(1)!!.select()
        val page = { index.supportFragmentManager.fragments.filterIsInstance<ConversationListFragment>().firstOrNull() }
        TestBackend.waitFor { page()?.view != null }
        return page()!!
    }

    fun conversations(page: ConversationListFragment): RecyclerView =
        page.requireView().findViewById<ConversationLayout>(R.id.conversation_layout).conversationList

    /** The texts shown in each row, top to bottom (visible views only). */
    fun rows(list: RecyclerView): List<String> = (0 until list.childCount).map { i ->
        views(list.getChildAt(i), TextView::class.java).filter { it.isShown && it.text.isNotEmpty() }.joinToString(" ") { it.text.toString() }
    }

    /** All views of a type under [root], depth first. */
    fun <T : View> views(root: View, cls: Class<T>): List<T> {
        val out = mutableListOf<T>()
        fun walk(v: View) {
            if (cls.isInstance(v)) out.add(cls.cast(v))
            if (v is ViewGroup) for (c in 0 until v.childCount) walk(v.getChildAt(c))
        }
        walk(root)
        return out
    }

    fun chatView(screen: Activity): ChatView = screen.findViewById(R.id.chat_layout)

    fun input(screen: Activity): EditText = views(chatView(screen).inputLayout, EditText::class.java).first()

    /** Types [text] into the chat's input (as keys would: appended to what is there). */
    fun type(screen: Activity, text: String) {
        val input = input(screen)
        if (text.startsWith(input.text.toString())) input.append(text.substring(input.text.length)) else input.setText(text)
    }

    /** Presses send, after typing [text] when given. */
    fun send(screen: Activity, text: String? = null) {
        if (text != null) type(screen, text)
        views(chatView(screen).inputLayout, Button::class.java).first { it.text == "发送" }.performClick()
    }

    /** Long-presses the bubble of the row showing [text], then picks [item] from the message menu. */
    fun messageMenu(screen: Activity, text: String, item: String) {
        val list = chatView(screen).messageLayout
        val bubble = views(list, TextView::class.java).first { it.isShown && it.text.toString() == text }
        bubble.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler)
        views(menu, TextView::class.java).first { it.text == item }.performClick()
    }
}
