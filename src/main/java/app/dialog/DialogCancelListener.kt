package app.dialog

import android.content.DialogInterface
import com.zenbemex.sakura.ui.grammar.fragment.GrammarDetailFragment

/**
 * Cancel button of the grammar page's "open VIP" dialog: closes the dialog and leaves the page
 * as it is, with its content still locked.
 */
class DialogCancelListener(private val fragment: GrammarDetailFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
