/*
 * Builds a bottom-anchored text edit dialog. EditDialogBuilder stores texts, labels and flags;
 * create() inflates the layout, binds its views, applies the stored values and wires
 * EditTextWatcher, ClickHandler, ViewClickDispatcher and DismissHandler, each given the builder.
 * Unlike the comment dialog, the stored maxLength is reapplied by create(), so limits set before
 * creation take effect. showWithDelay shows the dialog and then schedules HideControlsRunnable
 * with the same builder.
 */
package ui.dialog2

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import app.clicks.ViewClickDispatcher
import app.contract2.ClickHandler
import app.view2.ViewUtils
import com.blankj.utilcode.util.k_2
import com.zenbemex.sakura.R
import tasks.HideControlsRunnable
import ui.dialog.DismissHandler
import java.util.Locale

@SuppressLint("WrongConstant")
class EditDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Callback that receives the dialog and the edited string; the builder keeps one in listener.
     */
    interface OnEditListener {
        fun onEdit(editDialog: EditDialog?, result: String)
    }


    class EditDialogBuilder(val context: Context) {
        /**
         * A null text is ignored. Before create() the text is only stored; afterwards it is also
         * written to the input, with the cursor at the end.
         */
        fun setText(text: String?) {
            if(text == null) return
            this.text = text
            inputView?.setText(text)
            inputView?.let { ViewUtils.moveCursorToEnd(it) }

        }

        var layoutId: Int = R.layout.dialog_edit_input

        @JvmField
        var maxLength: Int = 0
        var counterView: TextView? = null
        var inputView: EditText? = null

        /**
         * Enabled state that confirmView gets at creation and falls back to whenever the input
         * becomes empty.
         */
        var enabled: Boolean = false
        var confirmView: TextView? = null

        var leftLabel: String? = null
        var leftButtonView: TextView? = null

        var rightLabel: String? = null
        var rightButtonView: TextView? = null

        var actionView: TextView? = null

        /**
         * Controls whether create() makes actionView visible.
         */
        var editable: Boolean = true

        var text: CharSequence? = null
        @JvmField
        var hint: String? = null
        var title: String? = null

        var dialog: EditDialog? = null
        var textWatcher: TextWatcher? = null
        var listener: OnEditListener? = null
        var rootView: View? = null
        /**
         * Applied to both touch-outside and back-button cancelling in create().
         */
        var cancelable = true

        /**
         * The limit is stored before the null check, so a call before create() is kept and applied
         * there. Once views exist, it replaces the input filters with a LengthFilter, shows the
         * counter (3 characters with a limit of 50 shows "3/50") and adds a counter watcher. Each
         * call adds another watcher, and textWatcher keeps only the latest one.
         */
        fun setMaxLength(maxLength: Int) {
            this.maxLength = maxLength
            if (inputView == null) {
                return
            }

            inputView?.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            val str = inputView?.text.toString()
            val length = str.length
            counterView?.run {
                text = String.format(Locale.CHINESE, "%d/%d", length, maxLength)
            }
            counterView?.visibility = View.VISIBLE
            textWatcher = object :TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    counterView?.run {
                        text = String.format(Locale.CHINESE, "%d/%d", charSequence.length, this@EditDialogBuilder.maxLength)
                    }
                }

                override fun afterTextChanged(editable: Editable) {

                }
            }
            inputView?.addTextChangedListener(textWatcher)
        }

        /**
         * Null or empty hints are stored but never pushed to the view; create() also skips them.
         */
        fun setHint(hint: String?) {
            this.hint = hint
            if (inputView == null || hint == null || "" == hint) {
                return
            }
            inputView?.hint = hint
        }

        /**
         * Stores both labels; the views change only when create() has already found both buttons.
         */
        fun setButtonTexts(buttonLeft: String?, buttonRight: String?) {
            this.leftLabel = buttonLeft
            this.rightLabel = buttonRight
            if (leftButtonView == null || rightButtonView == null) {
                return
            }
            leftButtonView?.text = buttonLeft
            rightButtonView?.text = buttonRight
        }

        /**
         * Each call creates a new dialog and rebinds all view fields. The context must be an
         * Activity for the width cast. Returns null when the dialog has no window.
         */
        fun create(): EditDialog? {
            dialog = EditDialog(context, R.style.MyDialogStyle)
            dialog?.setCanceledOnTouchOutside(cancelable)
            dialog?.setCancelable(cancelable)

            rootView = View.inflate(context, layoutId, null)
            inputView = rootView?.findViewById(R.id.edt_input)
            counterView = rootView?.findViewById(R.id.tv_count)

            confirmView = rootView?.findViewById(R.id.rtv_confirm)
            actionView = rootView?.findViewById(R.id.tv_content)
            rightButtonView = rootView?.findViewById(R.id.btn_ok)
            leftButtonView = rootView?.findViewById(R.id.btn_cancel)

            if (hint != null && "" != hint) {
                inputView?.hint = hint
            }
            // Prefilled text makes actionView usable from the start; without it, alpha is left as
            // the layout sets it.
            if (!TextUtils.isEmpty(text)) {
                inputView?.setText(text)
                inputView?.run {
                    ViewUtils.moveCursorToEnd(this)
                }
                actionView?.alpha = 1.0f
                actionView?.isEnabled = true
            }
            if (!TextUtils.isEmpty(title)) {
                confirmView?.run {
                    this.text = title
                }
            }
            // A non-empty leftLabel means both stored labels are used as given. Otherwise the left
            // button gets a fixed default, and the right button gets a fixed default only if
            // rightLabel is also empty.
            if (!TextUtils.isEmpty(leftLabel)) {
                leftButtonView?.text = leftLabel
                rightButtonView?.text = rightLabel
            } else {
                leftButtonView?.text = "编辑"
                if (TextUtils.isEmpty(rightLabel)) {
                    rightButtonView?.text = "内容"
                } else {
                    rightButtonView?.text = rightLabel
                }
            }

            actionView?.let {
                ViewUtils.setVisible(it, editable)
            }

            // 0 means no limit, so no filter or counter is installed.
            if (maxLength != 0) {
                setMaxLength(maxLength)
            }
            inputView?.addTextChangedListener(EditTextWatcher(this))
            confirmView?.setOnClickListener(ClickHandler(this))
            actionView?.setOnClickListener(ViewClickDispatcher(this))
            if (actionView != null) {
                // Enables actionView only when the input already holds text, the same rule
                // EditTextWatcher applies later.
                actionView!!.setEnabled(inputView?.getText() != null && inputView!!.getText().length > 0)
            }
            // confirmView starts from the enabled flag alone, even with prefilled text; the first
            // edit then applies EditTextWatcher's rule.
            confirmView?.setEnabled(enabled)

            val wlp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            dialog?.addContentView(rootView!!, wlp)
            dialog?.setOnDismissListener(DismissHandler(this))
            val layoutParams: WindowManager.LayoutParams? = dialog?.getWindow()?.getAttributes()
            val window: Window? = dialog?.getWindow()
            if(window==null) return null
            window.setGravity(Gravity.BOTTOM)
            // Makes the window as wide as the display so the bottom-anchored dialog spans the
            // screen.
            layoutParams!!.width = (context as Activity).getWindowManager().defaultDisplay.width
            window.attributes = layoutParams
            return dialog
        }
    }

    // Shows the dialog, then runs the builder's follow-up task 200 ms later
    fun showWithDelay(dialogBuilder: EditDialogBuilder) {
        show()
        val hideControlsRunnable = HideControlsRunnable(dialogBuilder)
        // The runnable gets the builder, so it can reach the views bound by create().
        k_2.a_5.postDelayed(hideControlsRunnable, 200)
    }
}
