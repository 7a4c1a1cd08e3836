/*
 * Long-press handler that asks the holder to show its menu for the bound message. It returns true,
 * which consumes the long click so no further click handling runs.
 */
package app.chat

import android.view.View
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.zenbemex.sakura.ui.txIM.viewHolder.BaseTIMMessageHolder

class MessageLongClickListener(val holder: BaseTIMMessageHolder, val message: TUIMessageBean) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        holder.showMenu(v, message)
        return true
    }
}
