/*
 * Runs the launch screen: it waits for consent to the user agreement, then sends the startup
 * requests and picks what to show before moving on to the next page. initListener either shows
 * UserAgreementTipsDialog or calls startAppInit, and onClick(Int) records consent and also calls
 * startAppInit. startAppInit compares c_2.b() with the cached "appVersionCodeCache". A newer value
 * goes straight to showWelcomePage; otherwise, when NetworkUtils.b() holds, ad data is requested
 * and setAdvData picks between showAdImage and showWelcomePage. The shared flag adAllowed is set
 * true only on that ad branch, and both display methods clear it, so later ad results cannot
 * replace the chosen screen.
 */
package com.zenbemex.sakura.ui.welcome.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import app.api.ApiServiceHolder
import app.file.FileUtils
import app.file.StoragePathUtils
import app.fs.FileChecker
import app.login.AdRouter
import app.login.AppPaths
import app.login.FileKeyUtil
import app.login.FileTransferClient
import app.login.SizeHolder
import app.login.UserSessionStore
import app.pageload.ErrorHandler
import app.pageload.LoadConsumer
import app.pageload.RefreshConsumer
import app.request.DataRequestPresenter
import app.rx.ThreadSwitcher
import app.rx.LifecycleTransformer
import app.task.ActionTask
import app.task.FragmentTask
import app.tasks.SwitchRunnable
import app.ui.OnIntClickListener
import app.ui.OnStringClickListener
import app.ui.popup.ResultConsumer
import app.text.StringUtils as UrlUtils
import app.util.buildSignedBody
import app.util.clearCallbacks
import app.util.getTypedValue
import app.util.putToken
import app.util.runDelayed
import app.view2.ViewUtils
import advertising.AdvDataListener
import jsonpath.JsonUtils
import jsonpath.ResponseData
import app.text.StringUtils
import welcome.WelcomeResumeAction

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.a_2
import com.blankj.utilcode.util.c_2
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.k_2
import com.mob.MobSDK
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.utils.okhttp.callback.MyFileCallBack
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.dialog.UserAgreementTipsDialog

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.Disposable

class WelcomeActivity : BaseWhiteStatusActivity(), OnStringClickListener,
    OnIntClickListener, AdvDataListener {
    /**
     * Set true in onResume and false in onPause.
     */
    private var isResumed = false
    /**
     * Gate read by setAdvData and by the download callback; true only between the ad request in
     * startAppInit and the first call to showAdImage or showWelcomePage.
     */
    var adAllowed = false
    /**
     * Set when the ad detail button passes the throttle, so that onResume calls openNextPage when
     * the user comes back from the ad route.
     */
    var adClicked = false
    /**
     * Starts at 3; showAdImage replaces it with the ad's "showTime", or 3 when that is absent.
     */
    var countdownSeconds = 3
    /**
     * Milliseconds before WelcomeResumeAction runs on the ad branch of startAppInit.
     */
    private val SPLASH_DELAY: Long = 3000

    // 跳过广告倒计时的 disposable
    var countdownDisposable: Disposable? = null
    /**
     * First entry of the ad list from setAdvData; the ad click handler and the countdown length
     * read it.
     */
    private var advData: Map<String, Any?>? = null

    /** 用户协议弹窗 */
    private var agreementDialog: UserAgreementTipsDialog? = null

    override fun beforeCreate(savedInstanceState: Bundle?) {
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes this screen at once and
        // returns before the presenter is attached.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        // Attaches this activity to the lazily created presenter; onDestroy detaches it again.
        getPresenter().attachView(this)
    }

    override fun initWindow() {
        super.initWindow()
        // 全屏并隐藏导航栏
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    override fun initData() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun initView() {
        setLightStatusBar(false)
    }

    override fun initListener() {
        // 判断是否同意用户协议
        if (!MMKV.defaultMMKV().decodeBool("agreeToTheAgreement", false)) {
            // On a repeat call the existing dialog is dismissed and shown again under the same
            // "UserAgreement" tag, instead of a second instance being created.
            if (agreementDialog == null) {
                val values = arrayOf("温馨提示")
                val dialog = UserAgreementTipsDialog()
                val bundle = Bundle()
                // With cancelAble false, the dialog is configured so it cannot simply be
                // cancelled.
                bundle.putBoolean("cancelAble", false)
                // values holds one entry, so this loop only puts "title"; the "content" branch
                // runs only if a second entry is added.
                for (i in values.indices) {
                    if (i == 0) {
                        bundle.putString("title", values[0])
                    } else if (i == 1) {
                        bundle.putString("content", values[1])
                    }
                }
                dialog.arguments = bundle
                agreementDialog = dialog
                dialog.show(supportFragmentManager, "UserAgreement")
            } else {
                agreementDialog?.dismiss()
                agreementDialog?.show(supportFragmentManager, "UserAgreement")
            }
        } else {
            startAppInit()
        }
    }

    fun startAppInit() {
        // Reports policy consent to MobSDK before any of the requests below are sent.
        MobSDK.submitPolicyGrantResult(true, null)
        val mainApplication = MyApplication.getMyApplication()

        val logParams = ResponseData(null)
        logParams.put("platform", 0)
        logParams.put("appIden", 0)
        logParams.put("version", c_2.b())
        // Sends platform 0, appIden 0 and the c_2.b() value through the application presenter's
        // requestPage, passing 0 as the second argument.
        mainApplication.getPresenter().requestPage(logParams, 0)

        // The token comes from the "userLoginInfoFile" store; an absent token decodes as "" and
        // skips checkToken.
        val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        if (!TextUtils.isEmpty(token)) {
            val loader = mainApplication.getPresenter()
            val params = ResponseData(null)
            params.put("token", token)
            loader.checkViewAttached()
            loader.service
            // Builds the signed body for the token check; the subscription is handed to
            // addDisposable, and RefreshConsumer and ErrorHandler both receive the loader with
            // argument 1.
            val requestBody = buildSignedBody(params)
            loader.addDisposable(
                ThreadSwitcher.applyIoToMain(
                    ApiServiceHolder.service.checkToken(requestBody),
                    "RetrofitManager.service.…chedulerUtils.ioToMain())"
                )
                .i(
                    RefreshConsumer(loader, 1),
                    ErrorHandler(loader, 1),
                    qc.a_2.b,
                    qc.a_2.c
                )
            )
        }

        val loader = mainApplication.getPresenter()
        val configParams = ResponseData(null)
        loader.checkViewAttached()
        loader.service
        // payChannelClose is sent with an empty parameter set, signed the same way as the token
        // check, and its consumers use argument 0.
        val configBody = buildSignedBody(configParams)
        loader.addDisposable(
            ThreadSwitcher.applyIoToMain(
                ApiServiceHolder.service.payChannelClose(configBody),
                "RetrofitManager.service.…chedulerUtils.ioToMain())"
            )
            .i(
                LoadConsumer(loader, 0),
                ErrorHandler(loader, 0),
                qc.a_2.b,
                qc.a_2.c
            )
        )

        // Posts ActionTask for the application to run after 1000 ms.
        k_2.a_5.postDelayed(
            ActionTask(mainApplication),
            (1000).toLong()
        )

        // 确保目录存在
        FileUtils.mkdirs(FileUtils.toFile(AppPaths.tempDir))

        // 判断版本
        if (c_2.b() > MMKV.defaultMMKV().decodeInt("appVersionCodeCache", 0)) {
            // 版本升级/新装 没有广告
            adAllowed = false
            // Sends the same fields as the ad request below, but through the application
            // injector's presenter rather than this activity's.
            val viewModel = MyApplication.getMyApplication().injector.value as DataRequestPresenter
            val headers = ResponseData(null)
            headers.put("platform", 0)
            headers.put("type", 1)
            headers.put("version", c_2.b())
            putToken(headers)
            viewModel.fetchData(headers)
            // 展示欢迎页
            showWelcomePage(true)
        } else {
            adAllowed = true
            // 判断网络
            if (NetworkUtils.b()) {
                // 获取最新广告数据
                val presenter = getPresenter()
                val headers = ResponseData(null)
                headers.put("platform", 0)
                headers.put("type", 1)
                headers.put("version", c_2.b())
                putToken(headers)
                presenter.fetchData(headers)
                // Schedules WelcomeResumeAction after SPLASH_DELAY; showAdImage and
                // showWelcomePage both call clearCallbacks when they run.
                runDelayed(SPLASH_DELAY, action = WelcomeResumeAction(this))
            } else {
                // 展示欢迎页
                showWelcomePage(true)
            }
        }
    }

    /**
     * Has three outcomes. A newer c_2.b() stores it and posts SwitchRunnable after 2000 ms.
     * Otherwise welcome = true posts FragmentTask after 2000 ms, and welcome = false opens
     * IndexActivity with index 0 at once and finishes this screen.
     */
    fun openNextPage(welcome: Boolean = false) {
        val versionCode = c_2.b()
        if (versionCode > MMKV.defaultMMKV()
                .decodeInt("appVersionCodeCache", 0)
        ) {
            // 新安装或版本升级
            MMKV.defaultMMKV().encode("appVersionCodeCache", versionCode)

            val runnable: Runnable = SwitchRunnable(this)
            k_2.a_5.postDelayed(runnable, (2000).toLong())
        } else {
            if (welcome) {
                val runnable: Runnable = FragmentTask(this)
                k_2.a_5.postDelayed(runnable, (2000).toLong())
            } else {
                // 跳转到首页
                val intent = Intent(this, IndexActivity::class.java)
                intent.putExtra("index", 0)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * 显示广告图
     */
    fun showAdImage(adAddress: String) {
        g_2.d("显示广告图")
        // Clearing adAllowed here stops a late setAdvData call or a finished download from showing
        // the ad a second time.
        adAllowed = false
        clearCallbacks()
        val adUrl = "file://$adAddress"
        val adView = findViewCached(R.id.iv_adv) as ImageView?
        if (adView != null) {
            com.bumptech.glide.a_2.f(this).k(adUrl).y(true).g(g3.k_2.b).M(adView)
        }
        (findViewCached(R.id.iv_adv) as ImageView).visibility = View.VISIBLE
        (findViewCached(R.id.fl_adv) as FrameLayout).visibility = View.VISIBLE
        ViewUtils.setThrottledClickListener(findViewCached(R.id.rtv_adv_detail) as RTextView) {
            // 800ms 内的重复点击忽略
            val now = System.currentTimeMillis()
            // The timestamp lives in the global SizeHolder.size and is updated on every click,
            // even an ignored one. Clicks at 10000 and 10500 ms differ by 500 < 800, so the second
            // is dropped, and further rapid clicks keep being dropped.
            val canClick = now - SizeHolder.size >= 800L
            SizeHolder.size = now
            if (canClick) {
                // Flagged before routing so that onResume moves on to the next page when the user
                // returns.
                adClicked = true
                clearCallbacks()
                AdRouter.route(
                    this,
                    getTypedValue(advData!!, "iden", ""),
                    getTypedValue(advData!!, "type", "")
                )
            }
        }
        ViewUtils.setThrottledClickListener(findViewCached(R.id.tv_jump) as RTextView) {
            // The skip button calls openNextPage with welcome = false, which opens IndexActivity
            // at once when the version cache is current.
            openNextPage()
        }
        // A null advData or a missing "showTime" both give the default of 3 seconds.
        countdownSeconds = advData?.let { getTypedValue(it, "showTime", 3) } ?: 3
        (findViewCached(R.id.tv_jump) as RTextView).text =
            String.format(Locale.CHINESE, "%d 跳过广告", countdownSeconds)

        // 每秒发射一次，最多发射 countdownSeconds 次
        countdownDisposable = kc.e_2.d(1L, TimeUnit.SECONDS)
            .l(countdownSeconds.toLong())
            .b(LifecycleTransformer<Long>())
            .i(ResultConsumer(this), qc.a_2.d, qc.a_2.b, qc.a_2.c)
    }

    fun showWelcomePage(welcome: Boolean) {
        // 关闭广告
        (findViewCached(R.id.fl_adv) as FrameLayout).visibility = View.GONE
        // Only a non-empty user token can have an account-specific welcome picture; any other case
        // falls back to the default background.
        if (UserSessionStore.getUserToken().length > 0) {
            // 判断是否存在图片
            val welcomeFile = File(AppPaths.welcomePicFile)
            if (welcomeFile.exists()) {
                // 判断图片是否属于当前账号
                val orz = MMKV.defaultMMKV().decodeString("key_orz_welcome_pic")
                var oj: Map<String, Any?>
                if (orz == null) {
                    oj = HashMap()
                } else if (orz.length > 0) {
                    oj = (JsonUtils.parseMap(orz) as Map<String, Any?>?) ?: HashMap()
                } else {
                    oj = HashMap()
                }
                // The picture is shown only when its stored uid equals the current "memberId";
                // otherwise control falls through to the default layout below.
                if (getTypedValue(oj, "key_orz_welcome_pic_uid", "") ==
                    UserSessionStore.getValue("memberId", "")
                ) {
                    ViewUtils.setVisible(findViewCached(R.id.rl_default_bg) as RelativeLayout, false)
                    ViewUtils.setVisible(findViewCached(R.id.iv_pic) as ImageView, true)
                    val absolutePath = welcomeFile.absolutePath
                    val picView = findViewCached(R.id.iv_pic) as ImageView?
                    if (picView != null) {
                        com.bumptech.glide.a_2.f(this).k(absolutePath).y(true).g(g3.k_2.b).M(picView)
                    }
                    adAllowed = false
                    clearCallbacks()
                    openNextPage(welcome)
                    // Returns early so that the default-layout steps below do not hide the picture
                    // again or call openNextPage a second time.
                    return
                }
            }
            // 显示默认布局
            ViewUtils.setVisible(findViewCached(R.id.rl_default_bg) as RelativeLayout, true)
            ViewUtils.setVisible(findViewCached(R.id.iv_pic) as ImageView, false)
        } else {
            // 显示默认布局
            ViewUtils.setVisible(findViewCached(R.id.rl_default_bg) as RelativeLayout, true)
            ViewUtils.setVisible(findViewCached(R.id.iv_pic) as ImageView, false)
        }
        // Every path that does not return above ends here: it closes the ad gate, clears pending
        // callbacks and continues navigation.
        adAllowed = false
        clearCallbacks()
        openNextPage(welcome)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    /**
     * Caches views by id; a null lookup is not stored, so a later call tries findViewById again.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Finishes this screen, calls a_2.a() and ends the process with System.exit(0).
     */
    override fun onClick(confirm: String) {
        finish()
        a_2.a()
        System.exit(0)
    }

    /**
     * Detaches the presenter and disposes the countdown if it is still running, so no tick reaches
     * a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detachView()
        if (countdownDisposable != null) {
            if (!countdownDisposable!!.isDisposed()) {
                countdownDisposable?.dispose()
                countdownDisposable = null
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true

        // After an ad route, returning to this screen continues to the next page with welcome =
        // false.
        if (adClicked) {
            openNextPage()
        }
    }

    override fun setAdvData(responseData: ResponseData) {
        // Any result other than "0000", an empty list or an empty path falls back to the welcome
        // page, but only while adAllowed is still true.
        if (responseData.rtCode == "0000") {
            val outList = responseData.outListSafe
            if (outList.isEmpty()) {
                if (adAllowed) {
                    showWelcomePage(true)
                }
            } else {
                // Only the first entry of the list is used.
                advData = outList[0]
                val path: String = getTypedValue(advData!!, "path", "")
                if (!TextUtils.isEmpty(path)) {
                    // The cache file name is the MD5 hex of the ad path plus ".png" under the
                    // advert image directory, so the same path reuses an earlier download.
                    val fileName: String = FileKeyUtil.md5Hex(path)
                    val fileRoot = StoragePathUtils.rootPath()
                    val filePath = StringUtils.joinPath(
                        fileRoot,
                        AppPaths.advertImageDir,
                        fileName, ".png"
                    )
                    if (FileChecker.exists(filePath)) {
                        if (adAllowed) {
                            showAdImage(filePath)
                        }
                    } else {
                        // adAllowed is checked again when the download completes, because
                        // showWelcomePage may have cleared it while the file was still
                        // downloading.
                        FileTransferClient
                            .downloadFile(
                                UrlUtils.joinUrl(
                                    "https://media.example",
                                    path
                                ), filePath, object : MyFileCallBack() {
                                    override fun onResponse(response: File?, id: Int) {
                                        super.onResponse(response, id)
                                        g_2.d(adAllowed.toString() + ";" + "广告图加载完成:" + response?.path)
                                        if (adAllowed) {
                                            showAdImage(response!!.absolutePath)
                                        }
                                    }
                                })
                    }
                } else {
                    if (adAllowed) {
                        showWelcomePage(true)
                    }
                }
            }
        } else {
            if (adAllowed) {
                showWelcomePage(true)
            }
        }
    }

    override fun onClick(confirm: Int) {
        // Consent is stored before the SDKs are initialised, so the next launch skips the dialog
        // and initListener goes straight to startAppInit.
        MMKV.defaultMMKV().encode("agreeToTheAgreement", true)
        MyApplication.getMyApplication().initThirdPartySdks()
        startAppInit()
    }

    /**
     * The presenter is created on the first call to getPresenter, which beforeCreate makes when it
     * attaches the view.
     */
    private val viewModelLazy = lazy { DataRequestPresenter() }

    fun getPresenter(): DataRequestPresenter {
        return viewModelLazy.value
    }
}
