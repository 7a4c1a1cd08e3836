/*
 * Builds and shows a full-screen confirmation dialog with two buttons. showDoubleChoice copies its
 * arguments into a fresh Builder, inflates the layout, and stores the found views back on the
 * builder. It then wires the ok and cancel buttons through ChoiceClickListener and, when the
 * dialog is cancelable, lets a background tap dismiss it via ClickHandler. If the context is null,
 * nothing is shown.
 */
package ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import screen.ScreenUtils as DisplayUtils
import com.lzy.imagepicker.R

@SuppressLint("WrongConstant")
class DoubleChoiceDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * Dialog calls onCreate on the first show, so the status bar colour and soft input mode are
     * set on the window then.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setStatusBarColor(0)
        window?.setSoftInputMode(18)
    }

    /**
     * Only holds texts, listeners and views. The view fields stay null until showDoubleChoice
     * inflates the layout and assigns them.
     */
    class Builder(var context: Context?) {
        var okText: String? = null
        var cancelText: String? = null
        var okListener: DialogInterface.OnClickListener? = null
        var cancelListener: DialogInterface.OnClickListener? = null
        var cancelable = true
        var contentView: TextView? = null
        var titleView: TextView? = null
        var cancelView: TextView? = null
        var okView: TextView? = null
        var contentText: String? = null
        var titleText: String? = null
    }

    companion object {
        @JvmStatic
        fun showDoubleChoice(context: Context?, title: String?, content: String?, cancelText: String?, okText: String?, okListener: DialogInterface.OnClickListener?, cancelListener: DialogInterface.OnClickListener?, cancelable: Boolean?) {
            var builder: Builder = Builder(context)
            builder.titleText = title
            if (builder.titleView != null) {
                if (TextUtils.isEmpty(title)) {
                    builder.titleView?.setVisibility(View.GONE)
                } else {
                    builder.titleView?.setText(title)
                    builder.titleView?.setVisibility(View.VISIBLE)
                }
            }

            builder.contentText = content
            if (builder.contentView != null) {
                if (TextUtils.isEmpty(content)) {
                    builder.contentView?.setVisibility(View.GONE)
                } else {
                    builder.contentView?.setText(content)
                    builder.contentView?.setVisibility(View.VISIBLE)
                }
            }

            // cancelable must be non-null, because the !! throws otherwise.
            builder.cancelable = cancelable!!
            builder.cancelText = cancelText
            builder.cancelListener = cancelListener
            builder.okText = okText
            builder.okListener = okListener
            var context: Context? = builder.context
            var imgpkDialogDoubleChoiceLayout: DoubleChoiceDialog? = null
            if (context != null) {
                var layoutInflater = context.getSystemService("layout_inflater") as LayoutInflater
                var imgpkDialogDoubleChoiceLayout2 = DoubleChoiceDialog(context, R.style.ImgPk_Dialog_Fullscreen)
                var view = layoutInflater.inflate(R.layout.imgpk_dialog_double_choice_layout, null)

                var backgroundView = view.findViewById<View>(R.id.ll_bg)
                // screenWidth comes from the display's real size. It stays -1 if the window
                // service is null.
                var systemService = context.applicationContext.getSystemService("window") as android.view.WindowManager?
                var screenWidth = -1
                if (systemService != null) {
                    var point = Point()
                    systemService.defaultDisplay.getRealSize(point)
                    screenWidth = point.x
                }
                // side padding leaves the content about two thirds of the screen wide
                var padding = (screenWidth - ((screenWidth / 3) * 2) - 30) / 2
                // Side padding is (w - (w/3)*2 - 30)/2 using integer division. For w = 1080 that
                // gives (1080 - 720 - 30)/2 = 165 on each side; for w = -1 it gives -31/2 = -15.
                // Top padding is 38 dp.
                backgroundView.setPaddingRelative(padding, DisplayUtils.dp2px(context, 38.0f), padding, 0)
                builder.contentView = view.findViewById<TextView>(R.id.tv_content)
                builder.titleView = view.findViewById<TextView>(R.id.tv_title)
                view.findViewById<ImageView>(R.id.iv_icon)
                // -1 in both dimensions is MATCH_PARENT, so the inflated view fills the dialog
                // window.
                imgpkDialogDoubleChoiceLayout2.setContentView(view, ViewGroup.LayoutParams(-1, -1))
                builder.okView = view.findViewById<TextView>(R.id.tv_ok)
                // A button gets a ChoiceClickListener (index 0 for ok, 1 for cancel) only when
                // both its text and its listener are non-null. Otherwise it keeps the layout's
                // text and has no click listener.
                if (builder.okText != null) {
                    builder.okView?.setText(builder.okText)
                    if (builder.okListener != null) {
                        builder.okView?.setOnClickListener(ChoiceClickListener(builder, imgpkDialogDoubleChoiceLayout2, 0))
                    }
                }

                builder.cancelView = view.findViewById<TextView>(R.id.tv_cancel)
                if (builder.cancelText != null) {
                    builder.cancelView?.setText(builder.cancelText)
                    if (builder.cancelListener != null) {
                        builder.cancelView?.setOnClickListener(ChoiceClickListener(builder, imgpkDialogDoubleChoiceLayout2, 1))
                    }
                }

                // Content is shown for any non-null string, even an empty one, while the title
                // needs non-empty text. When a view is skipped, it keeps the layout's visibility.
                if (builder.contentText != null) {
                    builder.contentView?.setText(builder.contentText)
                    builder.contentView?.setVisibility(View.VISIBLE)
                }

                if (!TextUtils.isEmpty(builder.titleText)) {
                    builder.titleView?.setText(builder.titleText)
                    builder.titleView?.setVisibility(View.VISIBLE)
                }

                if (builder.cancelable) {
                    // ll_bg dismisses the dialog through ClickHandler kind 0. fl_content is made
                    // clickable by receiving a null listener, because Android's setOnClickListener
                    // sets a view clickable even for null.
                    view.findViewById<View>(R.id.ll_bg).setOnClickListener(ClickHandler(imgpkDialogDoubleChoiceLayout2))
                    view.findViewById<View>(R.id.fl_content).setOnClickListener(null)
                }

                // The same flag decides whether the back key can cancel the Dialog.
                imgpkDialogDoubleChoiceLayout2.setCancelable(builder.cancelable)
                imgpkDialogDoubleChoiceLayout = imgpkDialogDoubleChoiceLayout2
            }

            // The reference is null only when the context was null, in which case no dialog
            // appears.
            imgpkDialogDoubleChoiceLayout?.show()

        }
    }
}
