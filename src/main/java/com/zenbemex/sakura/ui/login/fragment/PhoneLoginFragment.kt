/*
 * SMS-code login screen: the user first requests a code for a phone number accepted by
 * PhoneNumberValidator. They then log in through loginV2 with that phone and a code of at least
 * four characters. A successful code request stores the countdown length, start time and phone in
 * CacheManager under loginSmsCode, and loadData uses that entry to resume the countdown when the
 * screen is shown again. Send results arrive in showSelected and login results in showFileDetail,
 * both reached through the presenter that the init block creates and attaches. countdownDisposable
 * holds the running countdown, which a new countdown or fragment destruction disposes.
 */
package com.zenbemex.sakura.ui.login.fragment

import android.text.Editable
import android.text.Selection
import android.view.View
import android.widget.EditText
import androidx.core.app.ActivityCompat
import app.api.RetrofitManager
import app.callback.CountdownConsumer
import cache.CacheManager
import app.common.PhoneNumberValidator
import app.dispatch.PresenterCallback2 as SmsCodeConsumer
import app.dispatch.ResultConsumer3 as SmsCodeErrorConsumer
import app.dispatch.ResultConsumer2 as SmsLoginConsumer
import app.dispatch.PresenterCallback as SmsLoginErrorConsumer
import app.event2.LoginDialogShowEvent
import app.listener2.ParamsBuilder
import app.login.LoginHelper
import app.provider.ThirdServiceHolder
import app.placeholder.Placeholder as PhoneLoginRepository
import app.rx.LifecycleTransformer
import app.ui.EmptyTextWatcher
import app.util.buildSignedBody
import app.util.getTypedValue
import app.view2.ViewUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.login.activity.LoginActivity
import com.zenbemex.sakura.view.customView.RTextView
import filecallback.FileStatusView
import jsonpath.ResponseData
import kc.e_2
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import qc.a_2
import java.util.Objects
import java.util.concurrent.TimeUnit

class PhoneLoginFragment : BaseFragment(), View.OnClickListener, FileStatusView {

    /**
     * First touched by the init block, so the holder exists as soon as the fragment object is
     * constructed.
     */
    private val presenterLazy = lazy {
        ThirdServiceHolder()
    }
    /**
     * Holds at most one running countdown. startCountdown and onDestroy dispose it and reset it to
     * null.
     */
    var countdownDisposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.fragment_phone_login

    override fun initView() {
        requireView().findViewById<RTextView>(R.id.rtv_get_code).setOnClickListener(this)
        requireView().findViewById<RTextView>(R.id.rtv_login).setOnClickListener(this)

        // Initialize button states
        updateLoginButton()

        // Listener for phone input
        requireView().findViewById<EditText>(R.id.edt_phone).addTextChangedListener(object : EmptyTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateLoginButton()
            }
        })

        // Listener for verification code input
        requireView().findViewById<EditText>(R.id.edt_verification_code).addTextChangedListener(object : EmptyTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateLoginButton()
            }
        })
    }

    /**
     * Fills the phone saved by the last successful login, then checks the SMS cache. While a
     * cached countdown is still running, the cached phone replaces the restored one.
     */
    override fun loadData() {
        if (view?.findViewById<EditText>(R.id.edt_phone) != null) {
            val phone = MMKV.defaultMMKV().getString("LoginPhone", "")
            if (phone != null && phone.length > 0) {
                requireView().findViewById<EditText>(R.id.edt_phone)?.setText(phone)
                val text: Editable = requireView().findViewById<EditText>(R.id.edt_phone).getText()
                Selection.setSelection(text, text.toString().length)
            }
        }
        // The entry is the map written by showSelected with keys count, time and phone. A missing
        // entry skips countdown resumption.
        val smsCache = CacheManager.getInstance().get("loginSmsCode", null) as Map<String, Any>?
        smsCache?.let { cache ->
            val cacheTimeMillis = System.currentTimeMillis()
            // A missing time defaults to the current time, which gives a zero difference and skips
            // resumption.
            val cachedTime = getTypedValue(cache, "time", cacheTimeMillis).toLong()
            val timeDiff = cacheTimeMillis - cachedTime
            // Only a positive elapsed time is used, so a stored time at or after the current clock
            // resumes nothing.
            if (timeDiff > 0) {
                val count = getTypedValue(cache, "count", 0L).toLong()
                // count is in seconds and timeDiff in milliseconds. Example: count 60 with 25,400
                // ms elapsed gives 60 - 25 = 35 seconds left, since integer division drops the
                // fraction.
                val remainingTime = count - timeDiff / 1000
                // At zero or below the countdown has expired, and the get-code button is left as
                // it is.
                if (remainingTime > 0) {
                    requireView().findViewById<RTextView>(R.id.rtv_get_code).isEnabled = false
                    requireView().findViewById<EditText>(R.id.edt_phone).setText(getTypedValue(cache, "phone", ""))
                    ViewUtils.moveCursorToEnd(requireView().findViewById<EditText>(R.id.edt_phone))
                    startCountdown(remainingTime)
                }
            }
        }
    }

    override fun setLoadStatus(type: LoadStatus) {
        EventBus.b().g(LoginDialogShowEvent(false, null))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rtv_get_code -> {
                val phone: String = requireView().findViewById<EditText>(R.id.edt_phone).getText().toString()
                // An invalid phone shows a toast and refocuses the field, and no request is sent.
                if (!PhoneNumberValidator.isPhoneNumber(phone)) {
                    ToastUtils.f("请填入正确的手机号!")
                    requireView().findViewById<EditText>(R.id.edt_phone).requestFocus()
                } else {
                    // The send request carries the phone plus type 1.
                    val params = ParamsBuilder.create(null, "phone", phone)
                    params.setInPojo("type", 1)
                    presenter.checkViewAttached()
                    presenter.view?.showMessage("正在发送验证码...")
                    val model = presenter.service as PhoneLoginRepository?
                    val requestBody = buildSignedBody(params)
                    // A null service makes requireNonNull throw before the request, so no code is
                    // sent.
                    Objects.requireNonNull(model)
                    val disposable = RetrofitManager.service.loginRegisterSmsSend(requestBody)
                        .b(LifecycleTransformer())
                        .i(SmsCodeConsumer(presenter), SmsCodeErrorConsumer(presenter), a_2.b, a_2.c)
                    presenter.addSubscription(disposable)
                }
            }
            R.id.rtv_login -> {
                val activity = activity
                // Login stops when a LoginActivity host rejects the agreement check. Other hosts
                // skip the check.
                if (activity is LoginActivity && !activity.checkAgreement()) {
                    return
                }
                // Phone and smsCode are sent exactly as typed.
                val requestData = ResponseData(null)
                requestData.setInPojo("phone", requireView().findViewById<EditText>(R.id.edt_phone).getText().toString())
                requestData.setInPojo("smsCode", requireView().findViewById<EditText>(R.id.edt_verification_code).getText().toString())
                presenter.checkViewAttached()
                presenter.view?.showMessage("登录中...")
                val model = presenter.service as PhoneLoginRepository?
                val requestBody = buildSignedBody(requestData)
                Objects.requireNonNull(model)
                val disposable = RetrofitManager.service.loginV2(requestBody)
                    .b(LifecycleTransformer())
                    .i(SmsLoginConsumer(presenter), SmsLoginErrorConsumer(presenter), a_2.b, a_2.c)
                presenter.addSubscription(disposable)
                f_2.b(requireView().findViewById<EditText>(R.id.edt_phone))
            }
        }
    }

    /**
     * On "0000" this saves login type sms, records the login and writes the phone to LoginPhone
     * for loadData to restore later. The activity finishes only when LoginHelper.login returns
     * true and an activity is attached. Any other code toasts the server note.
     */
    override fun showFileDetail(data: ResponseData) {
        if ("0000" == data.getRtCode()) {
            LoginHelper.saveLoginType("sms")
            val boolean = LoginHelper.login(data.outPojoWhole())
            MMKV.defaultMMKV().encode("LoginPhone", requireView().findViewById<EditText>(R.id.edt_phone).getText().toString())
            if (boolean && activity != null) {
                ActivityCompat.finishAfterTransition(requireActivity())
            }
        } else {
            ToastUtils.f(data.getRtNote())
        }
    }

    override fun showSelected(data: ResponseData) {
        // "0001" shows the server note and "0004" a fixed message. Any other code is silently
        // ignored.
        when (data.getRtCode()) {
            "0000" -> {
                ToastUtils.f(data.getRtNote())
                // Uses the server's countDown, or 60 when the response has none.
                val downTime = data.getOutFieldAs("countDown", 60L)
                val smsInfo = HashMap<String, Any>()
                smsInfo["count"] = downTime
                smsInfo["time"] = System.currentTimeMillis()
                smsInfo["phone"] = requireView().findViewById<EditText>(R.id.edt_phone).getText().toString()
                // The cache lifetime is given the same downTime value that drives the countdown.
                CacheManager.getInstance().put("loginSmsCode", smsInfo, downTime.toInt())
                startCountdown(downTime)
            }
            "0001" -> ToastUtils.f(data.getRtNote())
            "0004" -> ToastUtils.f("短信验证码已发送到您手机!")
        }
    }

    /**
     * Disposes any running countdown first, so two never run together. It then disables the
     * get-code button and builds the new timer with seconds as its count and CountdownConsumer as
     * its subscriber.
     */
    fun startCountdown(seconds: Long) {
        if (countdownDisposable != null && countdownDisposable?.isDisposed == false) {
            countdownDisposable?.dispose()
            countdownDisposable = null
        }
        val countdownTime = seconds
        requireView().findViewById<RTextView>(R.id.rtv_get_code).isEnabled = false
        countdownDisposable = e_2.d(1L, TimeUnit.SECONDS)
            .l(countdownTime)
            .b(LifecycleTransformer())
            .i(CountdownConsumer(this, countdownTime), a_2.d, a_2.b, a_2.c)
    }

    override fun showCodeMessage(errorMsg: String, code: Int, type: LoadStatus) {
        ToastUtils.f(errorMsg)
    }

    /**
     * Unlike setLoadStatus, this posts LoginDialogShowEvent with true and the given text.
     */
    override fun showMessage(text: String) {
        EventBus.b().g(LoginDialogShowEvent(true, text))
    }

    val presenter: ThirdServiceHolder by presenterLazy

    /**
     * Runs at construction, so the presenter is attached before the fragment has a view.
     */
    init {
        presenter.attachView(this)
    }

    /**
     * Example: an accepted phone with a three-character code leaves login disabled; the fourth
     * character enables it. The get-code button is not changed here.
     */
    fun updateLoginButton() {
        val isPhoneValid = PhoneNumberValidator.isPhoneNumber(requireView().findViewById<EditText>(R.id.edt_phone).getText())
        val isVerificationCodeValid = requireView().findViewById<EditText>(R.id.edt_verification_code).getText().length >= 4
        requireView().findViewById<RTextView>(R.id.rtv_login).isEnabled = isPhoneValid && isVerificationCodeValid
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        // Stops a countdown that is still running once the fragment is destroyed.
        if (countdownDisposable != null && countdownDisposable?.isDisposed == false) {
            countdownDisposable?.dispose()
            countdownDisposable = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        f_2.b(requireView().findViewById<EditText>(R.id.edt_phone))
        f_2.b(requireView().findViewById<EditText>(R.id.edt_verification_code))
        super.onStop()
    }

    override fun showStatusMessage(s: String?, type: LoadStatus) {}
}
