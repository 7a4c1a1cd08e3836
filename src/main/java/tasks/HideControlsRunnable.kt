package tasks

import com.blankj.utilcode.util.KeyboardUtils
import ui.dialog2.EditDialog

/**
 * Posted by EditDialog.showWithDelay once the dialog is showing: focuses the input and opens the
 * soft keyboard on it (DismissHandler hides it again when the dialog closes).
 */
class HideControlsRunnable(private val builder: EditDialog.EditDialogBuilder) : Runnable {
    override fun run() {
        val input = builder.inputView ?: return
        input.requestFocus()
        KeyboardUtils.showSoftInput(input)
    }
}
