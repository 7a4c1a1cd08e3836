/*
 * Builds a bottom-anchored comment input dialog. CommentDialogBuilder collects texts and flags,
 * then create() inflates the layout, looks up its views, fills them from the stored values and
 * attaches a full-width window. The view fields stay null until create() finds them, so setters
 * called earlier mostly just store values, while calls made after it update the views directly.
 * CommentTextWatcher, CommentDismissListener and ClickDispatcher each receive the builder itself
 * and read its views and flags, so the builder is the state shared for the dialog's whole life.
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
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import app.ui.click.ClickDispatcher
import app.view2.ViewUtils
import com.zenbemex.sakura.R
import java.util.Locale

@SuppressLint("WrongConstant")
class CommentDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Callback that receives the dialog and the entered string; the builder keeps one in listener.
     */
    interface OnCommentListener {
        fun onComment(commentDialog: CommentDialog, result: String)
    }


    class CommentDialogBuilder(val context: Context) {
        var layoutId: Int = R.layout.dialog_input_comment

        /**
         * Limit shown in the counter; it stays 0 unless setMaxLength runs after create() has found
         * the input view.
         */
        @JvmField
        var maxLength: Int = 0
        var counterView: TextView? = null
        var inputView: EditText? = null

        /**
         * When true, submit stays enabled even with empty input; create() and CommentTextWatcher
         * both read it.
         */
        var submitEnabled: Boolean = false
        var submitView: TextView? = null

        var contentText: String? = null
        var contentView: TextView? = null
        var titleView: TextView? = null

        var otherText: String? = null
        var actionView: TextView? = null

        /**
         * When true, create() shows the fixed reply label plus contentText and ignores otherText.
         */
        var replyFlag: Boolean = false

        /**
         * Initial input text; create() applies it and moves the cursor to the end.
         */
        var text: CharSequence? = null
        @JvmField
        var hint: String? = null
        var submitText: String? = null

        var dialog: CommentDialog? = null
        /**
         * The counter watcher from setMaxLength, kept so CommentDismissListener can detach it on
         * dismiss.
         */
        var textWatcher: TextWatcher? = null
        var listener: OnCommentListener? = null
        var rootView: View? = null

        /**
         * Called before create(), this does nothing and does not even store the limit. Afterwards
         * it stores the limit, replaces the input filters with a LengthFilter and shows the
         * counter as current/limit: 5 typed with a limit of 140 shows "5/140". It also adds a
         * watcher that refreshes the counter on every change.
         */
        fun setMaxLength(maxLength: Int) {
            if (inputView == null) {
                return
            }
            this.maxLength = maxLength

            inputView?.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            val str = inputView?.text.toString()
            val length = str.length
            counterView?.run {
                text = String.format(Locale.CHINESE, "%d/%d", length, maxLength)
            }
            counterView?.visibility = View.VISIBLE
            // Only onTextChanged does work; it reads the builder's current maxLength, so a later
            // limit change is reflected on the next edit.
            textWatcher = object :TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    counterView?.run {
                        text = String.format(Locale.CHINESE, "%d/%d", charSequence.length, this@CommentDialogBuilder.maxLength)
                    }
                }

                override fun afterTextChanged(editable: Editable) {

                }
            }
            inputView?.addTextChangedListener(textWatcher)
        }

        /**
         * The hint is always stored for create(), but it is only pushed to an existing view and
         * only when it is not empty.
         */
        fun setHint(hint: String?) {
            this.hint = hint
            if (inputView == null || "" == hint) {
                return
            }
            inputView?.hint = hint
        }

        /**
         * Stores both texts; the views are updated only if create() already found them, otherwise
         * create() applies the stored values.
         */
        fun setButtonTexts(buttonText: String?, text: String?) {
            this.otherText = buttonText
            this.contentText = text
            if (actionView == null || contentView == null) {
                return
            }
            actionView?.run {
                this.text = buttonText
            }
            contentView?.run {
                this.text = text
            }
        }

        /**
         * Each call makes a new CommentDialog and inflates fresh views, replacing the builder's
         * view fields. The context must be an Activity because it is cast when sizing the window.
         * Returns null when the dialog has no window.
         */
        fun create(): CommentDialog? {
            dialog = CommentDialog(context, R.style.MyDialogStyle)
            dialog?.setCanceledOnTouchOutside(true)

            rootView = View.inflate(context, layoutId, null)
            inputView = rootView?.findViewById(R.id.edt_input)
            counterView = rootView?.findViewById(R.id.tv_count)
            submitView = rootView?.findViewById(R.id.tv_submit)
            contentView = rootView?.findViewById(R.id.tv_content)
            actionView = rootView?.findViewById(R.id.tv_to_comment)

            // A null or empty hint leaves the layout's own hint in place.
            if (hint != null && "" != hint) {
                inputView?.hint = hint
            }
            if (!TextUtils.isEmpty(text)) {
                inputView?.setText(text)
                inputView?.let { ViewUtils.moveCursorToEnd(it) }
            }
            if (!TextUtils.isEmpty(submitText)) {
                submitView?.run {
                    this.text = submitText
                }
            }

            // Label choice: replyFlag wins; otherwise a non-empty otherText is used; otherwise the
            // default comment label, with a fixed content fallback when contentText is empty.
            if (replyFlag) {
                actionView?.run {
                    this.text = "回复"
                }
                contentView?.run {
                    this.text = contentText
                }
            } else if (!TextUtils.isEmpty(otherText)) {
                actionView?.run {
                    this.text = otherText
                }
                contentView?.run {
                    this.text = contentText
                }
            } else {
                actionView?.run {
                    this.text = "评论"
                }
                if (TextUtils.isEmpty(contentText)) {
                    contentView?.run {
                        this.text = "配音作品"
                    }
                } else {
                    contentView?.run {
                        this.text = contentText
                    }
                }
            }

            inputView?.addTextChangedListener(CommentTextWatcher(this))
            // The initial submit state matches CommentTextWatcher's rule: enabled if submitEnabled
            // is set or prefilled text exists.
            submitView?.isEnabled = submitEnabled || !TextUtils.isEmpty(inputView?.text)
            submitView?.setOnClickListener(ClickDispatcher(this))

            val wlp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // rootView was just inflated above, so the non-null assertion holds here.
            dialog?.addContentView(rootView!!, wlp)
            dialog?.setOnDismissListener(CommentDismissListener(this))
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

        /**
         * Returns early before create(); otherwise asks the input method service to show the
         * keyboard for inputView, then gives the input focus.
         */
        fun showKeyboard() {
            if (inputView == null) {
                return
            }
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            inputMethodManager.showSoftInput(inputView, 4)
            inputView?.requestFocus()
        }
    }
}
