package app.test

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.androidkun.xtablayout.XTabLayout
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.txIM.fragment.ConversationListFragment

/** Steps of the chat tests: other members' messages and the messages page of the Mine tab. */
object ImSteps {
    /** The logged-in member's IM id. */
    fun me(): String = V2TIMManager.getInstance().loginUser

    /** Another member sends [text] to [to] from their own device (the IM stand-in keeps both users). */
    fun receive(from: String, to: String, text: String) {
        V2TIMManager.getInstance().login(from, "sig", null)
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage(text), to, null, null, null)
        V2TIMManager.getInstance().login(to, "sig", null)
    }

    /** The Mine tab switched to its messages page (a tap on its "消息" tab). */
    fun messagesPage(index: IndexActivity): ConversationListFragment {
        index.findViewById<XTabLayout>(R.id.tab).i(1)!!.select()
        TestBackend.waitFor { MineSteps.page(index, ConversationListFragment::class.java)?.view != null }
        return MineSteps.page(index, ConversationListFragment::class.java)!!
    }

    fun conversations(page: ConversationListFragment): RecyclerView =
        page.requireView().findViewById<ConversationLayout>(R.id.conversation_layout).conversationList

    /** Titles and last messages of the rows shown, top to bottom. */
    fun rows(list: RecyclerView): List<String> = (0 until list.childCount).map { i ->
        val texts = mutableListOf<String>()
        fun walk(v: android.view.View) {
            if (v is TextView && v.text.isNotEmpty()) texts.add(v.text.toString())
            if (v is android.view.ViewGroup) for (c in 0 until v.childCount) walk(v.getChildAt(c))
        }
        walk(list.getChildAt(i))
        texts.joinToString(" ")
    }
}
