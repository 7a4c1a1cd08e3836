// Stand-in for blankj utilcode's ClipboardUtils (repackaged as z2.j_2), under the names the app
// calls: the shrunk a and the readable copyText/copy. Puts plain text on the clipboard.
package z2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.blankj.utilcode.util.Utils

object j_2 {
    /** copyText. */
    @JvmStatic
    fun a(text: CharSequence?) {
        val cm = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText(Utils.getApp().packageName, text))
    }

    @JvmStatic
    fun copyText(text: CharSequence?) = a(text)

    @JvmStatic
    fun copy(text: CharSequence?) = a(text)
}
