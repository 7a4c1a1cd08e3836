/*
 * Scrolls the member list so the first item for the touched side-bar letter sits at the top; an
 * empty letter, or one whose position is -1, does nothing.
 */
package app.chat.listener

import com.zenbemex.sakura.ui.txIM.activity.GroupMemberSelectActivity
import com.zenbemex.sakura.view.customView.SideBar

/**
 * 右侧字母点击滚动
 */
class SideBarLetterListener(val activity: GroupMemberSelectActivity) :
    SideBar.OnTouchingLetterChangedListener {
    override fun onTouchingLetterChanged(s: String?) {
        if (s.isNullOrEmpty()) {
            return
        }
        val index: Int = activity.adapter?.findLetterPosition(s[0].code) ?: -1
        if (index != -1) {
            activity.layoutManager?.scrollToPositionWithOffset(index, 0)
        }
    }
}
