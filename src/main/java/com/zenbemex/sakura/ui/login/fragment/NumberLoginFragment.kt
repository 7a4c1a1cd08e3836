/*
 * Password login screen: the login button is enabled only while the phone field passes
 * PhoneNumberValidator and the password has at least six characters. Tapping it sends phone and
 * password as a signed body to loginV2 through a presenter that is created lazily and attached to
 * this fragment in initView. The result comes back in showFileInfo. On return code "0000" it
 * records the login, saves the phone under the MMKV key LoginPhone and finishes the activity.
 * restoreSavedPhone reads that key back, so a later visit starts with the last successful phone
 * number. The presenter is detached again in onDestroy.
 */
package com.zenbemex.sakura.ui.login.fragment

import android.text.Editable
import android.text.InputType
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import app.api.RetrofitManager
import app.common.PhoneNumberValidator
import app.dispatch.ResultDispatcher2 as PasswordLoginConsumer
import app.dispatch.ResultDispatcher as PasswordLoginErrorConsumer
import app.event2.LoginDialogShowEvent
import app.login.LoginHelper
import app.provider.SecondServiceHolder
import app.placeholder.Placeholder as NumberLoginRepository
import app.rx.LifecycleTransformer
import app.util.buildSignedBody
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.login.activity.LoginActivity
import com.zenbemex.sakura.view.customView.RTextView
import filecallback.FileNameView
import jsonpath.ResponseData
import org.greenrobot.eventbus.EventBus
import qc.a_2
import java.util.Objects

class NumberLoginFragment : BaseFragment(), View.OnClickListener, FileNameView {

    /**
     * Created on first access to presenter, which happens in initView before any click listener is
     * registered.
     */
    private val presenterLazy = lazy {
        SecondServiceHolder()
    }

    override fun getLayoutId(): Int = R.layout.fragment_number_login

    /**
     * The presenter is attached before the listeners are set, because the login click routes its
     * results back to this view through the presenter. Both watchers recompute the button state on
     * every edit, so the button always follows the current field contents.
     */
    override fun initView() {
        presenter.attachView(this)
        requireView().findViewById<ImageView>(R.id.iv_show_password).setOnClickListener(this)
        requireView().findViewById<RTextView>(R.id.rtv_login).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.edt_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateLoginButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        requireView().findViewById<EditText>(R.id.edt_password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateLoginButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Setting the saved phone fires the phone watcher, which updates the button state.
        restoreSavedPhone()
    }

    /**
     * Recomputes the button for text already in the fields, then restores the saved phone.
     * restoreSavedPhone returns early when there is no view or phone field.
     */
    override fun loadData() {
        updateLoginButton()
        restoreSavedPhone()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The eye icon's selected state marks that the password is currently shown. Each tap
            // switches between masked and visible input and flips that state.
            R.id.iv_show_password -> {
                if (requireView().findViewById<ImageView>(R.id.iv_show_password).isSelected) {
                    requireView().findViewById<EditText>(R.id.edt_password).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    requireView().findViewById<ImageView>(R.id.iv_show_password).setSelected(false)
                } else {
                    requireView().findViewById<EditText>(R.id.edt_password).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                    requireView().findViewById<ImageView>(R.id.iv_show_password).setSelected(true)
                }
                // Puts the cursor after the last character so typing continues at the end after
                // the input type change.
                val text: Editable = requireView().findViewById<EditText>(R.id.edt_password).getText()
                Selection.setSelection(text, text.toString().length)
            }
            R.id.rtv_login -> {
                val activity = activity
                // Login stops here when the host is a LoginActivity whose agreement check fails.
                // Any other host skips the check.
                if (activity is LoginActivity && !activity.checkAgreement()) {
                    return
                }
                // Phone and password are sent exactly as typed, without trimming.
                val requestData = ResponseData(null)
                requestData.setInPojo("phone", requireView().findViewById<EditText>(R.id.edt_phone).getText().toString())
                requestData.setInPojo("password", requireView().findViewById<EditText>(R.id.edt_password).getText().toString())
                presenter.checkViewAttached()
                presenter.view?.showMessage("登录中...")
                val model = presenter.service as NumberLoginRepository?
                val requestBody = buildSignedBody(requestData)
                // A null service makes requireNonNull throw before the request is built, so
                // nothing is sent.
                Objects.requireNonNull(model)
                val disposable = RetrofitManager.service.loginV2(requestBody)
                    .b(LifecycleTransformer())
                    .i(PasswordLoginConsumer(presenter), PasswordLoginErrorConsumer(presenter), a_2.b, a_2.c)
                presenter.addSubscription(disposable)
                f_2.b(requireView().findViewById<EditText>(R.id.edt_phone))
            }
        }
    }

    /**
     * "0000" counts as success. Any other code shows the server note in a toast centred by gravity
     * 17 (Gravity.CENTER).
     */
    override fun showFileInfo(data: ResponseData) {
        if ("0000" == data.getRtCode()) {
            LoginHelper.saveLoginType("password")
            val boolean = LoginHelper.login(data.outPojoWhole())
            // The phone is stored even when LoginHelper.login returns false, so the field is
            // prefilled next time either way.
            MMKV.defaultMMKV().encode("LoginPhone", requireView().findViewById<EditText>(R.id.edt_phone).getText().toString())
            // The activity finishes only when login reports true and the fragment still has an
            // activity.
            if (boolean && activity != null) {
                ActivityCompat.finishAfterTransition(requireActivity())
            }
        } else {
            ToastUtils().apply {
                setGravity(17, 0, 0)
            }.c(data.getRtNote())
        }
    }

    override fun showCodeMessage(errorMsg: String, code: Int, type: LoadStatus) {
        ToastUtils.f(errorMsg)
    }

    /**
     * Both this and showMessage post LoginDialogShowEvent(false, null), so this screen never
     * displays the text passed in.
     */
    override fun setLoadStatus(type: LoadStatus) {
        EventBus.b().g(LoginDialogShowEvent(false, null))
    }

    override fun showMessage(text: String) {
        EventBus.b().g(LoginDialogShowEvent(false, null))
    }

    override fun showStatusMessage(s: String?, type: LoadStatus) {}

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    val presenter: SecondServiceHolder by presenterLazy

    /**
     * Example: an accepted phone with a five-character password leaves the button disabled; typing
     * the sixth character enables it.
     */
    fun updateLoginButton() {
        val isPhoneValid = PhoneNumberValidator.isPhoneNumber(requireView().findViewById<EditText>(R.id.edt_phone).getText())
        val isPasswordValid = requireView().findViewById<EditText>(R.id.edt_password).getText().length >= 6
        requireView().findViewById<RTextView>(R.id.rtv_login).isEnabled = isPhoneValid && isPasswordValid
    }

    /**
     * Returns without reading MMKV when the fragment has no view or the layout has no phone field.
     * An empty stored value leaves the field unchanged. Otherwise the field is filled and the
     * cursor is put at the end.
     */
    fun restoreSavedPhone() {
        if (view?.findViewById<EditText>(R.id.edt_phone) == null) {
            return
        }
        val savedPhone = MMKV.defaultMMKV().decodeString("LoginPhone", "")
        if (!savedPhone.isEmpty()) {
            requireView().findViewById<EditText>(R.id.edt_phone)?.setText(savedPhone)
            val text: Editable = requireView().findViewById<EditText>(R.id.edt_phone).text
            Selection.setSelection(text, text.toString().length)
        }
    }

    override fun onStop() {
        f_2.b(requireView().findViewById<EditText>(R.id.edt_phone))
        f_2.b(requireView().findViewById<EditText>(R.id.edt_password))
        super.onStop()
    }
}
