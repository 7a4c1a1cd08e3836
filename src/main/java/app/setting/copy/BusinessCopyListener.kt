/*
 * On a long press, copies the text of the view rtv_wechat_business in BusinessCooperationActivity
 * to the clipboard and shows a toast.
 */
package app.setting.copy

import android.view.View
import app.clipboard.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.setting.activity.BusinessCooperationActivity
import com.zenbemex.sakura.view.customView.RTextView

class BusinessCopyListener(val activity: BusinessCooperationActivity): View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        ClipboardUtils.copy(
            activity.findViewById<RTextView>(R.id.rtv_wechat_business).text.toString()
        )
        ToastUtils.f("已复制到剪贴板!")
        // Returning true marks the long press as consumed.
        return true
    }
}
