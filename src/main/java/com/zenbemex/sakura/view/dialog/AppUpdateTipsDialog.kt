/*
 * Shows a confirmation dialog with an optional title, message and buttons; their texts and
 * cancelability come from fragment arguments. onCreate copies the arguments into fields,
 * onActivityCreated binds them to the inflated layout and attaches the click callbacks, and
 * onStart sizes the window. Button clicks here only run callbacks and do not dismiss the dialog,
 * so a callback must close it if needed.
 */
package com.zenbemex.sakura.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zenbemex.sakura.R
import app.view2.setVisible
import screen.ScreenUtils as ScreenUtil

class AppUpdateTipsDialog() : DialogFragment() {


    /**
     * Defaults to true when no arguments are given. When false, the cancel and no buttons are
     * hidden and get no listeners, and the dialog cannot be cancelled by the user.
     */
    private var cancelable = true
    var title: String? = null
    var content: String? = null
    var cancelText: String? = null
    var okText: String? = null
    var onOkClick: (() -> Unit)? = null
    var onCancelClick: (() -> Unit)? = null
    var onNoClick: (() -> Unit)? = null
    var onDismissClick: (() -> Unit)? = null

    companion object {
        const val DEFAULT_ID = 0X00
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.isCancelable = cancelable
        // A null or empty title or content hides its view instead of showing blank text.
        if (!TextUtils.isEmpty(title)) {
            requireView().findViewById<TextView>(R.id.tv_title).text = title
            requireView().findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(content)) {
            requireView().findViewById<TextView>(R.id.tv_content).text = content
            requireView().findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_content).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(okText)) {
            // tv_ok and tv_cancel keep their layout text when the matching field is null or empty.
            requireView().findViewById<TextView?>(R.id.tv_ok)?.text = okText
        }
        if (!TextUtils.isEmpty(cancelText)) {
            requireView().findViewById<TextView?>(R.id.tv_cancel)?.text = cancelText
        }

        if (cancelable) {
            requireView().findViewById<TextView?>(R.id.tv_no)?.setOnClickListener {
                onNoClick?.invoke()
            }
            requireView().findViewById<TextView?>(R.id.tv_cancel)?.setOnClickListener {
                onCancelClick?.invoke()
            }
            requireView().findViewById<TextView?>(R.id.tv_cancel)?.setVisible(true)
            requireView().findViewById<TextView?>(R.id.tv_no)?.setVisible(true)
        } else {
            requireView().findViewById<TextView?>(R.id.tv_cancel)?.setVisible(false)
            requireView().findViewById<TextView?>(R.id.tv_no)?.setVisible(false)
        }
        // tv_ok must exist in the layout or this throws. Its click only runs onOkClick.
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            onOkClick?.invoke()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null argument becomes an empty string. Once arguments are set, they replace
        // any values assigned to the public fields before onCreate.
        val mArgument = arguments
        if (mArgument != null) {
            cancelable = mArgument.getBoolean("cancelAble", true)
            title = mArgument.getString("title", "")
            content = mArgument.getString("content", "")
            cancelText = mArgument.getString("leftBtnText", "")
            okText = mArgument.getString("rightBtnText", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window feature is requested before the fragment's view is placed in the dialog, as
        // Android requires. Touches outside the dialog do not close it.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)

        return inflater.inflate(R.layout.dialog_app_update_tips, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        if (dialog != null && dialog?.window != null) {
            // A transparent window background lets the inflated layout's own background set the
            // visible shape.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Two thirds of the screen width plus 20 pixels: a 1080-pixel screen gives 360 * 2 +
            // 20 = 740. The height wraps the content.
            val width: Int = ScreenUtil.getScreenWidth() / 3 * 2 + 20
            dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        super.onStart()
    }
}
