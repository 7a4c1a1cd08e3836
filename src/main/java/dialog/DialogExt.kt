package dialog

import androidx.fragment.app.FragmentManager
import toast.dialog.DialogToastHelper

/*
 * The toast dialogs of DialogToastHelper, shown from a FragmentManager; a dialog under the same tag
 * is replaced.
 */

/** Two buttons ([cancelText] left, [okText] right); [onOkClick] runs on the right one. */
fun FragmentManager.showDoubleToastDialog(
    tag: String?,
    content: String?,
    cancelText: String?,
    okText: String?,
    cancelable: Boolean = true,
    onOkClick: (() -> Unit)?,
) = DialogToastHelper.showDoubleToastDialog(this, tag, content, cancelText, okText, cancelable, onOkClick)

/** The two-button dialog, cancelable; [specModule] runs on [positiveButtonText]. */
fun FragmentManager.showDoubleToastDialogDefault(
    dialogTag: String?,
    dialogTitle: String?,
    negativeButtonText: String?,
    positiveButtonText: String?,
    specModule: (() -> Unit)?,
) = showDoubleToastDialog(dialogTag, dialogTitle, negativeButtonText, positiveButtonText, true, specModule)

/** One button ([okText]); [onConfirm] runs on it. */
fun FragmentManager.showSingleToastDialog(
    tag: String?,
    title: String?,
    content: String?,
    okText: String?,
    cancelable: Boolean = true,
    onConfirm: (() -> Unit)?,
) = DialogToastHelper.showSingleToastDialog(this, tag, title, content, okText, cancelable, onConfirm)
