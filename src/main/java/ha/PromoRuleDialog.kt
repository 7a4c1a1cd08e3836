/*
 * Shows a full-screen popup with a promo code, the failureTime text and a rule title and body,
 * built on BasePopupWindow's hooks. The constructor stores the four strings and then calls init();
 * initViews fills the text views from them, bindData posts a UiTask to run 800 ms later, and
 * bindListeners wires dismissal and clicks to the dispatchers. On dismissal DismissDispatcher
 * restores the window alpha and disposes disposable if it is still active.
 */
package ha

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import app.login.popup.BasePopupWindow
import app.task.UiTask
import com.blankj.utilcode.util.k_2
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import io.reactivex.disposables.Disposable
import app.ui.click.ClickDispatcher as PopupClickListener

class PromoRuleDialog(context: Context, ruleTitle: String, rule: String, failureTime: String, promoCode: String) :
    BasePopupWindow(context) {
    var holder: BaseViewHolder? = null

    var ruleTitle: String

    var rule: String

    var failureTime: String

    var promoCode: String

    var disposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_promo_rule
    }

    override fun adjustSize() {
        setClippingEnabled(false)

        setWidth(WindowManager.LayoutParams.MATCH_PARENT)

        setHeight(WindowManager.LayoutParams.MATCH_PARENT)

        setAnimationStyle(R.style.popup_fade_anim_ref)
    }

    /**
     * showFlag is ignored; the popup is always centred on rootView's window with no offset.
     */
    override fun showCenter(rootView: View?, showFlag: Boolean) {
        showAtLocation(rootView, Gravity.CENTER, 0, 0)
    }

    override fun initViews(root: View?) {
        if (root != null) {
            // Every later step checks holder, so with a null root no text or background is set.
            holder = BaseViewHolder(root)
        }
        if (holder != null) {
            holder!!.setText(R.id.tv_promo_code, promoCode)
        }
        if (holder != null) {
            holder!!.setText(R.id.tv_time, failureTime)
        }
        if (holder != null) {
            holder!!.setText(R.id.tv_rule_title, ruleTitle)
        }
        if (holder != null) {
            holder!!.setText(R.id.tv_rule, rule)
        }
        val frameLayout: FrameLayout?
        if (holder != null) {
            frameLayout = holder!!.getViewOrNull(R.id.fl_root)
            if (frameLayout != null) frameLayout.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
    }

    override fun bindData() {
        k_2.a_5.postDelayed(UiTask(this), 800L)
    }

    override fun bindListeners() {
        setOnDismissListener(DismissDispatcher(this))

        if (holder != null) {
            val view = holder!!.getViewOrNull<View>(R.id.fl_root)
            // Tapping fl_root dismisses the dialog.
            if (view != null) view.setOnClickListener(ClickDispatcher(this))
        }

        if (holder != null) {
            val view = holder!!.getViewOrNull<View>(R.id.rtv_save)
            // rtv_save gets the imported app.ui.click.ClickDispatcher, not the ha.ClickDispatcher
            // used for fl_root.
            if (view != null) view.setOnClickListener(PopupClickListener(this))
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so holder and disposable
     * are already initialised here; a value init() assigns to them cannot be overwritten
     * afterwards by their null initializers.
     */
    init {
        this.ruleTitle = ruleTitle

        this.rule = rule

        this.failureTime = failureTime

        this.promoCode = promoCode

        init()
    }
}
