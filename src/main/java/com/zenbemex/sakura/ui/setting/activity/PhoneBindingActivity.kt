/*
 * Binds or changes the phone number on the user's account, either from a typed number plus an SMS
 * code or from a token delivered through PhoneHelper.PhoneCallBack. Tapping get-code sends a
 * signed request with the phone; a "0000" reply in onLoaded saves the countdown length and send
 * time in CacheManager and starts a one-second interval, which initListener resumes from those two
 * keys on a later visit. The bind button stays disabled until both fields pass updateBindButton.
 * Bind requests go through the shared SecondaryPresenter, and a "0000" reply in onRefreshed stores
 * the phone in UserSessionStore, posts SettingEvent(0) and closes the screen.
 */
package com.zenbemex.sakura.ui.setting.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import app.callback.CountdownConsumer
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.k_2
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.ui.login.config.PhoneHelper
import com.zenbemex.sakura.view.customView.RTextView
import app.util.buildSignedBody
import app.util.putToken
import app.dispatch.ResultConsumer3 as BindPhoneErrorConsumer
import app.dispatch.ResultConsumer2 as BindPhoneResultConsumer
import app.dispatch.ResultConsumer3 as SendCodeErrorConsumer
import app.dispatch.PresenterCallback2 as SendCodeResultConsumer
import app.view.DetailView
import app.event2.SettingEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import jsonpath.ResponseData
import app.presenter2.SecondaryPresenter
import app.api.RetrofitManager
import org.greenrobot.eventbus.a_2
import app.login.UserSessionStore
import app.rx.LifecycleTransformer
import app.rx.SchedulerUtils
import app.listeners.MmkvValueDispatcher
import app.ui.task.DispatchRunnable
import cache.CacheManager
import app.common.PhoneNumberValidator
import app.view2.ViewUtils

import java.util.concurrent.TimeUnit

class PhoneBindingActivity : BaseWhiteStatusActivity(), DetailView, View.OnClickListener,
    PhoneHelper.PhoneCallBack {

    /**
     * Holds the running countdown subscription; startCountDown and onDestroy dispose it while it
     * is still active, so an older interval does not keep ticking beside a new one.
     */
    var countDownDisposable: Disposable? = null

    /**
     * Set in initView from whether the session already has a phone; it is only used to pick the
     * screen title.
     */
    private var isPhoneBound = false

    private val presenterLazy: Lazy<SecondaryPresenter> =
        lazy { SecondaryPresenter() } // 使用 Lazy 延迟初始化

    val presenter: SecondaryPresenter
        get() = presenterLazy.value

    /**
     * Kotlin runs property initializers and init blocks in source order, so presenterLazy must
     * stay declared above this block; the view is attached at construction, before onCreate.
     */
    init {
        presenter.attachView(this)
    }

    companion object {
        const val DEFAULT_FLAG = 0
        /**
         * Enables binding only when the phone passes PhoneNumberValidator and the code has at
         * least four characters: a valid number with code "123" keeps it disabled, while "1234"
         * enables it. Both text watchers call this on every edit.
         */
        private fun updateBindButton(activity: PhoneBindingActivity) {
            activity.findViewById<RTextView>(R.id.rtv_binding_phone).isEnabled =
                PhoneNumberValidator.isValid(activity.findViewById<EditText>(R.id.edt_phone_b).text)
                        &&
                        activity.findViewById<EditText>(R.id.edt_verification_code_b).text.length >= 4
        }
    }

    override fun initListener() {
        // With no saved send time the default is now, so the difference is 0, which is not above
        // DEFAULT_FLAG, and nothing is restored.
        val currentTime = System.currentTimeMillis()
        val smsCodeTime = CacheManager.getInstance()
            .getLong("bindingSmsCodeTime", currentTime)
        val canGetTime = currentTime - smsCodeTime > DEFAULT_FLAG
        if (canGetTime) {
            val countDown = CacheManager.getInstance()
                .getLong("bindingSmsCodeCount", DEFAULT_FLAG.toLong())
            // Remaining seconds use whole-second division: a 60-second count saved 20,500 ms ago
            // gives 60 - 20 = 40, while zero or less leaves the button as it is.
            val countDownTime = countDown - (currentTime - smsCodeTime) / 1000
            if (countDownTime > DEFAULT_FLAG) {
                findViewById<RTextView>(R.id.rtv_get_code_b).isEnabled = false
                startCountDown(countDownTime)
            }
        }
        f_2.c(findViewById<EditText>(R.id.edt_phone_b))

    }

    /**
     * A null or empty phoneTOken sends the typed phone and code; otherwise only phoneToken is sent
     * and the fields are ignored. The token is added first, then the body is signed, and the
     * disposable is registered with the presenter.
     */
    fun requestBindingCode(phoneTOken: String?) {
        val requestIn = ResponseData(null) // 创建数据映射
        requestIn.putToken() // 添加或更新 Token

        if (phoneTOken.isNullOrEmpty()) {
            requestIn.setInPojo("phone", findViewById<EditText>(R.id.edt_phone_b).text.toString())
            requestIn.setInPojo(
                "code",
                findViewById<EditText>(R.id.edt_verification_code_b).text.toString()
            )
        } else {
            requestIn.setInPojo("phoneToken", phoneTOken)
        }

        presenter.checkViewAttached()
        presenter.rootView?.showLoading("绑定中...")
        val disposable = RetrofitManager.service.bindPhone(requestIn.buildSignedBody())
            .compose(SchedulerUtils.ioToMain())
            .subscribe(BindPhoneResultConsumer(presenter), BindPhoneErrorConsumer(presenter))
        presenter.addSubscription(disposable)


    }

    /**
     * Disposes any still-active countdown before a new one starts.
     */
    private fun startCountDown(countDown: Long) {
        if (countDownDisposable != null) {
            if (!countDownDisposable!!.isDisposed) {
                countDownDisposable?.dispose()
                countDownDisposable = null
            }
        }

        findViewById<RTextView>(R.id.rtv_get_code_b).isEnabled = false
        // Emits once per second and stops after countDown ticks, so a count of 60 completes after
        // about 60 seconds; each tick goes to CountdownConsumer, which is given this activity and
        // the starting count.
        countDownDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .take(countDown)
            .compose(LifecycleTransformer())
            .subscribe(CountdownConsumer(this, countDown))
    }

    override fun onLoaded(data: ResponseData) {

        // Only these three result codes are handled; any other code is ignored without a message.
        when (data.rtCode) {
            "0000" -> {
                ToastUtils.f(data.rtNote)
                // 成功获取到了短信验证码，开始倒计时
                val countDown = data.getOutFieldAs("countDown", 60L)
                CacheManager.getInstance()
                    .put("bindingSmsCodeCount", countDown, countDown.toInt())
                CacheManager.getInstance().put(
                    "bindingSmsCodeTime",
                    System.currentTimeMillis(),
                    countDown.toInt()
                )

                startCountDown(countDown)


            }

            "0001" -> {
                ToastUtils.f(data.rtNote)
            }

            "0004" -> {
                ToastUtils.f("短信验证码已发送到您手机!")
            }
        }
    }


    override fun initData() = Unit

    override fun getLayoutId(): Int = R.layout.activity_binding_phone


    override fun initView() {

        // A session phone that is null or empty counts as unbound.
        isPhoneBound = !TextUtils.isEmpty(UserSessionStore.get("phone", "") as String?)

        findViewById<EditText>(R.id.edt_phone_b).hint = "输入需要绑定新的手机号"

        if (isPhoneBound) {
            findViewById<TextView>(R.id.tv_title).text = "更换绑定手机"
        } else {
            findViewById<TextView>(R.id.tv_title).text = "手机绑定"
        }



        findViewById<EditText>(R.id.edt_phone_b).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 当手机号输入框的内容发生变化时调用
                updateBindButton(this@PhoneBindingActivity)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        findViewById<EditText>(R.id.edt_verification_code_b).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 当验证码输入框的内容发生变化时调用
                updateBindButton(this@PhoneBindingActivity)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


        findViewById<RTextView>(R.id.rtv_get_code_b).setOnClickListener(this)
        findViewById<RTextView>(R.id.rtv_binding_phone).setOnClickListener(this)
        findViewById<RTextView>(R.id.rtv_binding_my_phone).setOnClickListener(this)

        // Starts disabled because both fields are empty until a watcher re-evaluates them.
        findViewById<RTextView>(R.id.rtv_binding_phone).isEnabled = false

    }

    override fun isCanSdkAvailable(available: Boolean) {
        // Returns quietly when the view is not found in the layout.
        val view = findViewById<RTextView>(R.id.rtv_binding_my_phone) ?: return
        if (available) {
            ViewUtils.setViewEnabled(view, true)

        } else {
            ViewUtils.setViewEnabled(view, false)
        }
    }


    override fun onRefreshed(data: ResponseData) {
        // On success the typed phone becomes the session phone, SettingEvent(0) is passed to
        // a_2.b().g, and the screen closes; any other code shows the server note.
        if (data.rtCode == "0000") {
            ToastUtils.f("手机绑定成功！")
            UserSessionStore.put(
                "phone",
                findViewById<EditText>(R.id.edt_phone_b).text.toString()
            )
            val event = SettingEvent(0)
            a_2.b().g(event) // 发送事件
            finish()
        } else {
            ToastUtils.f(data.rtNote)
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rtv_get_code_b -> {

                // The token field is filled through MmkvValueDispatcher rather than putToken as in
                // requestBindingCode, and the phone is sent as typed, with no validity check here.
                val requestIn = ResponseData(null) // 创建数据映射
                MmkvValueDispatcher.dispatchStoredString(
                    "userLoginInfoFile",
                    "userToken",
                    "",
                    "mmkvWithID(USER_LOGIN_FI…g(UserInfo.KEY_TOKEN, \"\")",
                    requestIn,
                    "token"
                )
                requestIn.setInPojo("phone", findViewById<EditText>(R.id.edt_phone_b).text.toString())
                presenter.checkViewAttached()
                presenter.rootView?.showLoading("正在发送验证码...")
                val disposable = RetrofitManager.service.bindPhoneSmsSend(requestIn.buildSignedBody())
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe(SendCodeResultConsumer(presenter), SendCodeErrorConsumer(presenter))
                presenter.addSubscription(disposable)

            }

            R.id.rtv_binding_phone -> {

                requestBindingCode(null)

            }

            R.id.rtv_binding_my_phone -> {

                // The one-tap button disables itself on tap; in this class only
                // isCanSdkAvailable(true) turns it back on.
                ViewUtils.setViewEnabled(findViewById<RTextView>(R.id.rtv_binding_my_phone), false)

            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 确保释放资源
        presenter.detachView()
        // Disposing here stops further ticks from reaching CountdownConsumer once the activity is
        // destroyed.
        if (countDownDisposable != null) {
            if (!countDownDisposable!!.isDisposed) {
                countDownDisposable?.dispose()
                countDownDisposable = null
            }
        }
    }


    /**
     * 用户同意授权，获取token
     */
    override fun returnToken(token: String?) {
        // A missing token disables the one-tap button and skips any request.
        if (token.isNullOrEmpty()) {
            findViewById<RTextView>(R.id.rtv_binding_my_phone)?.let {
                ViewUtils.setViewEnabled(it, false)
            }
            return
        }
        g_2.a("手机号绑定需要的Token")

        // A usable token is wrapped with this activity in a DispatchRunnable, which is handed to
        // k_2.c.
        k_2.c(DispatchRunnable(this, token))


    }

    /**
     * Routes the presenter's dialog requests to toggleLoadingDialog.
     */
    override fun showDialog(show: Boolean, message: String?) {
        toggleLoadingDialog(show, message)
    }


}
