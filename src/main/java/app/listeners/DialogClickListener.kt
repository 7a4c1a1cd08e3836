package app.listeners

import android.content.DialogInterface
import com.zenbemex.sakura.ui.grammar.activity.GrammarDetailActivity

/** "取消" in the grammar page's locked-content dialog: closes the dialog, the page stays open. */
class DialogClickListener(private val activity: GrammarDetailActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
