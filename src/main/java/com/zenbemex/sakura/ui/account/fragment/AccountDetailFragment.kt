/*
 * Shows a teacher's account screen: loading posts the stored login token to the teacherAccount
 * service and fills in totals, the withdrawable amount, the earnings rule and the bound Alipay
 * account. Tapping the Alipay row opens a confirm dialog, fetches an auth string, runs an auth
 * task whose result returns through a main-looper Handler, and then submits the returned auth code
 * to bind the account. Every request goes through one HomePresenter, attached in onCreate and
 * detached in onDestroy. Replies arrive in the PaperLoadListener callbacks, which branch on
 * rtCode. Views are looked up once and cached by id until the view hierarchy is destroyed.
 */
package com.zenbemex.sakura.ui.account.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.k_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.AuthResult
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.account.activity.OrderIncomeDetailActivity
import com.zenbemex.sakura.ui.account.activity.WithdrawalDetailActivity
import com.zenbemex.sakura.view.customView.RTextView
import app.login.ActivityHandlerHolder
import app.login.AuthTaskHandler
import jsonpath.ResponseData
import app.contract.PaperLoadListener
import toast.dialog.DialogToastHelper
import display.ScreenUtils
import display.StatusBarUtils
import launcher.ActivityLauncher
import app.api.RetrofitManager
import app.dispatch.PresenterCallback as AuthStrConsumer
import app.dispatch.ResultDispatcher2 as AuthStrErrorConsumer
import app.dispatch.ErrorConsumer
import app.dispatch.HomePresenter
import app.dispatch.ResultConsumer
import request.RequestBodyFactory
import app.rx.ThreadSwitcher
import share.TextStyleHelper
import app.view2.AppUtils
import app.view2.ViewUtils
import java.util.Locale

class AccountDetailFragment : BaseFragment(), PaperLoadListener, View.OnClickListener {

    /**
     * Lazily built, so the first use in onCreate creates it just before attachView.
     */
    private val presenter by lazy { HomePresenter() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_account_detail
    }

    /**
     * Routes the income-detail, withdrawal and Alipay rows to onClick.
     */
    override fun bindRetryClick() {
        super.bindRetryClick()
        (findCachedView(R.id.ll_income_detail) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.ll_withdrawal) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.ll_ali_account) as LinearLayout).setOnClickListener(this)
    }

    override fun loadData() {
        val requestData = ResponseData(null)
        // The token comes from the userLoginInfoFile MMKV store and falls back to an empty string
        // when no token is saved.
        requestData.setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
        presenter.checkViewAttached()
        // LoadStatus.LAYOUT is passed only for this first load; the two later requests call
        // showLoading with just a message.
        presenter.rootView?.showLoading("请求中...", LoadStatus.LAYOUT)
        // The result and error consumers both get tag 0, which tells this request apart from the
        // binding request, which uses tag 1.
        val disposable = ThreadSwitcher.ioToMain(
            RetrofitManager.service.teacherAccount(RequestBodyFactory.create(requestData)),
            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
        ).i(ResultConsumer(presenter, 0), ErrorConsumer(presenter, 0), qc.a_2.b, qc.a_2.c)
        presenter.addSubscription(disposable)
    }

    /**
     * Left empty; this screen does nothing with this callback.
     */
    override fun onPaperLoaded(data: ResponseData, type: LoadStatus) {
    }

    /**
     * Left empty as well.
     */
    override fun onPaperUpdated(data: ResponseData) {
    }

    override fun onPaperRemoved(data: ResponseData) {
        // Reads the account reply. On "0000" it fills the fields, so an account value of 12.5
        // shows as "12.50". On "0003" it shows the login-expired prompt, and any other code toasts
        // rtNote.
        if (data.rtCode == "0000") {
            (findCachedView(R.id.tv_total_amount) as TextView).text =
                String.format(Locale.CHINESE, "%.2f", data.getOutFieldAs("account", 0f))
            (findCachedView(R.id.rtv_withdrawal_amount) as RTextView).text = String.format(
                Locale.CHINESE,
                "可提现金额（元）：¥ %.2f",
                data.getOutFieldAs("usableAccount", 0f)
            )
            (findCachedView(R.id.tv_rule_title) as TextView).text = data.getOutFieldAs("teacherEarningsRuleTitle", "说明") as String?
            (findCachedView(R.id.tv_rule) as TextView).text = data.getOutFieldAs("teacherEarningsRule", "") as String?

            val account: String = data.getOutFieldAs("alipayAccount", "")
            // A bound account is shown in gray. An empty one shows "未授权绑定" ("not bound") in the
            // theme color, which invites the user to tap and bind.
            if (account.isNotEmpty()) {
                (findCachedView(R.id.tv_ali_account) as TextView).text = account
                TextStyleHelper.setStyle(R.color.text_gray_ref, findCachedView(R.id.tv_ali_account) as TextView)
            } else {
                (findCachedView(R.id.tv_ali_account) as TextView).text = "未授权绑定"
                TextStyleHelper.setStyle(R.color.theme_main_ref, findCachedView(R.id.tv_ali_account) as TextView)
            }

            // The content block is made visible only on success, so failed loads keep it in its
            // layout state.
            ViewUtils.setVisible(findCachedView(R.id.ll_content) as LinearLayout, true)
        } else if (data.rtCode == "0003") {
            context?.let { AppUtils.showLoginExpired(it) }
            statusView?.d()
        } else {
            ToastUtils.f(data.rtNote)
            statusView?.d()
        }
    }

    override fun onPaperPrepared(data: ResponseData) {
        // Handles the bind reply and refreshes only the Alipay row; totals and rules stay as they
        // were after the last load.
        if (data.rtCode == "0000") {
            ToastUtils.f("支付宝账号设置成功!")
            val account: String = data.getOutFieldAs("alipayAccount", "")
            if (account.isNotEmpty()) {
                (findCachedView(R.id.tv_ali_account) as TextView).text = account
                TextStyleHelper.setStyle(R.color.text_gray_ref, findCachedView(R.id.tv_ali_account) as TextView)
            } else {
                (findCachedView(R.id.tv_ali_account) as TextView).text = "未授权绑定"
                TextStyleHelper.setStyle(R.color.theme_main_ref, findCachedView(R.id.tv_ali_account) as TextView)
            }
        } else if (data.rtCode == "0003") {
            context?.let { AppUtils.showLoginExpired(it) }
        } else {
            ToastUtils.f(data.rtNote)
        }
    }

    /**
     * Returns early when detached, because requireActivity below would throw without an attached
     * context.
     */
    override fun onPaperSaved(data: ResponseData) {
        if (context == null) {
            return
        }
        if (data.rtCode == "0000") {
            val authStr: String = data.getOutFieldAs("authStr", "")
            // An empty auth string means there is nothing to hand to the auth task, so the user
            // sees "授权信息拉取失败" ("failed to fetch authorization info").
            if (authStr.isNotEmpty()) {
                k_2.a(
                    AuthTaskHandler(
                        ActivityHandlerHolder(requireActivity(), authHandler),
                        authStr
                    )
                )
            } else {
                ToastUtils.f("授权信息拉取失败!")
            }
        } else if (data.rtCode == "0003") {
            context?.let { AppUtils.showLoginExpired(it) }
        } else {
            ToastUtils.f(data.rtNote)
        }
    }

    // Receives the Alipay auth result and binds the account with the returned auth code
    private val authHandler: Handler = object : Handler(Looper.getMainLooper()) {
        // Only messages with what == 1 are handled, and obj is assumed to be a String-to-String
        // map without checking.
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val result = AuthResult(msg.obj as Map<String, String>, true)
                val resultStatus = result.resultStatus

                g_2.d("resultStatus:$result")

                // Success requires both resultStatus "9000" and resultCode "200". Any other pair
                // falls through to the cancel or failure toasts.
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(
                        result.resultCode,
                        "200"
                    )
                ) {
                    ToastUtils.f("授权成功")
                    // A null authCode skips the bind request and toasts "信息获取失败" ("failed to get
                    // info") instead.
                    result.authCode?.run {
                        val requestData = ResponseData(null)
                        requestData.setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
                        requestData.setInPojo("authCode", this)
                        presenter.checkViewAttached()
                        presenter.rootView?.showLoading("正在绑定账号...")
                        // Tag 1 on both consumers marks this as the bind request.
                        val disposable = ThreadSwitcher.ioToMain(
                            RetrofitManager.service.submitAlipayAuthCode(RequestBodyFactory.create(requestData)),
                            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
                        ).i(ResultConsumer(presenter, 1), ErrorConsumer(presenter, 1), qc.a_2.b, qc.a_2.c)
                        presenter.addSubscription(disposable)
                    } ?: ToastUtils.f("信息获取失败!")
                } else {
                    // An empty auth code is treated as a cancel. A non-empty one is shown in the
                    // failure toast.
                    if (TextUtils.isEmpty(result.authCode)) {
                        ToastUtils.f("授权取消")
                    } else {
                        ToastUtils.f(String.format("授权失败_authCode:%s", result.authCode))
                    }
                }
            }
        }
    }

    override fun initView() {
        // The background view is stretched to the full screen height. The state view is sized to
        // the status bar height plus the title_button_size_ref dimension, so content starts below
        // the title area.
        ViewUtils.setHeight(findCachedView(R.id.v_bg)!!, ScreenUtils.getScreenHeight())
        ViewUtils.setHeight(
            findCachedView(R.id.v_state)!!,
            StatusBarUtils.getStatusBarHeight() + MyApplication.getAppContext().resources.getDimensionPixelSize(
                R.dimen.title_button_size_ref
            )
        )
        statusView?.b()
    }

    override fun onClick(v: View?) {
        // Dispatches on the clicked view's id; a null view matches no branch.
        when (v?.id) {
            R.id.ll_ali_account -> {
                // The request is built inside the trailing lambda of the dialog, so no auth string
                // is fetched until that lambda runs.
                DialogToastHelper.showDoubleToastDialog(
                    childFragmentManager, "getAlipayAuthStr",
                    "是否拉起支付宝授权进行绑定账号？",
                    "取消", "确定",
                    true
                ) {
                    val requestData = ResponseData(null)
                    requestData.setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
                    presenter.checkViewAttached()
                    presenter.rootView?.showLoading("授权中...")
                    val disposable = ThreadSwitcher.ioToMain(
                        RetrofitManager.service.getAlipayAuthStr(RequestBodyFactory.create(requestData)),
                        "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
                    ).i(AuthStrConsumer(presenter), AuthStrErrorConsumer(presenter), qc.a_2.b, qc.a_2.c)
                    presenter.addSubscription(disposable)
                }
            }
            R.id.ll_income_detail -> {
                // Navigation is skipped when the fragment has no context.
                context?.run {
                    ActivityLauncher.start(this, OrderIncomeDetailActivity::class.java)
                }
            }
            R.id.ll_withdrawal -> {
                context?.run {
                    ActivityLauncher.start(this, WithdrawalDetailActivity::class.java)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaching here makes presenter.rootView available before loadData and the click handlers
        // call showLoading on it.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        // Drops any pending auth-result message, so handleMessage cannot run presenter calls after
        // the presenter is detached.
        authHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so they are cleared; a recreated
        // view is looked up again.
        clearViewCache()
    }

    /**
     * Maps a view id to its looked-up view. Only non-null results are stored.
     */
    private val viewCache2 = mutableMapOf<Int, View?>()

    /**
     * Returns the cached view when present. Otherwise it searches the current root view and caches
     * the match, so a view not yet found, or looked up before the root exists, is searched again
     * on the next call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache2.getOrElse(id) {
            view?.findViewById<View>(id)?.apply { viewCache2[id] = this }
        }
    }

    override fun clearViewCache() {
        viewCache2.clear()
    }
}
