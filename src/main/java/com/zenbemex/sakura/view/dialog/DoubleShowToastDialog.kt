/*
 * Shows a two-button dialog whose title, message, button texts and cancelability travel through
 * fragment arguments built by newInstance. onCreate reads those arguments back into fields,
 * onActivityCreated fills in the text views, shows or hides them, and wires the buttons, and
 * onStart sizes the window. Callers set the click callbacks directly on the returned instance.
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
import screen.ScreenUtils as ScreenUtil

class DoubleShowToastDialog() : DialogFragment() {


    /**
     * Copied into isCancelable in onActivityCreated. False stops the user from cancelling the
     * dialog, but both buttons still dismiss it.
     */
    private var cancelable = true
    var title: String? = null
    var content: String? = null
    var cancelText: String? = null
    var okText: String? = null
    /**
     * The listeners read this at click time, so it can be set any time before the click.
     */
    var onCancelClick: (() -> Unit)? = null
    var onOkClick: (() -> Unit)? = null

    companion object {
        //title,content,cancelText,okText
        const val DEFAULT_ID=0X00
        /**
         * Stores values by position: 0 title, 1 content, 2 cancel text, 3 ok text. Extra values
         * are ignored, and missing ones leave their key unset. Example: newInstance(false,
         * "Update", null) stores a null content, which onCreate turns into an empty string, so the
         * content view is hidden.
         */
        fun newInstance(cancelable: Boolean, vararg values: String?): DoubleShowToastDialog {
            val dialog = DoubleShowToastDialog()
            val bundle = Bundle()
            bundle.putBoolean("cancelAble",cancelable)
            for (index in values.indices) {
                when (index) {
                    0->{
                        bundle.putString("title", values[0]) //标题
                    }
                    1->{
                        bundle.putString("content", values[1])//内容

                    }
                    2->{
                        bundle.putString("leftBtnText", values[2])//左侧
                    }
                    3->{
                        bundle.putString("rightBtnText", values[3])//右侧
                    }
                }
            }
            dialog.arguments = bundle
            return dialog
        }

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.isCancelable = cancelable
        // An empty title or content hides its view, so a dialog built with fewer values collapses
        // those rows.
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
        // The buttons keep their layout text unless a non-empty label was passed.
        if (!TextUtils.isEmpty(okText)) {
            requireView().findViewById<TextView?>(R.id.tv_ok)?.text = okText

        }
        if (!TextUtils.isEmpty(cancelText)) {
            requireView().findViewById<TextView?>(R.id.tv_cancel)?.text = cancelText
        }
        // The layout must contain tv_cancel and tv_ok, or these calls throw. Either button closes
        // the dialog, then runs its callback.
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            onCancelClick?.invoke()
        }
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
            onOkClick?.invoke()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mArgument = arguments
        if (mArgument != null) {
            // Keys absent from the bundle or mapped to null read back as empty strings.
            // Cancelability defaults to true.
            cancelable = mArgument.getBoolean("cancelAble",true)
            title = mArgument.getString("title","")
            content = mArgument.getString("content","")
            cancelText = mArgument.getString("leftBtnText","")
            okText = mArgument.getString("rightBtnText","")
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Unlike the update dialog, outside touches are not disabled here and follow the
        // cancelable setting.
        return inflater.inflate(R.layout.dialog_double_show_toast, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        if (dialog != null && dialog?.window != null) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Two thirds of the screen width plus 20 pixels: a 720-pixel screen gives 240 * 2 + 20
            // = 500.
            val width: Int = ScreenUtil.getScreenWidth()/3*2 + 20
            dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        super.onStart()
    }
}
