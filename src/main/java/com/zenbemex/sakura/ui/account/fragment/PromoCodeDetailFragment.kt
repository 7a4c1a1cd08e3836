/*
 * Shows a teacher promotion code with its rule text, plus buttons to open it in a dialog, copy it,
 * or ask to refresh it. loadData posts a signed token request to teacherPromotionCode through
 * ThreadSwitcher.ioToMain, using consumers built on a PagePresenter that is attached at
 * construction and detached in onDestroy. onPaperStopped and onPaperStarted both pass a successful
 * ResponseData to initLoadDataSuccess, and onPaperStarted also shows a success toast.
 * initLoadDataSuccess stores promoCode and reloadTip in fields and sets up the views. onClick
 * reads those fields and the filled-in TextViews, so its buttons only do work after a successful
 * load.
 */
package com.zenbemex.sakura.ui.account.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.api.RetrofitManager
import app.login.SizeHolder as ClickTimer
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.view.customView.RTextView
import app.contract.PaperVisibilityListener
import app.clipboard.ClipboardUtils as ClipboardHelper
import screen.ScreenUtils as ScreenSizeUtils
import device.StatusBarUtils
import ha.PromoRuleDialog
import app.dispatch.PagePresenter
import app.dispatch.ResultConsumer3 as PromoCodeConsumer
import app.dispatch.ResultConsumer2 as PromoCodeErrorConsumer
import functions.RxActions
import jsonpath.ResponseData
import listener.RefreshConfirmListener
import app.rx.ThreadSwitcher
import app.view2.AppUtils
import app.view2.setHeight
import app.view2.setVisible
import app.util.buildSignedBody

class PromoCodeDetailFragment : BaseFragment(), PaperVisibilityListener, View.OnClickListener {
    val presenter by lazy { PagePresenter() }

    init {
        // This runs at construction, before any view exists, and is undone by detachView in
        // onDestroy.
        presenter.attachView(this)
    }

    /**
     * promoCode is null until the first successful load. Null or blank means there is no code,
     * which disables the dialog and copy actions.
     */
    var promoCode: String? = null
    /**
     * reloadTip becomes the title of the refresh confirmation dialog and is replaced on every
     * successful load.
     */
    var reloadTip: String? = null

    override fun onPaperStarted(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                initLoadDataSuccess(data)
                ToastUtils.f("优惠码成功刷新!")
            }

            "0003" -> {
                context?.let {
                    AppUtils.showLoginExpired(it)
                }
            }

            else -> {
                ToastUtils.f(data.rtNote)
            }
        }
    }

    override fun initView() {
        // The background view is stretched to the full screen height.
        requireView().findViewById<View>(R.id.v_bg).setHeight(ScreenSizeUtils.getScreenHeight())

        requireView().findViewById<View>(R.id.v_state).setHeight(StatusBarUtils.getStatusBarHeight() + MyApplication.getContext().resources.getDimensionPixelSize(R.dimen.off500))

        statusView?.b()

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_promotion_code_detail
    }

    override fun onPaperStopped(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                initLoadDataSuccess(data)
            }

            "0003" -> {
                context?.let {
                    AppUtils.showLoginExpired(it)
                }
            }

            else -> {
                ToastUtils.f(data.rtNote)
                // Only this failure path touches statusView; a failed response in onPaperStarted
                // only toasts.
                statusView?.d()
            }
        }

    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        requireView().findViewById<RTextView>(R.id.rtv_code_pic).setOnClickListener(this)
        requireView().findViewById<RTextView>(R.id.rtv_copy_code).setOnClickListener(this)
        // All three buttons share onClick, which dispatches by view id.
        requireView().findViewById<RTextView>(R.id.rtv_refresh_code).setOnClickListener(this)
    }

    override fun loadData() {
        val data = ResponseData(null)
        val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        data.put("token", token)
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...", LoadStatus.LAYOUT)
        val requestBody = data.buildSignedBody()
        val disposable = ThreadSwitcher.ioToMain(RetrofitManager.service.teacherPromotionCode(requestBody), "RetrofitManager.service.\u2026chedulerUtils.ioToMain())")
            .subscribe(PromoCodeConsumer(presenter), PromoCodeErrorConsumer(presenter), RxActions.EMPTY_ACTION, RxActions.EMPTY_CONSUMER)
        presenter.addSubscription(disposable)
    }

    override fun onClick(v: View?) {
        // This stops early when the fragment is detached, before requireContext or requireView
        // could be reached.
        context ?: return

        when (v?.id) {
            R.id.rtv_code_pic -> {
                if (promoCode.isNullOrBlank()) {
                    ToastUtils.f("优惠码加载失败!")
                    return
                }
                // The dialog takes whatever rule and validity texts the views show at this moment.
                // The non-null assertion relies on the blank check above.
                PromoRuleDialog(requireContext(), requireView().findViewById<TextView>(R.id.tv_rule_title).text.toString(), requireView().findViewById<TextView>(R.id.tv_rule_content).text.toString(), requireView().findViewById<TextView>(R.id.tv_valid_period).text.toString(), promoCode!!).showCenter(rootView = v)
            }

            R.id.rtv_copy_code -> {
                if (promoCode.isNullOrBlank()) {
                    ToastUtils.f("优惠码加载失败!")
                    return
                }
                // The raw code is copied, not the text shown in tv_promo_code.
                ClipboardHelper.copyText(promoCode)
                ToastUtils.f("优惠码已复制到剪贴板!")
            }

            R.id.rtv_refresh_code -> {
                // ignore taps that come within 800 ms of the previous one
                val currentTimeMillis = System.currentTimeMillis()
                // Taps at 0, 500 and 1400 ms show how this works. The tap at 500 is rejected
                // because 500 < 800, but it still resets the timer, so the tap at 1400 passes
                // because 1400 - 500 = 900.
                val isNotFastClick = currentTimeMillis - ClickTimer.lastClickTime >= 800L
                // The timestamp is updated on every tap, including rejected ones, so steady
                // tapping faster than 800 ms keeps being ignored.
                ClickTimer.lastClickTime = currentTimeMillis
                if (isNotFastClick) {
                    // Refreshing is not requested directly. A confirmation dialog titled with
                    // reloadTip hands its result to RefreshConfirmListener.
                    context?.let { context ->
                        AppUtils.showDialog(context, title = reloadTip, negativeButtonCaption = "取消", positiveButtonCaption = "确定刷新", listener = RefreshConfirmListener(this))
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Stores the code and the tip, then lays out one of two states: a placeholder with every
     * button hidden when the code is blank, or the code, its validity and server-controlled
     * buttons. The parent content is revealed at the end in both cases.
     */
    fun initLoadDataSuccess(data: ResponseData) {
        // When a field is absent, the default given here is used, so a missing promotionCode is
        // treated as blank.
        promoCode = data.getOutFieldAs("promotionCode", "")
        reloadTip = data.getOutFieldAs("reloadTip", "")

        requireView().findViewById<TextView>(R.id.tv_rule_title).text = data.getOutFieldAs("ruleTitle", "")

        requireView().findViewById<TextView>(R.id.tv_rule_content).text = data.getOutFieldAs("rule", "")

        if (promoCode.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.tv_promo_code).text = "暂无优惠码"

            // INVISIBLE keeps the validity line's layout space while hiding its text.
            requireView().findViewById<TextView>(R.id.tv_valid_period).visibility = View.INVISIBLE

            requireView().findViewById<RTextView>(R.id.rtv_title).setVisible(false)

            requireView().findViewById<RTextView>(R.id.rtv_code_pic).setVisible(false)
            requireView().findViewById<RTextView>(R.id.rtv_copy_code).setVisible(false)
            requireView().findViewById<RTextView>(R.id.rtv_refresh_code).setVisible(false)

            requireView().findViewById<LinearLayout>(R.id.ll_content).setBackgroundResource(R.drawable.drawable_white_bottom_radius_500dp)
        } else {
            requireView().findViewById<TextView>(R.id.tv_promo_code).text = promoCode

            requireView().findViewById<TextView>(R.id.tv_valid_period).text = data.getOutFieldAs("failureTime", "")

            // The flags default to 1, and a button shows only when its flag equals DEFAULT_STATE
            // (0). For example, a response with copyCode = 0 and no generateImage field shows the
            // copy button and hides the picture button.
            val generateImage = data.getOutFieldAs("generateImage", 1)
            val copyCode = data.getOutFieldAs("copyCode", 1)
            val reloadCode = data.getOutFieldAs("reloadCode", 1)

            requireView().findViewById<RTextView>(R.id.rtv_code_pic).setVisible(generateImage == DEFAULT_STATE)
            requireView().findViewById<RTextView>(R.id.rtv_copy_code).setVisible(copyCode == DEFAULT_STATE)
            requireView().findViewById<RTextView>(R.id.rtv_refresh_code).setVisible(reloadCode == DEFAULT_STATE)

            requireView().findViewById<RTextView>(R.id.rtv_title).text = data.getOutFieldAs("promotionDesc", "")
        }

        // This runs in both branches, so the content becomes visible only after the first
        // successful load.
        requireView().findViewById<LinearLayout>(R.id.ll_parent_content).setVisible(true)
    }

    companion object {
        /**
         * A flag value of 0 means the matching button is shown.
         */
        const val DEFAULT_STATE = 0
    }
}
