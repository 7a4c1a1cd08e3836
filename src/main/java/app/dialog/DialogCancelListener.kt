package app.dialog

import android.content.DialogInterface
import com.zenbemex.sakura.ui.grammar.fragment.GrammarDetailFragment

/**
 * Cancel button of the "VIP only" dialog on a locked grammar page: the dialog can't be left
 * otherwise, so cancelling closes it and the grammar screen.
 */
class DialogCancelListener(private val fragment: GrammarDetailFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        fragment.activity?.finish()
    }
}
