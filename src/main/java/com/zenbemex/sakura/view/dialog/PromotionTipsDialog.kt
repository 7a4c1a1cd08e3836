/*
 * Shows a promotion tip, delivered as a JSON string argument, in a borderless dialog 80% as wide
 * as the app screen. onCreate reads the cancel flag and the JSON, and onCreateView inflates the
 * layout and keeps the title, content and confirm views. onActivityCreated then parses the JSON
 * into UserInfo.PromotionTip and binds it to those views. The custom show marks the fragment as
 * shown through reflection and commits with state loss allowed.
 */
package com.zenbemex.sakura.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zenbemex.sakura.R
import com.zenbemex.sakura.mvp.login.model.bean.UserInfo
import ha.ClickDispatcher
import richtext.RichTextBuilder
import ui.dialog2.SpannableBuilderAction
import app.common.JsonUtils2
import screen.ScreenUtils

class PromotionTipsDialog : DialogFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Assigned only in onCreate when arguments exist, so the dialog must be created with arguments
     * before onActivityCreated reads it.
     */
    private lateinit var promotionTipStr: String
    /**
     * Stays false unless the "cancelAble" argument is true, so by default back presses and outside
     * taps do not dismiss the dialog.
     */
    private var cancelable = false

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var confirmView: TextView? = null

    private val viewCache = mutableMapOf<Int, View?>()

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Drops any show listener and routes cancel and dismiss to this fragment before the content is bound.
        dialog?.setOnShowListener(null)
        dialog?.setOnCancelListener(this)
        dialog?.setOnDismissListener(this)

        isCancelable = cancelable

        confirmView?.setOnClickListener(ClickDispatcher(this))

        // An empty string, which is also the default when the argument is missing, skips binding
        // and leaves the layout's own text.
        if (promotionTipStr.isNotEmpty()) {
            val promotionTip = JsonUtils2.fromJson(promotionTipStr, UserInfo.PromotionTip::class.java)
            val title = promotionTip.title
            // A null or empty title hides the title view entirely.
            if (!TextUtils.isEmpty(title)) {
                titleView?.text = title
                titleView?.visibility = View.VISIBLE
            } else {
                titleView?.visibility = View.GONE
            }
            val text = promotionTip.text
            val strArray = promotionTip.strArray
            // Rich content needs both text and strArray; if either is null or empty, the content
            // view keeps its layout text.
            if (!text.isNullOrEmpty() && !strArray.isNullOrEmpty()) {
                val redTitle = promotionTip.redTitle
                contentView?.apply {
                    val spannableAction = SpannableBuilderAction(strArray, text, redTitle)
                    val builder = RichTextBuilder()
                    spannableAction.invoke(builder)
                    // LinkMovementMethod lets clickable spans in the built text respond to taps.
                    movementMethod = LinkMovementMethod.getInstance()
                    this.text = builder.builder
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { arguments ->
            cancelable = arguments.getBoolean("cancelAble", false)
            promotionTipStr = arguments.getString("promotionTipStr", "")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Requested here because a window feature must be set before the dialog's content view is
        // installed.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_promotion_tips, container)
        titleView = view.findViewById<TextView>(R.id.tv_title)
        contentView = view.findViewById<TextView>(R.id.tv_content)
        confirmView = view.findViewById<TextView>(R.id.tv_ok)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onStart() {
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The width is 80% of the app screen width, so 1080 px gives 864 px; the height wraps
            // the content.
            window.setLayout((ScreenUtils.getAppScreenWidth() * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        }
        super.onStart()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // 反射设置当前 DialogFragment 实例的 mDismissed、mShownByMe 字段
        try {
            // Sets the same flags DialogFragment.show would set; if reflection fails, the
            // exception is printed and the dialog is still added.
            val clazz = Class.forName("androidx.fragment.app.DialogFragment")
            var field = clazz.getDeclaredField("mDismissed")
            field.isAccessible = true
            field.set(this, false)
            field = clazz.getDeclaredField("mShownByMe")
            field.isAccessible = true
            field.set(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allowing state loss avoids the exception a normal commit throws after the host's state
        // is saved.
        ft.commitAllowingStateLoss()
    }
}
