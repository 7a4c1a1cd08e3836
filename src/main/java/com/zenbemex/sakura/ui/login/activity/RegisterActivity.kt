/*
 * Drives a sign-up screen that either registers a new account from a phone number, SMS code and
 * password or, when started with third-party authorization data, binds a phone number to that
 * account. Clicks build a ResponseData request, sign it with buildSignedBody and send it through
 * RetrofitManager, with the presenter holding each disposable. Replies come back through the
 * FileTransferView callbacks: onFailed reacts to a sent SMS code, onStart to a finished
 * registration and onPaused to a finished binding. The SMS countdown is cached under
 * registerSmsCode, so reopening the page resumes it. A successful login posts LoginEvent(0), which
 * handleEvent also uses to close the page.
 */
package com.zenbemex.sakura.ui.login.activity

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import app.callback.CountdownConsumer
import app.callback.RegisterCheckedListener
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tuicore.TUILogin
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.Html5Activity
import com.zenbemex.sakura.base.MyApplication
import app.view2.AppUtils
import app.view2.ViewUtils
import app.dispatch.PresenterCallback
import app.dispatch.PresenterCallback2
import app.dispatch.ResultConsumer2
import app.dispatch.ResultConsumer3
import app.dispatch.ResultDispatcher
import app.dispatch.ResultDispatcher2
import io.reactivex.disposables.Disposable
import app.event2.LoginEvent
import filecallback.FileTransferView
import functions.RxActions
import cache.CacheManager
import app.common.PhoneNumberValidator
import java.util.concurrent.TimeUnit
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.activity_register.*
import app.login.LoginHelper
import app.login.UserSessionStore
import app.api.RetrofitManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.provider.FourthServiceHolder
import rx.ApiObservable
import app.rx.LifecycleTransformer
import app.rx.SchedulerUtils
import app.ui.EmptyTextWatcher
import app.ui.PageRoute
import app.util.ColorUtils
import app.util.buildSignedBody
import app.util.getTypedValue

/**
 * 注册页面，第三方登录时用于绑定手机号
 */
@PageRoute
class RegisterActivity : BaseWhiteStatusActivity(), View.OnClickListener,
    FileTransferView {
    /**
     * Created lazily on first access, which happens in the init block, so the view is attached
     * before any click can use it.
     */
    val presenter by lazy { FourthServiceHolder() }
    //倒计时订阅
    var countDownDisposable: Disposable? = null

    //标记是否是第三方登录绑定手机
    private var isIsThirdPartyLogin = false

    //第三方授权过来的数据
    private var thirdPartyData: ResponseData? = null
    /**
     * Set only together with thirdPartyData; onPaused compares it with "weixin" and "qq" to choose
     * which bind flag to reset.
     */
    private var loginType: String? = null

    /**
     * Runs during construction, before any lifecycle callback, so checkViewAttached in onClick
     * finds this activity attached until onDestroy detaches it.
     */
    init {
        presenter.attachView(this)
    }

    /**
     * Restores an SMS countdown that was still running when the page was last left. Nothing
     * happens if there is no cache entry, or if the stored time is not in the past.
     */
    override fun initListener() {
        //判断是否有验证码倒计时
        val currentTime = System.currentTimeMillis()
        val smsCodeCache = CacheManager.getInstance().getMap("registerSmsCode", null) ?: return
        val time = getTypedValue(smsCodeCache, "time", currentTime)
        val timeDifference: Long = currentTime - time
        if (timeDifference > 0) {
            val count = getTypedValue(smsCodeCache, "count", 0L)
            // Remaining seconds are the cached count minus the whole seconds already elapsed. For
            // example, count 60 and 10,500 ms elapsed gives 60 - 10 = 50.
            val waitingDuration: Long = count - timeDifference / 1000
            // A value of zero or less means the wait has ended, so the button is left enabled and
            // the fields are left empty.
            if (waitingDuration > 0) {
                //重新设置倒计时
                rtv_get_code.setEnabled(false)
                // Refills the phone that the code was sent to, so the restored countdown matches
                // the number on screen.
                edt_phone.setText(getTypedValue(smsCodeCache, "phone", ""))
                ViewUtils.setCursorToEnd(edt_phone)
                edt_verification_code.requestFocus()
                startCountDown(waitingDuration)
            }
        }
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        rtv_submit.setOnClickListener(this)
        // Submit starts disabled; the three text watchers below re-run updateSubmitButton on every
        // edit to enable it.
        rtv_submit.setEnabled(false)
        rtv_get_code.setOnClickListener(this)
        edt_phone.addTextChangedListener(object : EmptyTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int,
                count: Int
            ) {
                updateSubmitButton()
            }
        })
        edt_verification_code.addTextChangedListener(object : EmptyTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int,
                count: Int
            ) {
                updateSubmitButton()
            }
        })
        edt_set_new_pwd.addTextChangedListener(object : EmptyTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int,
                count: Int
            ) {
                updateSubmitButton()
            }
        })
        cb_user_agreement.setOnCheckedChangeListener(RegisterCheckedListener(this))
    }

    /**
     * Any earlier countdown is disposed first, so two intervals never tick the same button at
     * once.
     */
    private fun startCountDown(countdown: Long) {
        // 解除旧的订阅（如果存在）
        countDownDisposable?.let { disposable ->
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
            countDownDisposable = null
        }
        rtv_get_code.setEnabled(false)
        // Emits once per second for exactly countdown ticks. CountdownConsumer receives each tick
        // along with the total, and the disposable is kept so that a restart or onDestroy can
        // cancel it.
        countDownDisposable = ApiObservable.interval(1, TimeUnit.SECONDS).take(countdown)
            .compose(LifecycleTransformer())
            .subscribe(
                CountdownConsumer(this, countdown),
                RxActions.errorConsumer,
                RxActions.emptyAction,
                RxActions.emptyConsumer
            )
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    /**
     * Shared by the registration and binding paths. The page finishes whether or not the session
     * could be saved, but the IM login and the LoginEvent happen only after a successful save.
     */
    fun onLoginSuccess(responseData: ResponseData) {
        //保存登录数据
        val userData = responseData.outPojoMap
        val isSuccess: Boolean = UserSessionStore.saveUserInfo(userData)
        if (isSuccess) {
            ToastUtils().apply {
                a(Gravity.CENTER, 0, 0)
                c("登录成功！")
            }
            // The IM login below reads imId and userSig from the session that was just saved, so
            // saveUserInfo has to succeed before this point.
            MyApplication.getInstance().fetchUserInfo()
            //登录腾讯云 IM
            val userInfo = UserSessionStore.getUserInfo()
            TUILogin.login(
                MyApplication.getAppContext(), 1400583551,
                userInfo.imId ?: "", userInfo.userSig ?: "",
                LoginHelper.ImLoginCallback()
            )
            // Type 0 is the value handleEvent acts on, so any listening page closes as well.
            EventBus.getDefault().post(LoginEvent(0))
        }
        // 返回上一层Activity
        finish()

    }

    /**
     * Handles the reply to registerV2. Code "0000" means the account was created and is already
     * logged in.
     */
    override fun onStart(responseData: ResponseData) {
        val rtCode = responseData.rtCode
        when (rtCode) {
            "0000" -> {
                // Records a password login and remembers the entered phone in MMKV before
                // onLoginSuccess closes the page.
                LoginHelper.saveLoginType("password")
                MMKV.defaultMMKV().encode("LoginPhone", edt_phone.text.toString())
                ToastUtils.f("账号注册完成，系统已对当前账号进行登录!")
                onLoginSuccess(responseData)
            }

            "0003" -> {
                // Code "0003" goes to the expired-login flow instead of showing the server note.
                AppUtils.showLoginExpired(this, false, null, clearType = 3)
            }

            else -> {
                ToastUtils.f(responseData.rtNote)
            }
        }
    }

    /**
     * Handles the reply to bindPhone. On success it stores the third-party loginType rather than
     * "password".
     */
    override fun onPaused(responseData: ResponseData) {
        val rtCode = responseData.rtCode
        if (rtCode == "0000") {
            LoginHelper.saveLoginType(loginType)
            onLoginSuccess(responseData)
            // After a binding, the flag for the provider used is set to 0; a loginType that is
            // neither weixin nor qq leaves both flags alone.
            if (loginType == "weixin") {
                UserSessionStore.putValue("bindWx", 0)
            } else if (loginType == "qq") {
                UserSessionStore.putValue("bindQq", 0)
            }
        } else if (rtCode == "0003") {
            AppUtils.showLoginExpired(this, false, null, clearType = 3)
        } else {
            ToastUtils.f(responseData.rtNote)
        }

    }

    /**
     * Handles the reply to loginRegisterSmsSend. Any code other than 0000, 0001 and 0004 is
     * ignored without a message.
     */
    override fun onFailed(responseData: ResponseData) {
        val rtCode = responseData.rtCode
        when (rtCode) {
            "0000" -> {
                ToastUtils.f(responseData.rtNote)
                // The server may supply its own wait in countDown; otherwise 60 seconds is used.
                val countdown: Long = responseData.getOutFieldAs("countDown", 60L)!!
                val smsCodeCache = HashMap<String, Any>()
                smsCodeCache["count"] = countdown
                smsCodeCache["time"] = System.currentTimeMillis()
                smsCodeCache["phone"] = edt_phone.text.toString()
                // Stores the start time, the length and the phone so that initListener can compute
                // the remaining wait after the page is recreated.
                CacheManager.getInstance().putMap("registerSmsCode", smsCodeCache, countdown.toInt())
                startCountDown(countdown)
                edt_verification_code.requestFocus()
            }

            "0001" -> {
                ToastUtils.f(responseData.rtNote)
            }

            "0004" -> {
                ToastUtils.f("短信验证码已发送到您手机!")
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rtv_get_code -> {
                val phone = edt_phone.text.toString()
                // The number is checked on the client before any request or loading dialog is
                // shown.
                if (!PhoneNumberValidator.isValid(phone)) {
                    ToastUtils.f("请输入正确的手机号码!")
                    edt_phone.requestFocus()
                    return
                }
                // A new request carrying the phone, with type 0, is signed as a whole before it is
                // sent.
                val send = ResponseData(null)
                send.setInPojo("phone", edt_phone.text.toString())
                send.setInPojo("type", 0)
                val mPresenter = presenter
                mPresenter.checkViewAttached()
                val mView0 = mPresenter.view
                if (mView0 != null) {
                    mView0.showLoading("正在下发验证码...")
                }
                val signedBody = buildSignedBody(send)
                mPresenter.service.apply {
                    // 执行 API 调用并订阅结果
                    val sendSmsCode = RetrofitManager.service.loginRegisterSmsSend(signedBody)
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe(
                            ResultConsumer2(mPresenter),
                            ResultConsumer3(mPresenter),
                            RxActions.emptyAction,
                            RxActions.emptyConsumer
                        )
                    // Registered with the presenter so the call can be cancelled along with the
                    // presenter's other requests.
                    mPresenter.addDisposable(sendSmsCode)
                }
            }

            // Submitting requires the agreement box to be checked; without it a toast is shown and
            // nothing is sent.
            R.id.rtv_submit -> {
                if (!cb_user_agreement.isChecked) {
                    ToastUtils.f("勾选同意《用户使用协议》和《隐私政策》才能进行登录!")
                }
                if (!cb_user_agreement.isChecked) {
                    return
                }
                // In third-party mode the authorization data is reused as the request body, so the
                // phone, password and code are added to that same object.
                val param = thirdPartyData ?: ResponseData(null)
                param.setInPojo("phone", edt_phone.text.toString())
                param.setInPojo("password", edt_set_new_pwd.text.toString())
                param.setInPojo("smsCode", edt_verification_code.text.toString())
                // The flag comes from initData. It selects bindPhone, whose reply reaches
                // onPaused, or registerV2, whose reply reaches onStart.
                if (isIsThirdPartyLogin) {
                    //第三方登录逻辑
                    val mPresenter = presenter
                    mPresenter.checkViewAttached()
                    val mView1 = mPresenter.view
                    if (mView1 != null) {
                        mView1.showLoading("请求中...")
                    }
                    val signedBody = buildSignedBody(param)
                    mPresenter.service.apply {
                        val bindPhone = RetrofitManager.service.bindPhone(signedBody)
                            .compose(SchedulerUtils.ioToMain())
                        val disposable = bindPhone
                            .subscribe(
                                ResultDispatcher2(mPresenter),
                                ResultDispatcher(mPresenter),
                                RxActions.emptyAction,
                                RxActions.emptyConsumer
                            )
                        mPresenter.addDisposable(disposable)
                    }
                } else {
                    //普通注册逻辑
                    val mPresenter = presenter
                    mPresenter.checkViewAttached()
                    val mView2 = mPresenter.view
                    if (mView2 != null) {
                        mView2.showLoading("账号注册中...")
                    }
                    val signedBody = buildSignedBody(param)
                    mPresenter.service.apply {
                        val register = RetrofitManager.service.registerV2(signedBody)
                            .compose(SchedulerUtils.ioToMain())
                        val disposable = register
                            .subscribe(
                                PresenterCallback2(mPresenter),
                                ResultConsumer3(mPresenter),
                                RxActions.emptyAction,
                                RxActions.emptyConsumer
                            )
                        mPresenter.addDisposable(disposable)
                    }
                }

            }
        }
    }

    /**
     * On a press outside the bounds of the focused EditText, calls f_2.a(this). The event is still
     * passed on, so the touch itself is never swallowed.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            val v: View? = getCurrentFocus()
            if (v is EditText) {
                val outLocation: IntArray = intArrayOf(0, 0)
                v.getLocationOnScreen(outLocation)
                val left: Int = outLocation[0]
                val top: Int = outLocation[1]
                val bottom: Int = top + v.getHeight()
                val right: Int = left + v.getWidth()
                // Compares screen coordinates from getRawX and getRawY with the field's on-screen
                // rectangle, and treats a touch on the edge as outside.
                val isTouchOutside: Boolean =
                    ev.getRawX() <= left || ev.getRawX() >= right || ev.getRawY() <= top || ev.getRawY() >= bottom
                if (isTouchOutside) {
                    f_2.a(this)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Enables submit only when the phone is valid, the code has at least 4 characters and the
     * password has 6 to 16 characters. For example, a 17-character password keeps it disabled.
     */
    fun updateSubmitButton() {
        var isEnabled: Boolean = PhoneNumberValidator.isValid(edt_phone.text)
        // 验证码有效
        isEnabled = if (isEnabled) edt_verification_code.text.length >= 4 else false
        // 密码有效
        isEnabled = if (isEnabled) {
            val pwdLength = edt_set_new_pwd.text.length
            (6 <= pwdLength && pwdLength < 17)
        } else {
            false
        }
        // 更新按钮状态
        rtv_submit.setEnabled(isEnabled)
    }

    /**
     * Detaches the presenter and stops any running countdown so that no tick reaches a destroyed
     * view.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        countDownDisposable?.let { subscription ->
            if (!subscription.isDisposed) {
                subscription.dispose()
                countDownDisposable = null
            }
        }
    }

    /**
     * On LoginEvent type 0, including the one this page posts, the page closes unless it is
     * already finishing or destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: LoginEvent) {
        if (event.type == 0) {
            // 检查页面是否处于活跃状态
            if (!isFinishing && !isDestroyed) {
                // 关闭当前页面
                finish()
            }
        }
    }

    /**
     * A non-empty thirdJsonData extra switches the page into binding mode and is parsed into
     * thirdPartyData.
     */
    override fun initData() {
        val thirdPartyId = intent.getStringExtra("thirdJsonData")
        if (thirdPartyId != null && thirdPartyId.isNotEmpty()) {
            isIsThirdPartyLogin = true
            thirdPartyData = ResponseData(thirdPartyId)
            loginType = intent.getStringExtra("loginType")
        }
    }

    /**
     * Reads the flag set by initData, so it relies on initData having run first to show the
     * binding title.
     */
    override fun initView() {
        if (isIsThirdPartyLogin) {
            title_view.setTitle("绑定手机号")
        }
        // LinkMovementMethod is needed for the ClickableSpan parts of the checkbox text to receive
        // taps.
        cb_user_agreement.setMovementMethod(LinkMovementMethod.getInstance())
        SpanUtils.i(cb_user_agreement).apply {
            b()
            x = 0
            b = "已阅读并同意"
            b()
            x = 0
            b = "《隐私政策》"
            // 设置颜色
            d = ColorUtils.getColor(R.color.color_1471F7)
            // Opens the privacy page in Html5Activity, with the visible link text as the title.
            d(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    this@RegisterActivity?.let {
                        Html5Activity.start(
                            it,
                            "https://api.service-host.example/privacyProtocol", "《隐私政策》"
                        )
                    }
                }

                // Draws the link in the same blue set above and removes the default underline of a
                // ClickableSpan.
                override fun updateDrawState(ds: TextPaint) {
                    // 更改文本颜色
                    ds.color = MyApplication.getAppContext().resources.getColor(R.color.color_1471F7);
                    //设置不显示下划线
                    ds.isUnderlineText = false
                }
            })
            b()
            x = 0
            b = "与"
            b()
            x = 0
            b = "《用户使用协议》"
            // 设置颜色
            d = ColorUtils.getColor(R.color.color_1471F7)
            // Opens the user agreement page in Html5Activity in the same way as the privacy link.
            d(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    this@RegisterActivity?.let {
                        Html5Activity.start(
                            it, "https://api.service-host.example/useProtocol",
                            "《用户使用协议》"
                        )
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    // 更改文本颜色
                    ds.color = MyApplication.getAppContext().resources.getColor(R.color.color_1471F7);
                    //设置不显示下划线
                    ds.isUnderlineText = false
                }
            })
        }.c()

    }

    /**
     * Entry point for callers. A null context starts nothing, and empty strings are left out so
     * that initData treats them the same as missing extras.
     */
    companion object {

        /**
         * 安全启动方法（自动校验参数）
         * @param context 上下文
         * @param thirdPartyData 第三方登录数据（空值会自动处理）
         * @param loginType 登录类型（如weixin/qq）
         */
        fun start(
            context: Context?,
            thirdPartyData: String?,
            loginType: String?
        ) {
            context?.let {
                val intent = Intent(it, RegisterActivity::class.java).apply {
                    // 仅添加非空第三方登录数据
                    thirdPartyData?.takeIf { it.isNotEmpty() }?.let {
                        putExtra("thirdJsonData", it)
                    }
                    // 仅添加非空登录类型
                    loginType?.takeIf { it.isNotEmpty() }?.let {
                        putExtra("loginType", it)
                    }
                }
                it.startActivity(intent)
            }
        }
    }
}
