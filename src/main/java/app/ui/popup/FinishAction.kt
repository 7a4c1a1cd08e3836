/*
 * Finishes the PayDialog's host activity when invoked; ResultConsumer uses it as the button action
 * of its channel-closed notice.
 */
package app.ui.popup

class FinishAction : Function0<Unit> {
    private val dialog: PayDialog

    constructor(dialog: PayDialog) :super() {
        this.dialog = dialog
    }

    override fun invoke() {
        dialog.activity.finish()
    }
}
