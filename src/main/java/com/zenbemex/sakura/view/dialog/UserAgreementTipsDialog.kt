/*
 * Shows a user agreement and privacy consent dialog 80% as wide as the app screen. onAttach takes
 * the host context as the two listener interfaces, and onCreate reads the cancel flag, title and
 * content. onCreateView keeps the title, content, confirm and close views, and onActivityCreated
 * binds them, building a default notice with clickable agreement and privacy links when no content
 * is given. The confirm and close buttons get handlers built around this dialog, which reaches the
 * host through listener and acceptListener until onDestroy or onDetach drops them. show marks the
 * fragment as shown by reflection and commits with state loss allowed.
 */
package com.zenbemex.sakura.view.dialog

import android.content.Context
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
import agreement.ClickHandler
import app.ui.OnIntClickListener
import app.ui.OnStringClickListener
import app.clicks.ViewClickDispatcher
import app.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import ui.dialog2.PrivacyPolicyClickSpan
import ui.dialog2.PrivacyPolicyLinkSpan
import ui.dialog2.UserAgreementClickSpan
import ui.dialog2.UserAgreementLinkSpan
import screen.ScreenUtils

class UserAgreementTipsDialog : DialogFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private var title: String? = null
    private var content: String? = null
    private var cancelable = true

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var confirmView: TextView? = null
    private var closeView: TextView? = null
    /**
     * Both stay null unless the host context implements the matching interface.
     */
    private var agreementListener: OnStringClickListener? = null
    private var privacyListener: OnIntClickListener? = null

    /** The host's answers: listener hears a refusal, acceptListener an acceptance. */
    val listener: OnStringClickListener?
        get() = agreementListener
    val acceptListener: OnIntClickListener?
        get() = privacyListener

    private val viewCache = mutableMapOf<Int, View?>()

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Drops any show listener and hands cancel and dismiss back to this fragment before
        // binding.
        dialog?.setOnShowListener(null)
        dialog?.setOnCancelListener(this)
        dialog?.setOnDismissListener(this)

        isCancelable = cancelable
        if (!TextUtils.isEmpty(title)) {
            titleView?.text = title
            titleView?.visibility = View.VISIBLE
        } else {
            titleView?.visibility = View.GONE
        }
        // Given content is shown as plain text and replaces the default notice.
        if (!TextUtils.isEmpty(content)) {
            contentView?.text = content
            contentView?.visibility = View.VISIBLE
        } else {
            val appName = MyApplication.context.resources.getString(R.string.app_name)
            // Needed so the click spans in the notice react to taps.
            contentView?.movementMethod = LinkMovementMethod.getInstance()

            // Each setForegroundColor and setClickSpan styles the text appended just before it, so
            // only the bracketed titles turn red and clickable.
            val span = SpanUtils.with(contentView)
            span.append("欢迎来到${appName}，${appName}重视您的个人隐私，我们依据最新的监管要求更新了")
            span.append("《用户使用协议》")
            span.setForegroundColor(ColorUtils.getColor(R.color.red_ff00))
            // The first pair of titles uses the click-span classes and the second pair uses the
            // link-span classes, each given this dialog.
            span.setClickSpan(UserAgreementClickSpan(this))
            span.append("和")
            span.append("《隐私政策》")
            span.setForegroundColor(ColorUtils.getColor(R.color.red_ff00))
            span.setClickSpan(PrivacyPolicyClickSpan(this))
            span.append("，")
            val string3 = MyApplication.context.resources.getString(R.string.user_agreement_tips_content)
            span.append(string3)
            span.append("\n我们非常重视您的个人信息保护。详细情况请点击"+appName)
            span.append("《用户使用协议》")
            span.setForegroundColor(ColorUtils.getColor(R.color.red_ff00))
            span.setClickSpan(UserAgreementLinkSpan(this))
            span.append("和")
            span.append("《隐私政策》")
            span.setForegroundColor(ColorUtils.getColor(R.color.red_ff00))
            span.setClickSpan(PrivacyPolicyLinkSpan(this))
            span.append("查看")
            // create builds the text and sets it on contentView, which was passed to
            // SpanUtils.with.
            span.create()
        }
        // Confirm and close go to different handlers, both given this dialog.
        confirmView?.setOnClickListener(ClickHandler(this))
        closeView?.setOnClickListener(ViewClickDispatcher(this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The casts run in order. A host that is an OnStringClickListener but not an
            // OnIntClickListener keeps agreementListener and leaves privacyListener null. A host
            // implementing neither leaves both null, and the ClassCastException is printed.
            agreementListener = context as OnStringClickListener
            privacyListener = context as OnIntClickListener
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { arguments ->
            cancelable = arguments.getBoolean("cancelAble", true)
            title = arguments.getString("title", "")
            // A missing or null content reads as "", which selects the default notice.
            content = arguments.getString("content", "")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.layout_user_agreement_tips, container)
        titleView = view.findViewById<TextView>(R.id.tv_title)
        contentView = view.findViewById<TextView>(R.id.tv_content)
        confirmView = view.findViewById<TextView>(R.id.tv_ok)
        // Holding these views lets onActivityCreated bind them without looking them up again.
        closeView = view.findViewById<TextView>(R.id.tv_cancel)
        view.findViewById<View>(R.id.ll_content2)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, listener and acceptListener return null, so handlers must not rely on them
        // past destruction.
        closeView?.setOnClickListener(null)
        agreementListener = null
        privacyListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared again on detach so the host is no longer reachable through this dialog.
        agreementListener = null
        privacyListener = null
    }

    override fun onStart() {
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // For example, 1080 px gives 864 px; the height wraps the content.
            window.setLayout((ScreenUtils.getAppScreenWidth() * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        }
        super.onStart()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // 反射设置本 DialogFragment 实例的 mDismissed、mShownByMe 字段
        try {
            // Sets the flags DialogFragment.show would set; a failed lookup is printed and the
            // dialog is still added.
            val clazz = Class.forName("androidx.fragment.app.DialogFragment")
            val fragment = this
            var field = clazz.getDeclaredField("mDismissed")
            field.isAccessible = true
            field.set(fragment, false)
            field = clazz.getDeclaredField("mShownByMe")
            field.isAccessible = true
            field.set(fragment, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allows state loss so showing after the host has saved its state does not throw.
        ft.commitAllowingStateLoss()
    }
}
