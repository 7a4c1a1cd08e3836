/*
 * Runs the password check for closing an account when hosted by LogoutAccountActivity. A text
 * watcher enables the cancel button only for a password of a set length. Confirming the dialog
 * sends the password and the stored user token to the activity presenter's loadData, and a second
 * button opens RetrievePasswordActivity.
 */
package com.zenbemex.sakura.ui.user.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.ui.setting.activity.RetrievePasswordActivity
import com.zenbemex.sakura.ui.user.activity.LogoutAccountActivity
import dialog.showDoubleToastDialogDefault
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.fragment_logout_pwd_verify.*

class LogoutPwdVerifyFragment : BaseFragment(), View.OnClickListener {
    companion object {
        private const val ZERO = 0
    }

    override fun getLayoutId() = R.layout.fragment_logout_pwd_verify

    override fun initView() {

        edt_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enabled only for lengths 6 to 16 inclusive: 5 characters stay disabled, 6 and 16
                // enable it, and 17 disables it again. `and` checks both sides, which is harmless
                // here.
                rtv_cancel_account.isEnabled =
                    (edt_password.text.length > ZERO + 5) and (edt_password.text.length < ZERO + 17)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        rtv_cancel_account.setOnClickListener(this)
        // Stays disabled until the first edit calls the watcher.
        rtv_cancel_account.isEnabled = false

        rtv_retrieve_pwd.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rtv_cancel_account -> {
                // The submit block casts activity to LogoutAccountActivity, so the dialog is
                // offered only under that host.
                if (activity is LogoutAccountActivity) {
                    val fragmentManager = fragmentManager

                    if (fragmentManager != null) {
                        // The block runs when the dialog calls it and reads the password field at
                        // that moment.
                        fragmentManager.showDoubleToastDialogDefault(
                            dialogTag = "pwdVerify",
                            dialogTitle = "是否现在提交账号注销申请？",
                            negativeButtonText = "取消",
                            positiveButtonText = "确定",
                            specModule = {
                                val postData = ResponseData(null)
                                postData.setInPojo(
                                    "pwd",
                                    edt_password.text.toString()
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

            R.id.rtv_retrieve_pwd -> {
                // Independent of the host type, this simply starts the retrieval screen with the
                // fragment's context.
                RetrievePasswordActivity.start(context)
            }
        }
    }

    override fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
