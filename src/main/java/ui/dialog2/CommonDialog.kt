/*
 * Builds a full-screen dialog from dialog_common. A Builder collects the title, message, button
 * texts and listeners, a custom view and the cancelable flag, and create() inflates the layout,
 * applies them and returns a CommonDialog. create() also stores the inflated title, message and
 * button views back into the Builder, so setTitle and setMessage called afterwards update the live
 * dialog rather than only the stored text. A button gets a click listener only when both its text
 * and its listener were set before create().
 */
package ui.dialog2

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import user.callbacks.DismissClickListener
import ha.ClickDispatcher
import com.blankj.utilcode.util.a_2
import com.zenbemex.sakura.R
import tools.ScreenUtils
import app.util.dpToPx
import app.view2.ViewUtils

@SuppressLint("WrongConstant")
class CommonDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置状态栏透明
        window?.statusBarColor = Color.TRANSPARENT
        // STATE_HIDDEN keeps the keyboard closed when the dialog shows; ADJUST_RESIZE shrinks the
        // window instead of covering it when the keyboard opens.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * Holds mutable configuration to set before create(). The view fields are null until create()
     * fills them, and then point at the views of the most recently created dialog.
     */
    class Builder(var context: Context?) {
        var titleText: String? = null
        var messageText: String? = null
        var confirmText: String? = null
        var confirmListener: DialogInterface.OnClickListener? = null
        var cancelText: String? = null
        var cancelListener: DialogInterface.OnClickListener? = null
        var cancelable: Boolean = true
        var customView: View? = null
        var confirmButton: TextView? = null
        var cancelButton: TextView? = null
        var messageView: TextView? = null
        var titleView: TextView? = null

        /**
         * Before create() only the text is stored. After it, a null or empty message also hides
         * the message view, and a non-empty one shows it.
         */
        fun setMessage(message: String?): Builder {
            messageText = message
            if (messageView != null) {
                if (TextUtils.isEmpty(message)) {
                    messageView?.visibility = View.GONE
                } else {
                    messageView?.text = message
                    messageView?.visibility = View.VISIBLE
                }
            }
            return this
        }

        /**
         * Follows the same rule as setMessage, applied to the title view.
         */
        fun setTitle(message: String?): Builder {
            titleText = message
            if (titleView != null) {
                if (TextUtils.isEmpty(message)) {
                    titleView?.visibility = View.GONE
                } else {
                    titleView?.text = message
                    titleView?.visibility = View.VISIBLE
                }
            }
            return this
        }

        /** Whether an outside tap, the close button and the back key dismiss the dialog. */
        @JvmName("cancelableOf")
        fun setCancelable(cancelable: Boolean): Builder = apply { this.cancelable = cancelable }

        /** A view shown under the message; null shows none. */
        @JvmName("customViewOf")
        fun setCustomView(view: View?): Builder = apply { customView = view }

        /** The cancel button's text and click listener. */
        fun setCancelText(text: String?, listener: DialogInterface.OnClickListener?): Builder = apply {
            cancelText = text
            cancelListener = listener
        }

        /** The confirm button's text and click listener. */
        fun setConfirmListener(text: String?, listener: DialogInterface.OnClickListener?): Builder = apply {
            confirmText = text
            confirmListener = listener
        }

        /*
         * The button settings in the setter form several screens call, chained like setTitle; the
         * JVM names differ from the properties' own setters.
         */
        @JvmName("confirmText")
        fun setConfirmText(text: String?): Builder = apply { confirmText = text }

        @JvmName("confirmListener")
        fun setConfirmListener(listener: DialogInterface.OnClickListener?): Builder = apply { confirmListener = listener }

        @JvmName("cancelText")
        fun setCancelText(text: String?): Builder = apply { cancelText = text }

        @JvmName("cancelListener")
        fun setCancelListener(listener: DialogInterface.OnClickListener?): Builder = apply { cancelListener = listener }

        fun create(): CommonDialog {
            //未传入Context时使用应用的Context
            if (null == context) {
                // The fallback is written back to context, so later create() calls on this Builder
                // reuse it.
                context = a_2.b()
            }
            //获取布局填充器
            val inflater = context!!
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // 用自己实现的通用对话框样式
            val dialog = CommonDialog(context!!, R.style.common_dialog_ref)
            // 从xml加载自定义的视图
            val layout = inflater.inflate(R.layout.dialog_common, null)
            val contentLayout = layout.findViewById<View>(R.id.fl_content)
            val screenWidth = ScreenUtils.getScreenWidth()
            // Side padding is in pixels. With a 1080 px screen, 1080/3*2 = 720, then (1080 - 720 -
            // 30)/2 = 165 px per side. Integer division runs left to right, so 1080/3 is taken
            // before the doubling.
            val excessWidth = (screenWidth
                                        - screenWidth / 3 * 2 - 15 * 2) /
                              2
            contentLayout.setPaddingRelative(
                excessWidth, 38.dpToPx(),
                excessWidth, 0
            )
            messageView = layout.findViewById(R.id.tv_content)
            // This ID comes from another module's R class. If no view with it exists in
            // dialog_common, titleView is null and the title is skipped without error.
            titleView = layout.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.tv_title)
            layout.findViewById<ImageView>(R.id.iv_close)
            // The content fills the whole window (-1 is MATCH_PARENT); the padding above is what
            // narrows the visible card.
            dialog.setContentView(layout, ViewGroup.LayoutParams(-1, -1))
            // 设置确定按钮
            confirmButton = layout.findViewById(R.id.tv_ok)
            // A null text leaves the layout's default label and attaches no listener. Confirm is
            // tagged 0 here and cancel 1 below for the shared DialogButtonClickListener.
            if (confirmText != null) {
                confirmButton?.text = confirmText
                if (confirmListener != null) {
                    confirmButton?.setOnClickListener(
                        DialogButtonClickListener(this, dialog, 0)
                    )
                }
            }
            // 设置取消按钮
            cancelButton = layout.findViewById(R.id.tv_cancel)
            if (cancelText != null) {
                cancelButton?.text = cancelText
                if (cancelListener != null) {
                    cancelButton?.setOnClickListener(
                        DialogButtonClickListener(this, dialog, 1)
                    )
                }
            }
            // An empty but non-null message is still applied here; only setMessage hides the view
            // for empty text.
            if (messageText != null) {
                messageView?.text = messageText
                messageView?.let { ViewUtils.applyStyle(it, true) }
            }
            // The title is shown only for non-empty text; otherwise its visibility stays as the
            // layout declares it.
            if (!TextUtils.isEmpty(titleText)) {
                titleView?.text = titleText
                titleView?.visibility = View.VISIBLE
            }
            if (cancelable) {
                layout.findViewById<View>(R.id.fl_content).setOnClickListener(ClickDispatcher(dialog))
                layout.findViewById<View>(R.id.fl_content).setOnClickListener(DismissClickListener.INSTANCE)
            }
            // The custom view is added as it is, so it must have no parent yet. Calling create()
            // twice with the same view makes addView throw.
            if (customView != null) {
                val customHolder = layout.findViewById<FrameLayout>(R.id.custom_layout)
                customHolder.addView(customView)
                customHolder.visibility = View.VISIBLE
            }
            // With false, the back key no longer dismisses the dialog.
            dialog.setCancelable(cancelable)
            return dialog
        }
    }
}
