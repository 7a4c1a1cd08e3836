/*
 * Lets a user reset a forgotten password by entering a phone number, an SMS code and a new
 * password. Three text watchers call updateSubmitEnabled after every edit, so the submit button
 * tracks all three fields together. Tapping get-code checks the phone, sends a signed request
 * through the presenter, and onAdded starts a one-second countdown and caches its start time so
 * initListener can resume it when the screen reopens. Tapping submit sends phone, password and
 * code, and onSaved handles the reply. The countdown subscription is shared between startCountdown
 * and onDestroy, and each disposes the previous one.
 */
package com.zenbemex.sakura.ui.setting.activity

import android.content.Context
import android.view.View
import android.widget.EditText
import launcher.ActivityLauncher
import app.callback.CountdownConsumer
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.k_2
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.view.customView.RTextView
import cache.CacheManager
import app.common.PhoneNumberValidator
import app.view.EditView
import app.dispatch.PresenterCallback2 as ResetPasswordConsumer
import app.dispatch.ResultConsumer3 as ResetPasswordErrorConsumer
import app.dispatch.ResultDispatcher2 as SmsCodeConsumer
import app.dispatch.ResultDispatcher as SmsCodeErrorConsumer
import io.reactivex.disposables.Disposable
import jsonpath.ResponseData
import functions.RxActions
import app.view2.AppUtils
import app.view2.ViewUtils
import app.presenter2.TertiaryPresenter
import app.api.RetrofitManager
import reactive.ApiObservable
import app.util.buildSignedBody
import app.util.getTypedValue
import app.rx.ThreadSwitcher
import task.HideControlsRunnable
import app.rx.LifecycleTransformer
import app.ui.EmptyTextWatcher
import java.util.HashMap
import java.util.concurrent.TimeUnit

class RetrievePasswordActivity : BaseWhiteStatusActivity(), View.OnClickListener,
    EditView {

    companion object {

        /**
         * 修改按钮点击状态
         */
        fun updateSubmitEnabled(activity: RetrievePasswordActivity) {
            // The button is enabled only when all three checks pass: a valid phone, a code of at
            // least 4 characters, and a password of 6 to 16 characters inclusive. For example, a
            // 5-character password keeps it disabled, and a 16-character one enables it.
            var enabled = false
            if (PhoneNumberValidator.isValid(activity.findViewById<EditText>(R.id.edt_phone).text)) {
                if (activity.findViewById<EditText>(R.id.edt_verification_code).text.length >= 4) {
                    val len = activity.findViewById<EditText>(R.id.edt_set_new_pwd).text.length
                    if (len in 6..16) {
                        enabled = true
                    }
                }
            }
            activity.findViewById<RTextView>(R.id.rtv_submit).isEnabled = enabled
        }

        @JvmStatic
        fun start(context: Context?) {
            if (context == null) return
            ActivityLauncher.launch(context, RetrievePasswordActivity::class.java)
        }
    }

    /**
     * The init block below reads this lazy property during construction, so the presenter is
     * created and attached before onCreate runs. It is detached in onDestroy.
     */
    private val presenter by lazy { TertiaryPresenter() }
    /**
     * Holds the running countdown so that a new countdown or onDestroy can dispose of it, which
     * keeps two intervals from ticking at once.
     */
    var mCountdownDispose: Disposable? = null

    init {
        presenter.attachView(this)
    }

    /**
     * Opens the loading dialog with the message and ignores flag. setLoadStatus is the call that
     * closes it.
     */
    override fun showStatusMessage(msg: String?, flag: LoadStatus) {
        toggleLoadingDialog(true, msg)
    }

    override fun showCodeMessage(msg: String, rtcode: Int, flag: LoadStatus) {
        ToastUtils.f(msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_retrieve_password
    }

    override fun initData() {

    }

    override fun initView() {
        findViewById<RTextView>(R.id.rtv_submit).setOnClickListener(this)
        // Starts disabled, because the watchers only re-enable it after the user edits the fields.
        findViewById<RTextView>(R.id.rtv_submit).isEnabled = false
        findViewById<RTextView>(R.id.rtv_get_code).setOnClickListener(this)
        /*
         * 监听手机号码输入情况
         */
        findViewById<EditText>(R.id.edt_phone).addTextChangedListener(object : EmptyTextWatcher() {
            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int, count: Int
            ) {
                updateSubmitEnabled(this@RetrievePasswordActivity)
            }
        })
        /*
         * 监听验证码输入情况
         */
        findViewById<EditText>(R.id.edt_verification_code).addTextChangedListener(object :
            EmptyTextWatcher() {
            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int, count: Int
            ) {
                updateSubmitEnabled(this@RetrievePasswordActivity)
            }
        })
        findViewById<EditText>(R.id.edt_set_new_pwd).addTextChangedListener(object :
            EmptyTextWatcher() {
            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int, count: Int
            ) {
                updateSubmitEnabled(this@RetrievePasswordActivity)
            }
        })
    }

    override fun initListener() {
        // 恢复未结束的验证码倒计时
        val cached = CacheManager.getInstance().get("forgotPwdSmsCode", null) as HashMap<String, Any?>?
        if (cached == null) return
        val now = System.currentTimeMillis()
        // A missing time defaults to now, so delta becomes 0 and nothing is restored.
        val last = getTypedValue(cached, "time", now)
        val delta = now - last
        if (delta > 0) {
            val count = getTypedValue(cached, "count", 0L)
            // Seconds left, using integer division. For example, with count 60 and the code sent
            // 25,400 ms ago, delta / 1000 is 25, so rest is 35. A result of 0 or less skips the
            // restore.
            val rest = count - delta / 1000
            if (rest > 0) {
                findViewById<RTextView>(R.id.rtv_get_code).isEnabled = false
                // Refills the phone the code was sent to, so the restored countdown matches the
                // number shown.
                val phone = getTypedValue(cached, "phone", "")
                findViewById<EditText>(R.id.edt_phone).setText(phone)
                val edtPhone = findViewById<EditText>(R.id.edt_phone)
                ViewUtils.showSoftInput(edtPhone)
                startCountdown(rest)
            }
        }
        k_2.a_5.postDelayed(HideControlsRunnable(this), 300)
    }

    /**
     * Any countdown still live is disposed first, so only one interval drives the get-code button.
     */
    private fun startCountdown(rest: Long) {
        if (mCountdownDispose != null) {
            if (!mCountdownDispose!!.isDisposed) {
                mCountdownDispose!!.dispose()
                mCountdownDispose = null
            }
        }
        findViewById<RTextView>(R.id.rtv_get_code).isEnabled = false
        // take(rest) stops the one-second interval after rest ticks. For example, rest 35 gives 35
        // emissions over about 35 seconds. CountdownConsumer is given the same rest value.
        mCountdownDispose = ApiObservable.interval(1L, TimeUnit.SECONDS)
            .take(rest)
            .compose(LifecycleTransformer())
            .subscribe(
                CountdownConsumer(this, rest),
                RxActions.onErrorMissing,
                RxActions.emptyAction,
                RxActions.emptyConsumer
            )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rtv_get_code -> {
                // With an invalid phone the method shows the message, focuses the field and
                // returns without sending a request.
                if (!PhoneNumberValidator.isValid(
                        findViewById<EditText>(R.id.edt_phone).text.toString()
                    )
                ) {
                    ToastUtils.f("请输入正确的手机号码!")
                    findViewById<EditText>(R.id.edt_phone).requestFocus()
                    return
                }
                // The fields are collected into a ResponseData and then turned into the request
                // with buildSignedBody.
                val obj = ResponseData(null)
                obj.setInPojo("phone", findViewById<EditText>(R.id.edt_phone).text.toString())
                // The view is checked before rootView is used. The safe call skips the message if
                // rootView is null.
                presenter.checkViewAttached()
                presenter.rootView?.showStatusMessage("正在发送验证码...")
                val requestBody = buildSignedBody(obj)
                val disposable = ThreadSwitcher.ioToMain(
                    RetrofitManager.service.forgotPwdSmsSend(requestBody),
                    "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
                ).subscribe(
                    SmsCodeConsumer(presenter),
                    SmsCodeErrorConsumer(presenter),
                    RxActions.emptyAction,
                    RxActions.emptyConsumer
                )
                // Registering the subscription with the presenter ties the request to the
                // presenter's own subscription handling.
                presenter.addSubscription(disposable)
            }
            // The fields are not checked again here. The button can only be clicked once
            // updateSubmitEnabled has enabled it.
            R.id.rtv_submit -> {
                val obj = ResponseData(null)
                obj.setInPojo("phone", findViewById<EditText>(R.id.edt_phone).text.toString())
                obj.setInPojo(
                    "password",
                    findViewById<EditText>(R.id.edt_set_new_pwd).text.toString()
                )
                obj.setInPojo(
                    "code",
                    findViewById<EditText>(R.id.edt_verification_code).text.toString()
                )
                presenter.checkViewAttached()
                presenter.rootView?.showStatusMessage("设置中...")
                val requestBody = buildSignedBody(obj)
                val disposable = ThreadSwitcher.ioToMain(
                    RetrofitManager.service.forgotPwd(requestBody),
                    "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
                ).subscribe(
                    ResetPasswordConsumer(presenter),
                    ResetPasswordErrorConsumer(presenter),
                    RxActions.emptyAction,
                    RxActions.emptyConsumer
                )
                presenter.addSubscription(disposable)
            }
        }
    }

    override fun setLoadStatus(flag: LoadStatus) {
        toggleLoadingDialog(false)
    }

    /**
     * The presenter is detached first, and then any live countdown is stopped so it does not keep
     * running after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        if (mCountdownDispose != null) {
            if (!mCountdownDispose!!.isDisposed) {
                mCountdownDispose!!.dispose()
                mCountdownDispose = null
            }
        }
    }

    /**
     * Handles the send-code reply by rtCode. On 0000 it uses the server's countDown, or 60 if that
     * is absent. It caches count, time and phone so initListener can resume the countdown, and it
     * passes the count to the cache as well. Codes 0001 and 0004 only show a message, and any
     * other code does nothing.
     */
    override fun onAdded(response: ResponseData) {
        when (response.rtCode) {
            "0000" -> {
                ToastUtils.f(response.rtNote)
                val count = response.getOutFieldAs("countDown", 60L)
                val obj = HashMap<String, Any?>()
                obj["count"] = count
                obj["time"] = System.currentTimeMillis()
                obj["phone"] = findViewById<EditText>(R.id.edt_phone).text.toString()
                CacheManager.getInstance().put("forgotPwdSmsCode", obj, count.toInt())
                startCountdown(count)
                findViewById<EditText>(R.id.edt_verification_code).requestFocus()
            }
            "0001" -> ToastUtils.f(response.rtNote)
            "0004" -> ToastUtils.f("短信验证码已发送到您手机!")
        }
    }

    /**
     * On 0000 the activity closes, 0003 goes to showLoginExpired, and any other code shows the
     * server's rtNote.
     */
    override fun onSaved(response: ResponseData) {
        when (response.rtCode) {
            "0000" -> {
                ToastUtils.f("恭喜,已成功设置新的密码!")
                finish()
            }
            "0003" -> AppUtils.showLoginExpired(this)
            else -> ToastUtils.f(response.rtNote)
        }
    }

}
