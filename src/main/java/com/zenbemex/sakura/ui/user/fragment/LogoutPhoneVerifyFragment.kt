/*
 * Runs the phone-code check for closing an account inside a LogoutAccountActivity, whose presenter
 * carries every request. The get-code button sends the stored user token to cancelMemberSmsSend,
 * and the cancel button opens a confirm dialog that passes the typed code and token to the
 * presenter's loadData. On load, a countdown resumes from the cached send time and count, so the
 * get-code button stays disabled across screen rebuilds. startCountdown keeps one live timer in
 * countdownDisposable.
 */
package com.zenbemex.sakura.ui.user.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.api.ApiServiceHolder
import cache.CacheManager
import app.callback.CountdownConsumer
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.ui.user.activity.LogoutAccountActivity
import dialog.showDoubleToastDialogDefault
import app.dispatch.PresenterCallback2 as GetCodeErrorConsumer
import app.dispatch.ResultConsumer3 as GetCodeResultConsumer
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.fragment_logout_phone_verify.*
import app.login.UserSessionStore
import app.rx.LifecycleTransformer
import app.rx.ThreadSwitcher
import app.util.buildSignedBody
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.Disposable

class LogoutPhoneVerifyFragment : BaseFragment(), View.OnClickListener {
    companion object {
        private const val ZERO = 0
    }

    override fun getLayoutId() = R.layout.fragment_logout_phone_verify

    override fun initView() {
        tv_phone.text = UserSessionStore.getValue("phone", "")

        edt_verification_code_b.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button turns on at four or more characters: "123" keeps it disabled, "1234"
                // enables it.
                rtv_cancel_account.isEnabled =
                    (edt_verification_code_b.text.length >= 4)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        rtv_get_code_b.setOnClickListener(this)
        rtv_cancel_account.setOnClickListener(this)

        // Starts disabled, since the watcher only runs after the first edit.
        rtv_cancel_account.isEnabled = false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rtv_get_code_b -> {
                // The presenter comes from the host activity, so a click outside
                // LogoutAccountActivity does nothing.
                if (activity !is LogoutAccountActivity) return
                val logoutAccountActivity = activity as LogoutAccountActivity
                val postData = ResponseData(null)
                val token =
                    MMKV.mmkvWithID("userLoginInfoFile").decodeString(
                        "userToken",
                        ""
                    )
                postData.setInPojo("token", token)
                val presenter = logoutAccountActivity.presenter
                // Loading is shown on the presenter's root view, and is skipped if that view is
                // null.
                presenter.checkViewAttached()
                presenter.rootView?.showLoading("正在获取验证码...")
                val requestBody = buildSignedBody(postData)
                // The result and error consumers are both bound to the activity's presenter, so
                // the outcome goes back through it.
                val disposable = ThreadSwitcher.ioToMain(
                    ApiServiceHolder.service.cancelMemberSmsSend(requestBody),
                    "RetrofitManager.service.…chedulerUtils.ioToMain())"
                ).i(
                    GetCodeResultConsumer(presenter),
                    GetCodeErrorConsumer(presenter),
                    qc.a_2.b,
                    qc.a_2.c
                )
                // The presenter keeps the disposable, which ties the request's life to the
                // presenter.
                presenter.addSubscription(disposable)
            }

            R.id.rtv_cancel_account -> {
                if (activity !is LogoutAccountActivity) return

                // fragmentManager is null when the fragment is detached, and then no dialog is
                // shown.
                val fragmentManager = fragmentManager

                if (fragmentManager != null) {
                    // The specModule block reads the code field and token when it runs, not when
                    // the dialog is built, so later edits are picked up.
                    fragmentManager.showDoubleToastDialogDefault(
                        dialogTag = "phoneVerify",
                        dialogTitle = "是否现在提交账号注销申请？",
                        negativeButtonText = "取消",
                        positiveButtonText = "确定",
                        specModule = {
                            val postData = ResponseData(null)
                            postData.setInPojo(
                                "code",
                                edt_verification_code_b.text.toString()
                            )
                            val token =
                                MMKV.mmkvWithID("userLoginInfoFile").decodeString(
                                    "userToken",
                                    ""
                                )
                            postData.setInPojo("token", token)

                            (activity as LogoutAccountActivity).presenter.loadData(
                                postData
                            )
                        }
                    )
                }
            }
        }
    }

    override fun loadData() {
        val currentTime = System.currentTimeMillis()
        // The current time is the default, so a missing key gives a difference of 0 and no
        // countdown starts.
        val cancelSmsCodeTime =
            CacheManager.getInstance().getLong("cancelSmsCodeTime", (currentTime).toLong())
        if (currentTime - cancelSmsCodeTime > 0) {
            val cancelSmsCodeCount =
                CacheManager.getInstance().getLong("cancelSmsCodeCount", 0L)
            // Remaining seconds are the cached count minus the whole seconds elapsed: a count of
            // 60 sent 30.5 s ago gives 60 - 30 = 30.
            val between = cancelSmsCodeCount - (currentTime - cancelSmsCodeTime) / 1000
            if (between > 0) {
                rtv_get_code_b.setEnabled(false)
                startCountdown(between)
            }
        }
    }

    /**
     * Holds the running timer so that a new countdown can cancel the one before it.
     */
    var countdownDisposable: Disposable? = null

    fun startCountdown(timeSeconds: Long) {
        // A timer that is still live is disposed first, so two countdowns never tick the button at
        // once.
        if (countdownDisposable != null) {
            if (!countdownDisposable!!.isDisposed) {
                countdownDisposable?.dispose()
                countdownDisposable = null
            }
        }

        // Disabled here as well, so that every caller gets a locked button for the whole
        // countdown.
        rtv_get_code_b.isEnabled = false

        // one tick per second, limited to the remaining seconds
        countdownDisposable =
            kc.e_2.d(1L, TimeUnit.SECONDS).l((timeSeconds))
                .b(LifecycleTransformer<Long>()).i(
                    CountdownConsumer(this, timeSeconds),
                    qc.a_2.d,
                    qc.a_2.b,
                    qc.a_2.c
                )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
