/*
 * Long-click listener whose behaviour depends on the constructor used. Kind 0 forwards the event
 * to a DragStartHelper and returns its result. Kind 1 passes the text of the AboutUsActivity's
 * rtv_wechat_service view to ClipboardUtils.copyText, shows a toast and always consumes the event.
 */
package listeners

import android.view.View
import androidx.core.view.DragStartHelper
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.setting.activity.AboutUsActivity
import com.zenbemex.sakura.view.customView.RTextView
import z2.ClipboardUtils

class CopyTextLongClickListener private constructor(
    val kind :Int,
    val target:Any
) : View.OnLongClickListener {

    constructor(target: DragStartHelper) : this(0, target)

    constructor(target: AboutUsActivity) : this(1, target)

    override fun onLongClick(p0: View): Boolean {
        // Any kind other than 0 is cast to AboutUsActivity.
        when(kind){
            0->{
                target as DragStartHelper
                return target.onLongClick(p0)
            }
            else->{
                target as AboutUsActivity
                ClipboardUtils.copyText(target.findViewById<RTextView>(R.id.rtv_wechat_service).text.toString())
                ToastUtils.f("已复制到剪贴板!")
                return true
            }
        }
    }
}
