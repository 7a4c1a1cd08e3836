/*
 * Renders a user profile page from the values kept in UserSessionStore: avatar, name, signature,
 * coin balance, award badge, VIP panel and an optional set-password tip, or login buttons when no
 * token is stored. refreshUserInfo is the main render path. It runs on the first resume, on
 * pull-to-refresh and on every LoginEvent, while the SettingEvent handlers later update single
 * fields from the same store. All views are resolved through getCachedView, whose map is emptied
 * in onDestroyView, so lookups after a view rebuild find the new views. bindRetryClick routes most
 * rows to onClick, which dispatches on the view id and gates most destinations behind
 * AppUtils.checkLogin.
 */
package com.zenbemex.sakura.ui.index.fragment

import launcher.ActivityLauncher
import refreshcore.RefreshEvent
import refreshlistener.RefreshLoadListener
import app.login.ErrorLogConsumer
import app.login.UserSessionStore
import app.gallery.GalleryLauncher
import app.event2.LoginEvent
import app.event2.SettingEvent
import app.event2.VipPriceUpdateEvent
import statusbar.StatusBarUtils
import app.view2.AppUtils
import app.view2.ViewUtils
import app.api.ApiServiceHolder
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.base.bean.ShareInfo
import com.zenbemex.sakura.ui.classInfo.activity.MemberClassMainActivity
import com.zenbemex.sakura.ui.course.activity.MyCourseActivity
import com.zenbemex.sakura.ui.login.activity.LoginActivity
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity2
import com.zenbemex.sakura.ui.setting.activity.LevelRulesActivity
import com.zenbemex.sakura.ui.setting.activity.PasswordSettingActivity
import com.zenbemex.sakura.ui.setting.activity.SettingMainActivity
import com.zenbemex.sakura.ui.user.activity.MySakuraCoinDetailActivity
import com.zenbemex.sakura.ui.user.activity.OrderAboutActivity
import com.zenbemex.sakura.ui.user.activity.RewardCenterActivity
import com.zenbemex.sakura.ui.user.activity.UserInformationCenterActivity
import com.zenbemex.sakura.view.customView.CustomVipIntroduceView
import com.zenbemex.sakura.view.customView.PortraitPendantImageView
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.dialog.ShareShowDialog
import com.yy.mobile.rollingtextview.RollingTextView
import app.login.popup.LoginPopupWindow
import app.listener2.ParamsBuilder
import app.util2.MarketIntentUtil
import app.ui.PageRoute
import app.rx.LifecycleTransformer
import consumer.TokenRecordConsumer
import request.RequestBodyFactory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click listener, so a single onClick serves every row registered in
 * bindRetryClick, with the branch chosen by the clicked view's id.
 */
@PageRoute
class MineFragment : BaseFragment(), View.OnClickListener {

    /**
     * View inflated from the vs_pwd_tips ViewStub. It stays null until the tip is first shown and
     * is reset to null in onDestroyView, because a ViewStub can be inflated only once and a new
     * view hierarchy brings a fresh stub.
     */
    private var pwdTipView: View? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both the cache and the tip reference are dropped here so that no View from the destroyed
        // hierarchy is returned by getCachedView or toggled by setPwdTipVisible after the view is
        // recreated.
        clearViewCache()
        pwdTipView = null
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        // These calls must run after the fragment's view exists, because getCachedView reads
        // through view. The !! makes a missing id throw right away.
        getCachedView(R.id.ppiv_header)!!.setOnClickListener(this)
        getCachedView(R.id.ll_to_user_info_center)!!.setOnClickListener(this)
        getCachedView(R.id.ll_sakura_coin)!!.setOnClickListener(this)
        getCachedView(R.id.ll_award)!!.setOnClickListener(this)
        getCachedView(R.id.itv_my_class)!!.setOnClickListener(this)
        getCachedView(R.id.itv_my_courses)!!.setOnClickListener(this)
        getCachedView(R.id.itv_my_orders)!!.setOnClickListener(this)
        getCachedView(R.id.itv_setting)!!.setOnClickListener(this)
        getCachedView(R.id.itv_share_app)!!.setOnClickListener(this)
        getCachedView(R.id.iv_number_or_phone)!!.setOnClickListener(this)
        getCachedView(R.id.iv_wechat)!!.setOnClickListener(this)
        getCachedView(R.id.iv_qq)!!.setOnClickListener(this)
        getCachedView(R.id.itv_recommend_japan_xiu)!!.setOnClickListener(this)
        getCachedView(R.id.ll_user_info)!!.setOnClickListener(this)
        (getCachedView(R.id.refreshLayout) as SmartRefreshLayout?)?.v(object : RefreshLoadListener {
            override fun onRefresh(refreshLayout: RefreshEvent) {
                // Pull-to-refresh re-renders from the stored session instead of starting a
                // request, and refreshUserInfo finishes by calling handleStatus with
                // LoadStatus.REFRESH.
                refreshUserInfo()
            }

            override fun onLoadMore(refreshLayout: RefreshEvent) {
                (refreshLayout as SmartRefreshLayout).i(true)
            }
        })
        (getCachedView(R.id.vip_view) as CustomVipIntroduceView?)?.let {
            // The two VIP rows open VipMemberCenterActivity2 with 0 and 1. Their clicks go through
            // ViewUtils.setOnSingleClickListener rather than onClick, so no login check runs
            // before the activity starts.
            ViewUtils.setOnSingleClickListener(it.findViewCached(R.id.ll_super_vip) as LinearLayout) {
                VipMemberCenterActivity2.start(context, 0)
            }
        }
        (getCachedView(R.id.vip_view) as CustomVipIntroduceView?)?.let {
            ViewUtils.setOnSingleClickListener(it.findViewCached(R.id.ll_question_vip) as LinearLayout) {
                VipMemberCenterActivity2.start(context, 1)
            }
        }
        (getCachedView(R.id.ppiv_header) as PortraitPendantImageView?)?.setLevelImgClickListener {
            LevelRulesActivity.start(context)
        }
    }

    override fun onClick(v: View?) {
        // A detached fragment has no Context, and nearly every branch below needs one, so the
        // click is ignored. In the gated branches, a false result from AppUtils.checkLogin means
        // nothing is opened.
        if (context == null) return
        when (v?.id) {
            R.id.ll_sakura_coin -> {
                if (AppUtils.checkLogin(requireContext())) {
                    MySakuraCoinDetailActivity.start(context)
                }
            }
            R.id.ll_award -> {
                if (AppUtils.checkLogin(requireContext())) {
                    context?.let { ActivityLauncher.start(it, RewardCenterActivity::class.java) }
                }
            }
            R.id.ppiv_header -> {
                if (AppUtils.checkLogin(requireContext())) {
                    // A stored avatar path is appended to the media host and shown in the gallery,
                    // with the clicked view passed as its source. An empty path falls back to the
                    // profile editor, just like the info rows.
                    val headPortrait = UserSessionStore.getValue("headPortrait", "")
                    if (headPortrait.isNotEmpty()) {
                        GalleryLauncher.openGallery(requireContext(), "https://media.example$headPortrait", view = v, enableAnimation = false)
                    } else {
                        UserInformationCenterActivity.start(context)
                    }
                }
            }
            R.id.ll_to_user_info_center, R.id.ll_user_info -> {
                if (AppUtils.checkLogin(requireContext())) {
                    UserInformationCenterActivity.start(context)
                }
            }
            R.id.itv_my_class -> {
                if (AppUtils.checkLogin(requireContext())) {
                    context?.let { ActivityLauncher.start(it, MemberClassMainActivity::class.java) }
                }
            }
            R.id.itv_my_courses -> {
                if (AppUtils.checkLogin(requireContext())) {
                    MyCourseActivity.start(context, 0)
                }
            }
            R.id.itv_my_orders -> {
                if (AppUtils.checkLogin(requireContext())) {
                    // An explicit Intent is used here so that it can carry the toIndex extra set
                    // to 0.
                    context?.let {
                        val intent = Intent(it, OrderAboutActivity::class.java)
                        intent.putExtra("toIndex", 0)
                        it.startActivity(intent)
                    }
                }
            }
            R.id.itv_recommend_japan_xiu -> {
                if (context == null) return
                // The target package comes from a string resource. Any exception while building or
                // starting the market intent, such as no activity being able to handle
                // ACTION_VIEW, becomes a toast instead of a crash.
                val subPkgName = requireContext().getString(R.string.japan_xiu_package_name)
                context?.let {
                    try {
                        val intent = MarketIntentUtil.getMarketIntent(subPkgName)
                        intent.action = Intent.ACTION_VIEW
                        it.startActivity(intent)
                    } catch (e: Exception) {
                        ToastUtils.f("您的手机没有安装Android应用市场")
                    }
                }
            }
            R.id.itv_setting -> {
                context?.let { ActivityLauncher.start(it, SettingMainActivity::class.java) }
            }
            R.id.itv_share_app -> {
                context?.let {
                    // The share payload pairs a title, a download page link and a description. The
                    // builder's title is set, and so is its titleView text when that view already
                    // exists.
                    val shareInfo = ShareInfo(
                        "日语考试，高分神器！",
                        "http://a.app.qq.com/o/simple.jsp?pkgname=com.zenbemex.sakura",
                        "这个APP太赞啦！高考日语、日语能力考做题必备！应有尽有！"
                    )
                    val shareShowDialogBuilder = ShareShowDialog.Builder(it, shareInfo)
                    shareShowDialogBuilder.title = "分享樱花斩给朋友"
                    shareShowDialogBuilder.titleView?.text = "分享樱花斩给朋友"
                    shareShowDialogBuilder.useAppLogoShare = true
                    shareShowDialogBuilder.linkShareEnabled = true
                    shareShowDialogBuilder.showDialog()
                }
            }
            R.id.iv_number_or_phone -> {
                LoginActivity.start(context, -1)
            }
            // Each third-party button creates a new LoginPopupWindow and passes a provider key to
            // loginWith. clearListenerOnHide is set before login starts.
            R.id.iv_wechat, R.id.iv_qq, R.id.iv_huawei -> {
                val loginPopupWindow = LoginPopupWindow(requireContext())
                loginPopupWindow.clearListenerOnHide = true
                when (v.id) {
                    R.id.iv_wechat -> {
                        loginPopupWindow.loginWith("weixin")
                    }
                    R.id.iv_qq -> {
                        loginPopupWindow.loginWith("qq")
                    }
                    R.id.iv_huawei -> {
                        loginPopupWindow.loginWith("huawei")
                    }
                }
            }
        }
    }

    override fun initView() {
        // The v_state spacer is sized to the status bar height. Adding the digit order tells the
        // RollingTextView which characters it rolls through when the balance changes.
        ViewUtils.setHeight(getCachedView(R.id.v_state)!!, StatusBarUtils.getStatusBarHeight())
        (getCachedView(R.id.smart_header) as MaterialHeader?)?.j(R.color.basic_orange_color)
        (getCachedView(R.id.tv_sakura_coin_count) as RollingTextView).addCharOrder("0123456789")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            // When the fragment becomes visible again, the stored balance is re-read.
            // updateCoinCount animates only if the value differs from what is already shown.
            updateCoinCount()
        }
        super.onHiddenChanged(hidden)
    }

    override fun shouldLoadOnResume(): Boolean {
        // The page is rendered from the store only while isResumeLoaded is false, so later resumes
        // keep what events and pull-to-refresh last drew. The method returns true in both cases.
        if (!isResumeLoaded) {
            refreshUserInfo()
        }
        return true
    }

    /**
     * Left empty because this page fills itself from the session store in refreshUserInfo rather
     * than loading data here.
     */
    override fun loadData() {

    }

    /**
     * A non-empty userToken selects the signed-in layout and fills it from the stored user info.
     * Otherwise the login row is shown and the balance, award badge, VIP panel and password tip
     * are reset. In both branches the method ends with handleStatus.
     */
    fun refreshUserInfo() {
        val mUserInfo = UserSessionStore.getUserInfo()
        if (!TextUtils.isEmpty(mUserInfo.userToken)) {
            ViewUtils.setVisible(getCachedView(R.id.ll_login)!!, false)
            ViewUtils.setVisible(getCachedView(R.id.ll_user_info)!!, true)
            (getCachedView(R.id.ppiv_header) as PortraitPendantImageView).loadImages(
                "https://media.example" + mUserInfo.headPortrait,
                "https://media.example${mUserInfo.levelIcon}", null
            )

            (getCachedView(R.id.tv_user_name) as TextView).text = mUserInfo.nickName

            (getCachedView(R.id.rtv_signature) as RTextView).text = if (TextUtils.isEmpty(mUserInfo.signature)) {
                // A null or empty signature shows the default signature string from resources.
                MyApplication.context.resources.getString(R.string.default_user_signature)
            } else {
                mUserInfo.signature
            }

            (getCachedView(R.id.tv_sakura_coin_count) as RollingTextView).setText(
                UserSessionStore.getValue("balance", 0).toString(),
                false
            )

            // The screen shows the stored values first, and fetchUserInfo is called only in the
            // signed-in branch.
            MyApplication.getInstance().fetchUserInfo()
            // run makes UserSessionStore the receiver, so its isSet extension applies to vipIden.
            // When it is set, the expiry time is shown; otherwise the VIP panel is deselected.
            if (UserSessionStore.run { mUserInfo.vipIden.isSet() }) {
                (getCachedView(R.id.vip_view) as CustomVipIntroduceView).setVipValidityPeriod(mUserInfo.vipExpireTime)
            } else {
                (getCachedView(R.id.vip_view) as CustomVipIntroduceView).setVipSelected(false)
            }
            // The award badge uses the count from the same user info snapshot, so a count of 0
            // hides it.
            updateAwardBadge(mUserInfo.awardCount)
            (getCachedView(R.id.refreshLayout) as SmartRefreshLayout?)?.B = true
            // The tip is asked to show unless existsPwd is exactly 0. A null existsPwd gives true,
            // 1 gives true and 0 gives false. setPwdTipVisible can still keep it hidden if it was
            // dismissed earlier.
            setPwdTipVisible(!(mUserInfo.existsPwd != null && mUserInfo.existsPwd == 0))
        } else {
            ViewUtils.setVisible(getCachedView(R.id.ll_login)!!, true)
            ViewUtils.setVisible(getCachedView(R.id.ll_user_info)!!, false)
            (getCachedView(R.id.tv_sakura_coin_count) as RollingTextView).setText("0")
            ViewUtils.setVisible(getCachedView(R.id.tv_award_count)!!, false)
            ViewUtils.setVisible(getCachedView(R.id.v_badge)!!, false)
            (getCachedView(R.id.vip_view) as CustomVipIntroduceView).setVipSelected(false)
            (getCachedView(R.id.refreshLayout) as SmartRefreshLayout?)?.B = false
            setPwdTipVisible(false)
        }
        // Runs for both branches, so a pull-to-refresh is finished whether or not a user is signed
        // in.
        handleStatus(false, type = LoadStatus.REFRESH)
    }

    /**
     * A count above zero shows the number together with the badge dot. For example, 3 shows "3".
     * Zero or a negative count hides both.
     */
    fun updateAwardBadge(awardCount: Int) {
        if (awardCount > 0) {
            (getCachedView(R.id.tv_award_count) as TextView).text = awardCount.toString()
            ViewUtils.setVisible(getCachedView(R.id.tv_award_count)!!, true)
            ViewUtils.setVisible(getCachedView(R.id.v_badge)!!, true)
        } else {
            ViewUtils.setVisible(getCachedView(R.id.tv_award_count)!!, false)
            ViewUtils.setVisible(getCachedView(R.id.v_badge)!!, false)
        }
    }

    fun setPwdTipVisible(visible: Boolean) {
        // A Context is needed for inflation and colour lookup, so nothing changes while the
        // fragment is detached.
        if (context == null) return
        if (visible) {
            val userLoginInfoFile = "userLoginInfoFile"
            // The dismissal flag is stored per member. memberId is read from the login file and
            // names the MMKV instance that holds show_pwd_tip, so each account remembers its own
            // dismissal.
            val loginDefaultMMKV = MMKV.mmkvWithID(userLoginInfoFile)
            val user = MMKV.mmkvWithID(loginDefaultMMKV.decodeString("memberId", ""))
            // 用户关闭过提示后不再显示
            if (user?.decodeBool("show_pwd_tip", false) == true) {
                return
            }
            // The stub is inflated and its buttons are bound only the first time. Later calls
            // reuse pwdTipView and just toggle its visibility.
            if (pwdTipView == null) {
                pwdTipView = (getCachedView(R.id.vs_pwd_tips) as ViewStub).inflate()
                pwdTipView?.findViewById<TextView>(R.id.tv_to_set_pwd)?.let { infoTV ->
                    val utils = SpanUtils.i(infoTV)
                    utils.b()
                    utils.x = 0
                    utils.b = "•"
                    utils.n = true
                    utils.d = AppUtils.getColor(requireContext(), R.color.pwd_tip_dot_color)
                    utils.b()
                    utils.x = 0
                    utils.b = " 您还未设置登录密码，设置登录密码以保护您的帐号安全。"
                    utils.c()
                }
                pwdTipView?.findViewById<View>(R.id.tv_go_to_set_pwd)?.let {
                    ViewUtils.setOnSingleClickListener(it) {
                        // Context is checked again at click time, because the tip can be tapped
                        // after the fragment detaches.
                        context?.let { ctx -> ActivityLauncher.start(ctx, PasswordSettingActivity::class.java) }
                    }
                }
                pwdTipView?.findViewById<View>(R.id.tv_i_know)?.let {
                    ViewUtils.setOnSingleClickListener(it) {
                        // Dismissing hides the tip and writes show_pwd_tip as true into the
                        // member's store. The early return above then keeps the tip hidden on
                        // later calls for that member.
                        pwdTipView?.let { tipView ->
                            ViewUtils.setVisible(tipView, false)
                        }
                        MMKV.mmkvWithID(userLoginInfoFile).apply {
                            MMKV.mmkvWithID(
                                decodeString(
                                    "memberId", ""
                                )
                            )?.encode("show_pwd_tip", true)
                        }
                    }
                }
            } else {
                pwdTipView?.let {
                    ViewUtils.setVisible(it, true)
                }
            }
        } else {
            pwdTipView?.let {
                ViewUtils.setVisible(it, false)
            }
        }
    }

    /**
     * The stored balance string is compared with the text now shown, and the view rolls only when
     * they differ. For example, shown "120" with 150 stored rolls to "150", while an equal value
     * makes no call.
     */
    fun updateCoinCount() {
        (getCachedView(R.id.tv_sakura_coin_count) as RollingTextView?)?.let {
            val curCount = UserSessionStore.getValue("balance", 0).toString()
            if (curCount != it.text) {
                it.setText(curCount, true)
            }
        }
    }

    /**
     * Dispatches on the event type on the main thread. Types that have no branch are ignored, and
     * each branch re-reads its value from UserSessionStore rather than from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: SettingEvent?) {
        if (event != null) {
            when (event.type) {
                1 -> {
                    setPwdTipVisible(false)
                }
                2 -> {
                    // The avatar is reloaded straight into the header's inner image view, using a
                    // loading placeholder and a default-head image when the load fails.
                    val headPicUrl = "https://media.example" + UserSessionStore.getValue("headPortrait", "")
                    val ivHeadIcon = (getCachedView(R.id.ppiv_header) as PortraitPendantImageView).ivHeadPic
                    if (ivHeadIcon != null && headPicUrl != null) {
                        Glide.with(this).load(headPicUrl).placeholder(R.mipmap.icon_user_default_head_loading).error(R.mipmap.icon_user_default_head).into(ivHeadIcon)
                    }
                }
                3 -> {
                    (getCachedView(R.id.tv_user_name) as TextView).text = UserSessionStore.getValue("nickName", "未设置昵称")
                }
                5 -> {
                    (getCachedView(R.id.rtv_signature) as RTextView).text = UserSessionStore.getValue("signature", MyApplication.context.resources.getString(R.string.default_user_signature))
                }
                6 -> {
                    // When the login file holds a token, it is sent to checkToken through
                    // LifecycleTransformer. TokenRecordConsumer handles the result and
                    // ErrorLogConsumer logs errors. fetchUserInfo runs whether or not a token
                    // exists.
                    val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                    if (!TextUtils.isEmpty(token)) {
                        val params = ParamsBuilder.build(null, "token", token)
                        ApiServiceHolder.service.checkToken(RequestBodyFactory.create(params))
                            .compose(LifecycleTransformer())
                            .subscribe(TokenRecordConsumer(params), ErrorLogConsumer)
                    }
                    MyApplication.getInstance().fetchUserInfo()
                }
                7 -> {
                    updateAwardBadge(UserSessionStore.getValue("awardCount", 0))
                }
                8 -> {
                    // The balance animates only while the page is visible and resumed. A hidden
                    // page picks up the new value through updateCoinCount when onHiddenChanged
                    // shows it again.
                    if (isVisible && isResumed) {
                        (getCachedView(R.id.tv_sakura_coin_count) as RollingTextView?)?.setText(
                            UserSessionStore.getValue("balance", 0).toString(),
                            true
                        )
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: VipPriceUpdateEvent?) {
        // Only the VIP panel's price texts are refreshed, and only when the panel exists in the
        // current view.
        event?.let {
            (getCachedView(R.id.vip_view) as CustomVipIntroduceView?)?.updatePriceTexts()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: LoginEvent?) {
        if (event != null) {
            // A full re-render follows. Since refreshUserInfo branches on the stored token, the
            // same handler serves whichever session state the store holds at that moment.
            refreshUserInfo()
        }
    }

    /**
     * Maps view ids to views found under the current root view.
     */
    private val viewCache = mutableMapOf<Int, View>()
    override fun clearViewCache() {
        viewCache.clear()
    }
    /**
     * Only non-null results are cached. An id that is not found, or a call made before the view
     * exists, returns null and is looked up again on the next call.
     */
    fun getCachedView(resId: Int): View? {
        var cached = viewCache[resId]
        if (cached == null) {
            cached = view?.findViewById<View>(resId)
            if (cached != null) {
                viewCache[resId] = cached
            }
        }
        return cached
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
