/*
 * Drives the member search box. Every text change hands the new query to a DispatchRunnable on the
 * thread pool and swaps the icons so the clear icon shows only while there is text.
 */
package app.chat.listener

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import app.login.ThreadPoolHolder
import app.ui.task.DispatchRunnable
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberSelectActivity

class SearchTextWatcher(val activity: GroupMemberSelectActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val defaultFlag = GroupMemberSelectActivity.DEFAULT_VALUE
        // The search is queued on every change, including when the query becomes empty.
        ThreadPoolHolder.execute(DispatchRunnable(s.toString(), activity))
        if (s.isNotEmpty()) {
            // The search icon is hidden only if it is currently visible, and the clear icon is
            // shown in either case.
            val searchIcon = activity.findViewById<View>(R.id.iv_icon_search) as ImageView?
            if (searchIcon != null && searchIcon.visibility == View.VISIBLE) {
                (activity.findViewById<View>(R.id.iv_icon_search) as ImageView?)?.visibility = View.GONE
            }
            (activity.findViewById<View>(R.id.iv_clear_text) as ImageView?)?.visibility = View.VISIBLE
        } else {
            (activity.findViewById<View>(R.id.iv_icon_search) as ImageView?)?.visibility = View.VISIBLE
            (activity.findViewById<View>(R.id.iv_clear_text) as ImageView?)?.visibility = View.GONE
        }
    }

    override fun afterTextChanged(s: Editable) {}
}
