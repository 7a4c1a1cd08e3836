/*
 * Shows a small loading dialog with a spinning image and an optional message, in one of two looks
 * chosen by dimBackground. When false, the panel keeps its drawable background and message and the
 * window behind is dimmed to 0.3. When true, the panel is transparent, the message is hidden and
 * the dim is full. The setters update the live view when one exists and otherwise only store the
 * value for onActivityCreated. onStart sizes the window, sets the dim and starts the spin, and
 * onStop stops it.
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
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.tencent.qcloud.tuikit.tuisearch.R
import com.zenbemex.sakura.R.id
import com.zenbemex.sakura.base.MyApplication
import app.view2.setVisible

/**
 * Both flags live only in fields, not in fragment arguments. An instance that the system
 * re-creates through the no-argument constructor therefore gets the defaults.
 */
class LoadingNormalDialogFragment(
    cancelable: Boolean = true,
    dimBackground: Boolean = false
) : DialogFragment() {
    private var cancelable = true
    private var dimBackground = false

    init {
        this.cancelable = cancelable
        this.dimBackground = dimBackground
    }

    // 提供一个方法来设置背景透明
    fun setDimBackground(dimBackground: Boolean) {
        // An unchanged value returns early and skips the view updates.
        if(this.dimBackground==dimBackground){
            return
        }
        this.dimBackground = dimBackground
        // Before the view exists only the field changes, and onActivityCreated applies it. The
        // dim amount itself is applied in onStart.
        if(dimBackground){
            // View ids and the transparent colour resolve through the imported R class. The
            // layout, drawable and animation use the app's fully qualified R.
            view?.findViewById<LinearLayout>(R.id.ll_parent)?.setBackgroundColor(MyApplication.appContext.resources.getColor(
                R.color.transparent))
            view?.findViewById<TextView>(R.id.tv)?.setVisible(false)
        }else{
            view?.findViewById<LinearLayout>(R.id.ll_parent)?.setBackgroundResource(com.zenbemex.sakura.R.drawable.loading_dialog_bg_ref)
            view?.findViewById<TextView>(R.id.tv)?.setVisible(true)
        }
    }
    private var message: String? = null

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A message set before the view existed is applied here. An empty one leaves the layout's
        // own text.
        if (!TextUtils.isEmpty(message)) {
            view?.findViewById<TextView>(R.id.tv)?.text = message
        }
        // Applies a dim background set before the view existed.
        if (dimBackground) {
            view?.findViewById<LinearLayout>(R.id.ll_parent)?.setBackgroundColor(MyApplication.appContext.resources.getColor(
                R.color.transparent))
            view?.findViewById<TextView>(R.id.tv)?.setVisible(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the constructor's cancelable flag. Outside touches are disabled separately in
        // onCreateView.
        this.isCancelable = cancelable

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // A transparent window lets the panel's own background, or none when dimmed, be all that
        // shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(false)

        return inflater.inflate(com.zenbemex.sakura.R.layout.dialog_loading_normal, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT// 设置对话框宽高
            )
            // Dim the window behind the dialog
            val layoutParams = attributes
            // Full dim (1.0) pairs with the transparent panel, and 0.3 pairs with the normal one.
            // The dim flag is added so that the amount takes effect.
            layoutParams.dimAmount = if (dimBackground) 1.0F else 0.3F
            layoutParams.flags =
                layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            attributes = layoutParams
        }
        super.onStart()

        // Reloaded on every start. The linear interpolator keeps the spin at a constant speed, and
        // onStop clears it so it does not run while the dialog is stopped.
        val animation = AnimationUtils.loadAnimation(context, com.zenbemex.sakura.R.anim.loading_spin_ref)
        animation?.interpolator = LinearInterpolator()
        view?.findViewById<ImageView>(R.id.iv)?.startAnimation(animation)
    }

    override fun onStop() {
        super.onStop()
        view?.findViewById<ImageView>(R.id.iv)?.clearAnimation()
    }

    fun setMessage(message: String?) {
        this.message = message
        // A null message is stored but does not clear text already shown.
        if (message != null) {
            view?.findViewById<TextView>(R.id.tv)?.text = message
        }
    }
}
