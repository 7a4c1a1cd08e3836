/*
 * Dismiss handler for the comment dialog. It detaches the builder's counter watcher, hands the
 * input view to f_2.b and moves focus to the root view.
 */
package ui.dialog2

import android.content.DialogInterface
import com.blankj.utilcode.util.f_2

class CommentDismissListener (private val builder: CommentDialog.CommentDialogBuilder) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        if(builder.inputView != null) {
            builder.inputView?.removeTextChangedListener(builder.textWatcher)
        }
        // The non-null assertion requires create() to have found the input view.
        f_2.b(builder.inputView!!)
        builder.rootView?.isFocusable = true
        builder.rootView?.requestFocus()
    }

}
