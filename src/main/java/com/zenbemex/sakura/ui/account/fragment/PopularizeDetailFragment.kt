/*
 * Shows a teacher-invitation page and starts a WeChat share of an invite. loadData sends a signed
 * token request to teacherInviteIndex, and the invite button sends one to getTeacherInviteCode.
 * Both are subscribed through ThreadSwitcher.ioToMain with consumers built on the shared
 * ListPresenter, which the fragment attaches to at construction and detaches from in onDestroy.
 * onPaperAttached fills either the rule panel or a no-permission panel from a ResponseData, and
 * onPaperOpened turns a ResponseData into WeChat share parameters. Both dispatch on rtCode: "0000"
 * is success, "0003" opens the login-expired dialog, and any other code toasts rtNote.
 */
package com.zenbemex.sakura.ui.account.fragment

import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.api.RetrofitManager
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.account.activity.InviteTeacherRecordActivity
import app.contract.PaperLifecycleListener
import device.StatusBarUtils
import app.dispatch.PresenterCallback as InviteShareConsumer
import app.dispatch.ResultDispatcher2 as InviteShareErrorConsumer
import app.dispatch.ListPresenter
import app.dispatch.ResultDispatcher as PopularizeInfoConsumer
import app.dispatch.PresenterCallback2 as PopularizeInfoErrorConsumer
import functions.RxActions
import jsonpath.ResponseData
import launcher.ActivityLauncher
import app.rx.ThreadSwitcher
import share.ShareActionListener
import app.view2.AppUtils
import app.view2.setHeight
import app.view2.setVisible
import app.util.buildSignedBody
import app.util.getInt
import app.util.getString

class PopularizeDetailFragment : BaseFragment() ,PaperLifecycleListener, View.OnClickListener {
    /**
     * Although declared lazy, the presenter is created during construction because the init block
     * below touches it at once.
     */
    val presenter by lazy { ListPresenter() }

    init {
        // The presenter holds this fragment before any view exists, and onDestroy undoes the
        // attachment.
        presenter.attachView(this)
    }

    override fun onPaperAttached(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                // inviteIden defaults to 1 when the field is absent, so only an explicit 0 shows
                // the rules. For example, a response without inviteIden falls to the no-permission
                // branch.
                val inviteIden = data.getInt("inviteIden",1)
                if (inviteIden == 0) {
                    requireView().findViewById<TextView>(R.id.tv_title).text = data.getString("inviteTitle","获得奖励金及提现：")

                    // inviteRule is rendered as HTML markup, and an absent field gives empty text.
                    requireView().findViewById<TextView>(R.id.tv_rule).text = Html.fromHtml(data.getString("inviteRule",""))

                    requireView().findViewById<FrameLayout>(R.id.fl_to_invite).setVisible(inviteIden == 0)

                    requireView().findViewById<LinearLayout>(R.id.scroll_view).setVisible(true)
                    requireView().findViewById<LinearLayout>(R.id.ll_no_permission).setVisible(false)

                    requireView().findViewById<ScrollView>(R.id.ll_content).setVisible(true)
                } else {
                    // Any non-zero inviteIden hides the whole content area and shows only the
                    // no-permission panel.
                    requireView().findViewById<ScrollView>(R.id.ll_content).setVisible(false)
                    requireView().findViewById<LinearLayout>(R.id.ll_no_permission).setVisible(true)
                }
            }

            "0003" -> {
                context?.let {
                    AppUtils.showLoginExpired(it)
                }
            }

            else -> {
                ToastUtils.f(data.rtNote)
                // This error branch also touches statusView, while the error branch of
                // onPaperOpened leaves the page as it is.
                statusView?.d()
            }
        }
    }

    override fun initView() {
        // The spacer height is the status bar height plus the off500 dimension, so content starts
        // below the status bar.
        requireView().findViewById<View>(R.id.v_state).setHeight(StatusBarUtils.getStatusBarHeight() + MyApplication.getContext().resources.getDimensionPixelSize(R.dimen.off500))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_popularize_detail
    }

    override fun onPaperDetached(data: ResponseData) {
    }

    override fun onPaperOpened(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                val iwxapi = ShareSDK.getPlatform(Wechat.NAME)
                val sp = Platform.ShareParams()
                // The same title fills both the share title and the share text.
                val title = data.getString("title","")
                sp.setTitle(title)
                sp.text = title
                sp.url = "https://www.app-home.example/"
                val imageUrl = data.getString("imageUrl","")
                sp.imageUrl = imageUrl
                sp.wxMiniProgramType = 0
                // Missing fields become empty strings and are passed to the share parameters
                // unchanged.
                val pageUrl = data.getString("pageUrl","")

                sp.wxPath = pageUrl
                val appId = data.getString("appId","")
                sp.wxUserName = appId
                sp.shareType = 11

                val listener = ShareActionListener()
                // The listener is set before share() is called, so it is registered before the
                // share starts.
                iwxapi.platformActionListener = listener

                iwxapi.share(sp)
                // This toast appears straight after share() is called, not when the share
                // finishes.
                ToastUtils.g("正在处理...")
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

    override fun onPaperClosed(data: ResponseData) {
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        // These listeners are added after the base binding. onClick then tells the two rows apart
        // by view id.
        requireView().findViewById<LinearLayout>(R.id.ll_look_record).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_invite_wechat_friend).setOnClickListener(this)
    }

    override fun loadData() {
        val data = ResponseData(null)
        // When no token is stored, the empty default is still put into the signed request.
        val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        data.put("token", token)
        // The attachment is checked before rootView is used to show the full-layout loading state.
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...", LoadStatus.LAYOUT)
        val requestBody = data.buildSignedBody()
        val disposable = ThreadSwitcher.ioToMain(RetrofitManager.service.teacherInviteIndex(requestBody), "RetrofitManager.service.\u2026chedulerUtils.ioToMain())")
            .subscribe(PopularizeInfoConsumer(presenter), PopularizeInfoErrorConsumer(presenter), RxActions.EMPTY_ACTION, RxActions.EMPTY_CONSUMER)
        // The disposable is handed to the presenter for tracking.
        presenter.addSubscription(disposable)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_look_record -> {
                context?.let {
                    // The record screen opens only while the fragment still has a context.
                    ActivityLauncher.launch(it, InviteTeacherRecordActivity::class.java)
                }
            }

            R.id.ll_invite_wechat_friend -> {
                // This builds the same token request as loadData, but the loading call omits
                // LoadStatus.LAYOUT.
                val data = ResponseData(null)
                val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                data.put("token", token)
                presenter.checkViewAttached()
                presenter.rootView?.showLoading("处理中...")
                val requestBody = data.buildSignedBody()
                val disposable = ThreadSwitcher.ioToMain(RetrofitManager.service.getTeacherInviteCode(requestBody), "RetrofitManager.service.\u2026chedulerUtils.ioToMain())")
                    .subscribe(InviteShareConsumer(presenter), InviteShareErrorConsumer(presenter), RxActions.EMPTY_ACTION, RxActions.EMPTY_CONSUMER)
                presenter.addSubscription(disposable)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached only after the base teardown has run.
        presenter.detachView()
    }
}
