/*
 * Runs the login screen. It builds a two-page pager of phone and number login fragments, styles
 * the window and the agreement checkbox, and routes taps on the close, social, register,
 * fast-login and help views. Fast login goes through the PhoneHelper callbacks: a non-empty token
 * from returnToken is sent in a signed quickLogin request whose consumers are bound to the
 * presenter this activity attaches to, and showFile acts on the response code. Successful logins
 * leave through navigateAfterLogin, which reads the target taken from the intent in initData.
 * EventBus events show or hide a shared loading dialog and close the screen after a login that
 * happens elsewhere.
 */
package com.zenbemex.sakura.ui.login.activity

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.transition.Slide
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.androidkun.xtablayout.XTabLayout
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.blankj.utilcode.util.k_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseActivity
import com.zenbemex.sakura.base.Html5Activity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.adapter.ViewPagerFragmentStateAdapter
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.login.config.PhoneHelper
import com.zenbemex.sakura.ui.login.fragment.NumberLoginFragment
import com.zenbemex.sakura.ui.login.fragment.PhoneLoginFragment
import com.zenbemex.sakura.ui.setting.activity.RetrievePasswordActivity
import com.zenbemex.sakura.view.customView.AutoFitHeightViewPager
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.dialog.LoadingNormalDialogFragment

import app.api.ApiServiceHolder
import screen.ScreenUtils as DeviceUtils
import dialog.DialogUtils
import app.common.ScreenUtils
import app.text.StringUtils
import app.dispatch.PresenterCallback as LoginErrorConsumer
import app.dispatch.ResultConsumer2 as LoginResultConsumer
import app.login.AppPaths
import app.login.LoginHelper
import app.login.StatusBarHelper
import app.login.popup.LoginPopupWindow
import app.provider.FirstServiceHolder
import app.rx.ThreadSwitcher
import app.tasks.SwitchRunnable
import app.ui.PageRoute
import app.util.ColorUtils
import app.util.buildSignedBody
import app.view2.AppUtils
import app.view2.ViewUtils
import app.event2.LoginDialogShowEvent
import app.event2.LoginEvent
import filecallback.FileActionView
import jsonpath.ResponseData
import qc.a_2

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements PhoneHelper.PhoneCallBack so the phone helper can report SDK availability, tokens and
 * dialog requests back here, and serves as the single click listener for every view wired in
 * bindRetryClick.
 */
@PageRoute
class LoginActivity : BaseActivity(), PhoneHelper.PhoneCallBack, View.OnClickListener, FileActionView {

    companion object {
        /**
         * Used when no toTarget extra is present. Any target other than 1 only finishes the screen
         * after login, without opening IndexActivity.
         */
        private const val DEFAULT_TARGET = 0

        @JvmStatic
        fun start(ctx: Context?, target: Int?) {
            if (ctx == null) return
            val intent = Intent(ctx, LoginActivity::class.java)
            intent.putExtra("toTarget", target)
            ctx.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(ctx as Activity?).toBundle())
        }
    }

    /**
     * Created lazily by the LoginDialogShowEvent handler and reused across later show and hide
     * events.
     */
    private var loadingDialog2: LoadingNormalDialogFragment? = null
    /**
     * Overwritten from the toTarget extra in initData. navigateAfterLogin opens IndexActivity only
     * when this equals 1.
     */
    private var target = DEFAULT_TARGET
    /**
     * Lazy, but first read by the init block below, so it is created and attached while the
     * activity is being constructed.
     */
    val presenter: FirstServiceHolder by lazy { FirstServiceHolder() }

    override fun beforeCreate(savedInstanceState: Bundle?) {
        // The window transitions are set here, before content exists, so the scene transition
        // requested in start() slides in and out.
        window.enterTransition = Slide()
        window.exitTransition = Slide()
        window.navigationBarColor = Color.WHITE
        StatusBarHelper.setTranslucentStatus(this, true)
        StatusBarHelper.setStatusBarDark(true, this)
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_fast_login).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_question).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_wechat).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_qq).setOnClickListener(this)
        findViewById<RTextView>(R.id.rtv_register).setOnClickListener(this)
    }

    /**
     * With code "0000", the login type is saved before LoginHelper.login stores the payload, and
     * the phone helper is released whether or not that login succeeds. Only a true result
     * navigates away. Code "0003" goes to the login-expired flow. Any other code shows the server
     * note and hides the helper's loading so the user can try again.
     */
    override fun showFile(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                LoginHelper.saveLoginType("quickLogin")
                val login = LoginHelper.login(data.outPojoWhole())
                phoneHelper?.releaseHelper()
                if (login) {
                    ToastUtils.f("")
                    navigateAfterLogin()
                }
            }
            "0003" -> AppUtils.showLoginExpired(this, false, null, 3)
            else -> {
                ToastUtils.f(data.rtNote)
                phoneHelper?.hideLoginLoading()
            }
        }
    }

    /**
     * Adds the phone page at index 0 and the number page at index 1, and the currentItem choice
     * below relies on those positions. The phone page is the default. A stored LOGIN_TYPE of 1 or
     * an exists_pwd of 0 selects the number page instead, so LOGIN_TYPE -1 with exists_pwd 0 still
     * opens page 1.
     */
    override fun initListener() {
        val fragments = arrayListOf<Fragment>()
        val titles = arrayListOf<String>()

        val type = MMKV.defaultMMKV().getInt("LOGIN_TYPE", -1)
        var currType = LoginType.PHONE_LOGIN
        val typeText: String = when (type) {
            1 -> {
                currType = LoginType.NUMBER_LOGIN
                ""
            }

            else -> ""
        }

        titles.add("")
        fragments.add(PhoneLoginFragment())
        titles.add("")
        fragments.add(NumberLoginFragment())
        // exists_pwd defaults to 1, so only an explicitly stored 0 forces the number page.
        val switch = MMKV.defaultMMKV().decodeInt("exists_pwd", 1)
        if (switch == 0) {
            currType = LoginType.NUMBER_LOGIN
        }
        val pagerAdapter = ViewPagerFragmentStateAdapter(
            supportFragmentManager, fragments, titles
        )
        findViewById<AutoFitHeightViewPager>(R.id.vp).adapter = pagerAdapter
        // The tabs are bound after the adapter is set, so they take their labels from the
        // adapter's titles list.
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.vp))
        when (currType) {
            LoginType.PHONE_LOGIN -> findViewById<AutoFitHeightViewPager>(R.id.vp).currentItem = 0
            LoginType.NUMBER_LOGIN -> findViewById<AutoFitHeightViewPager>(R.id.vp).currentItem = 1
        }
        findViewById<TextView>(R.id.tv_login_type).text = typeText
        findViewById<LottieAnimationView>(R.id.lottie_login).g()
        // Schedules a SwitchRunnable that holds this activity to run 500 ms later.
        k_2.a_5.postDelayed(SwitchRunnable(this), 500)
    }

    /**
     * Shared exit path for quick login and social login. With target 1 it first opens
     * IndexActivity with index 0. It then always finishes this screen with its exit transition, so
     * other targets simply return to the caller.
     */
    fun navigateAfterLogin() {
        if (target == 1) {
            val intent = Intent(this, IndexActivity::class.java)
            intent.putExtra("index", 0)
            startActivity(intent)
        }
        ActivityCompat.finishAfterTransition(this)
    }

    private var phoneHelper: PhoneHelper? = null

    /**
     * Runs at construction, after the fields declared above are initialised, so the presenter has
     * this view attached before any lifecycle callback runs.
     */
    init {
        presenter.attachView(this)
    }

    /**
     * The fast-login entry stays visible only while a helper exists and reports its SDK available,
     * and in that case authentication starts with isboot passed through. A null helper, as before
     * initData runs, hides the entry.
     */
    fun refreshFastLogin(isboot: Boolean) {
        if (phoneHelper != null && phoneHelper!!.isCanSdkAvailable) {
            phoneHelper?.initiateAuth(isBoot = isboot)
            ViewUtils.setVisible(findViewById(R.id.tv_fast_login), true)
        } else ViewUtils.setVisible(findViewById(R.id.tv_fast_login), false)
    }

    /**
     * Returns true when the box is ticked. Otherwise it shows a toast and returns false, which
     * makes both social-login branches in onClick return early.
     */
    fun checkAgreement(): Boolean {
        return if (findViewById<CheckBox>(R.id.cb_user_agreement).isChecked) true
        else ToastUtils.f("\u52fe\u9009\u540c\u610f\u300a\u7528\u6237\u4f7f\u7528\u534f\u8bae\u300b\u548c\u300a\u9690\u79c1\u653f\u7b56\u300b\u624d\u80fd\u8fdb\u884c\u767b\u5f55!").let { false }
    }

    /**
     * On each ACTION_DOWN, it compares the raw screen coordinates with the focused EditText's
     * on-screen bounds. The comparisons are strict, so an EditText at (100, 400) sized 300x50
     * spans x 100..400 and y 400..450: a touch at (250, 460), or exactly on an edge, counts as
     * outside. A focused view that is not an EditText never counts as outside, and the event
     * always reaches super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            // 点击当前输入框以外的区域时隐藏软键盘
            var outside = false
            if (v is EditText) {
                val location = intArrayOf(0, 0)
                v.getLocationOnScreen(location)
                val left = location[0]
                val top = location[1]
                val bottom = top + v.height
                val right = left + v.width
                outside = !(ev.rawX > left && ev.rawX < right && ev.rawY > top && ev.rawY < bottom)
            }
            if (outside) f_2.a(this)
        }
        return super.dispatchTouchEvent(ev)
    }

    /** 加载对话框的显示与隐藏 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: LoginDialogShowEvent) {
        // The dialog is shown only if none exists yet or it is not currently showing. A fragment
        // that is still added is passed to DialogUtils.remove before show is called again with the
        // same tag.
        if (event.isShow) {
            if (loadingDialog2 == null || loadingDialog2?.dialog == null || loadingDialog2?.dialog?.isShowing == false) {
                if (loadingDialog2 == null) loadingDialog2 = LoadingNormalDialogFragment(false)
                if (loadingDialog2?.isAdded == true) loadingDialog2?.let { DialogUtils.remove(it) }
                loadingDialog2?.show(supportFragmentManager, "LoginActivity")
            }
        } else loadingDialog2?.dismiss()
        // A non-empty message is applied on both show and hide events. It has no effect if the
        // dialog was never created.
        if (!StringUtils.isEmpty(event.content)) loadingDialog2?.setMessage(event.content)
    }

    override fun initData() {
        // If the extra is absent, target keeps DEFAULT_TARGET.
        if (intent != null) target = intent.getIntExtra("toTarget", DEFAULT_TARGET)

        // refreshFastLogin and showFile reach the helper only after it has been created here.
        // Until then their helper calls are skipped.
        phoneHelper = PhoneHelper.newInstance(this, 0)
        phoneHelper?.sdkInit()
        phoneHelper?.setDialogShowListener(this)
    }

    override fun initView() {
        val context = MyApplication.getAppContext()
        // The status bar height is read from the platform dimen resource. An identifier of 0,
        // meaning not found, gives a height of 0.
        val statusBharHeight: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android").let {
            if (it > 0) context.resources.getDimensionPixelSize(it) else 0
        }
        // The header takes two fifths of the screen height on wide screens and half otherwise. A
        // 2000 px screen gives 800 or 1000.
        val screenH = if (DeviceUtils.isWideScreen()) 2 * ScreenUtils.getScreenHeight() / 5 else ScreenUtils.getScreenHeight() / 2

        ViewUtils.setHeight(findViewById(R.id.v_state), statusBharHeight)
        ViewUtils.setHeight(findViewById(R.id.fl_login_bg), screenH)
        // The spacer fills the header below the status bar minus a fixed dimension. With screenH
        // 1000 and a 60 px status bar, it gets 940 minus that dimension.
        ViewUtils.setHeight(findViewById(R.id.v_empty), screenH - statusBharHeight - AppUtils.getDimensionPixelSize2(this, R.dimen.qb_px_45))

        AppPaths.let {}
        // Without LinkMovementMethod, the ClickableSpans added below would not receive taps on the
        // checkbox text.
        findViewById<CheckBox>(R.id.cb_user_agreement).movementMethod = LinkMovementMethod.getInstance()

        val spanUtils = SpanUtils.i(findViewById<CheckBox>(R.id.cb_user_agreement))
        spanUtils.b()
        spanUtils.x = 0
        spanUtils.b = "\u5df2\u9605\u8bfb\u5e76\u540c\u610f"
        spanUtils.b()
        spanUtils.x = 0
        spanUtils.b = ""
        spanUtils.d = ColorUtils.getColor(R.color.dark_red)
        // Each clickable segment opens an Html5Activity page. updateDrawState keeps the segment
        // dark red and removes the default underline.
        spanUtils.d(object : ClickableSpan() {
            override fun onClick(view: View) {
                if (this@LoginActivity != null) Html5Activity.start(this@LoginActivity, "https://api.lingo.example/privacyProtocol", "")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = MyApplication.getAppContext().resources.getColor(R.color.dark_red)
                ds.isUnderlineText = false
            }
        })
        spanUtils.b()
        spanUtils.x = 0
        spanUtils.b = ""
        spanUtils.b()
        spanUtils.x = 0
        spanUtils.b = "\u300a\u7528\u6237\u4f7f\u7528\u534f\u8bae\u300b"
        spanUtils.d = ColorUtils.getColor(R.color.dark_red)
        // Same styling as the first link, but it opens a different page and passes a title.
        spanUtils.d(object : ClickableSpan() {
            override fun onClick(view: View) {
                if (this@LoginActivity != null) Html5Activity.start(this@LoginActivity, "https://api.lingo.example/useProtocol", "\u300a\u7528\u6237\u4f7f\u7528\u534f\u8bae\u300b")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = MyApplication.getAppContext().resources.getColor(R.color.dark_red)
                ds.isUnderlineText = false
            }
        })
        spanUtils.c()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_first_login_layout
    }

    override fun showDialog(show: Boolean, msg: String?) {
        toggleLoadingDialog(show, msg)
    }

    /** 拿到本机认证的token，上报给服务器进行登录 */
    override fun returnToken(token: String?) {
        // A null or empty token means fast login cannot proceed, so the entry is hidden and no
        // request is sent.
        if (token.isNullOrEmpty()) ViewUtils.setVisible(findViewById(R.id.tv_fast_login), false)
        else {
            token.let {
                // The token goes into a fresh ResponseData under phoneToken, and buildSignedBody
                // turns that into the request body.
                val p = ResponseData(null)
                p.setInPojo("phoneToken", token)
                presenter.checkViewAttached()
                // 确保数据模型已初始化
                presenter.service
                val requestBody = buildSignedBody(p)
                // The quickLogin call is switched to deliver on the main thread. Results and
                // errors go to consumers built around the presenter.
                val disposable = ThreadSwitcher.ioToMain(
                    ApiServiceHolder.service.quickLogin(requestBody),
                    "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
                ).i(LoginResultConsumer(presenter), LoginErrorConsumer(presenter), a_2.b, a_2.c)
                // The disposable is registered with the presenter, the same object that is
                // detached in onDestroy.
                presenter.addSubscription(disposable)
            }
        }
    }

    override fun isCanSdkAvailable(available: Boolean) {
        ViewUtils.setVisible(findViewById(R.id.tv_fast_login), available)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the attachView call in the init block.
        presenter.detachView()
    }

    override fun onPause() {
        super.onPause()
        findViewById<LottieAnimationView?>(R.id.lottie_login)?.f()
    }

    override fun onResume() {
        super.onResume()
        findViewById<LottieAnimationView?>(R.id.lottie_login)?.i()
    }

    override fun onStop() {
        super.onStop()
        f_2.a(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: LoginEvent) {
        // Only type 0 closes the screen, and only while it is not already finishing or destroyed,
        // so a second finish is not started.
        if (event.type == 0 && !isFinishing && !isDestroyed) ActivityCompat.finishAfterTransition(this)
    }

    override fun onClick(item: View?) {
        when (item?.id) {
            R.id.iv_close -> finishAfterTransition()
            // Both social buttons share one branch, so the inner when checks the id again to pick
            // the platform. The popup callback leads to the same navigateAfterLogin exit as quick
            // login.
            R.id.iv_qq, R.id.iv_wechat -> {
                if (!checkAgreement()) return
                // A new popup is built for each tap.
                val loginPopupWindow = LoginPopupWindow(this, false)
                loginPopupWindow.useLoginFlow = true
                loginPopupWindow.callback = object : LoginPopupWindow.LoginWayCallback {
                    override fun onLoginWaySelected(platform: String?) {
                        navigateAfterLogin()
                    }
                }
                when (item?.id) {
                    R.id.iv_qq -> loginPopupWindow.loginWith("qq")
                    R.id.iv_wechat -> loginPopupWindow.loginWith("weixin")
                    else -> loginPopupWindow.loginWith("")
                }
            }
            R.id.rtv_register -> startActivity(Intent(this, RegisterActivity::class.java))
            R.id.tv_fast_login -> refreshFastLogin(true)
            R.id.tv_login_question -> startActivity(Intent(this, RetrievePasswordActivity::class.java))
        }
    }

    override fun onBackPressed() {
        // Back uses the same transition exit as the close button instead of a plain finish.
        finishAfterTransition()
    }

    /**
     * PHONE_LOGIN maps to pager index 0 and NUMBER_LOGIN to index 1 in initListener.
     */
    enum class LoginType {
        NUMBER_LOGIN,
        PHONE_LOGIN
    }
}
