/*
 * Runs the pop-up menu action at the clicked position for the stored conversation and type, then
 * dismisses the fragment's pop-up window.
 */
package app.ui.conversation

import android.view.View
import android.widget.AdapterView
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.zenbemex.sakura.ui.txIM.fragment.ConversationListFragment

/**
 * 长按扩展菜单单击监听类
 */
class ConversationMenuClickListener(private val fragment: ConversationListFragment, private val type: Int, private val conversationInfo: ConversationInfo) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val action = fragment.popMenuActions[position]
        // A null entry skips the action, but the window is still dismissed.
        if (action != null) {
            action.actionClickListener?.onActionClick(type, conversationInfo)
        }
        fragment.popupWindow?.dismiss()
    }
}
