/*
 * Sets a first login password or changes an existing one, choosing the mode from the stored
 * "existsPwd" flag. Text watchers enable submit only when both fields hold 6 to 16 characters.
 * Submit builds a ResponseData request and sends it through the presenter attached at
 * construction, which reports back through showItem and the status callbacks. On success the flag
 * is set to 0, a SettingEvent is posted and the screen closes. The presenter is detached in
 * onDestroy.
 */
package com.zenbemex.sakura.ui.setting.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.event2.SettingEvent
import app.listeners.MmkvValueDispatcher
import app.login.UserSessionStore
import app.presenter2.DataRequestPresenter
import app.view.ItemListView
import app.view2.ViewUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.view.customView.RTextView
import jsonpath.ResponseData
import org.greenrobot.eventbus.EventBus

/**
 * 设置登录密码 或 修改密码
 */
class PasswordSettingActivity : BaseWhiteStatusActivity(), View.OnClickListener, ItemListView {

	/**
	 * Created on first access, which is the init block, so the presenter exists as soon as the
	 * activity is constructed.
	 */
	private val presenterLazy: Lazy<DataRequestPresenter> = lazy {
		DataRequestPresenter()
	}

	/**
	 * Attaching here runs before onCreate; the matching detachView is in onDestroy.
	 */
	init {
		getPresenter().attachView(this)
	}

	fun getPresenter(): DataRequestPresenter = presenterLazy.value

	/**
	 * 1 means setting a first password, any other value means changing it; it drives both the UI
	 * in initView and the request fields in onClick.
	 */
	private var pwdMode = 1

	/**
	 * The second field is only measured when the first passes, for example lengths 5 and 8 give
	 * false, and 6 and 16 give true. Lengths are of the untrimmed text.
	 */
	private fun updateSubmitState(activity: PasswordSettingActivity) {
		val p1 = activity.findViewById<EditText>(R.id.edt_psw_1).text.length
		var aBoolean = (p1 in 6..16)
		if (aBoolean) {
			val p2 = activity.findViewById<EditText>(R.id.edt_psw_2).text.length
			aBoolean = (p2 in 6..16)
		}
		activity.findViewById<RTextView>(R.id.rtv_submit).isEnabled = aBoolean

	}

	override fun getLayoutId(): Int = R.layout.activity_password_setting

	override fun initListener() {

	}

	/**
	 * Any load status closes the loading dialog; the type is not examined.
	 */
	override fun setLoadStatus(type: LoadStatus) {
		toggleLoadingDialog(false)
	}

	/**
	 * Status messages open the loading dialog with the message text.
	 */
	override fun showStatusMessage(msg: String?, type: LoadStatus) {
		toggleLoadingDialog(true, msg)
	}

	override fun initData() {

	}

	override fun initView() {
		// 1：设置登录密码，0：修改登录密码
		pwdMode = UserSessionStore.getValue("existsPwd", 1)
		if (pwdMode == 1) {
			findViewById<TextView>(R.id.tv_title).text = "设置登录密码"
			findViewById<EditText>(R.id.edt_psw_1).hint = "设置密码"
			findViewById<EditText>(R.id.edt_psw_2).hint = "确认密码"
			// The retrieve link is hidden in set mode and only gets a click listener in change
			// mode.
			ViewUtils.setVisible(findViewById<TextView>(R.id.rtv_retrieve), false)
		} else {
			findViewById<TextView>(R.id.tv_title).text = "修改登录密码"
			findViewById<EditText>(R.id.edt_psw_1).hint = "输入旧密码"
			findViewById<EditText>(R.id.edt_psw_2).hint = "设置新密码"
			ViewUtils.setVisible(findViewById<TextView>(R.id.rtv_retrieve), true)
			findViewById<TextView>(R.id.rtv_retrieve).setOnClickListener(this)
		}
		// Each change in either field re-evaluates the submit button.
		findViewById<EditText>(R.id.edt_psw_1).addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				updateSubmitState(this@PasswordSettingActivity)
			}

			override fun afterTextChanged(s: Editable?) {
			}

		})
		findViewById<EditText>(R.id.edt_psw_2).addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				updateSubmitState(this@PasswordSettingActivity)
			}

			override fun afterTextChanged(s: Editable?) {
			}

		})
		findViewById<RTextView>(R.id.rtv_submit).setOnClickListener(this)
		// Submit starts disabled until a text change makes both lengths valid.
		findViewById<RTextView>(R.id.rtv_submit).isEnabled = false
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.rtv_submit -> {
				KeyboardUtils.hideSoftInput(this)
				// Both values are trimmed here, while updateSubmitState measured the raw text.
				val pwd1 = findViewById<EditText>(R.id.edt_psw_1).text.toString().trim()
				val pwd2 = findViewById<EditText>(R.id.edt_psw_2).text.toString().trim()
				when (pwdMode) {
					1 -> {
						// In set mode the two entries must match exactly; otherwise a toast is
						// shown and nothing is sent.
						if (pwd1 == pwd2) {
							val requestData = ResponseData()
							MmkvValueDispatcher.dispatchStoredString(
								"userLoginInfoFile",
								"userToken",
								"",
								"mmkvWithID(USER_LOGIN_FI\u2026g(UserInfo.KEY_TOKEN, \"\")",
								requestData,
								"token"
							)
							// Only the confirmed value is sent as the password.
							requestData.setInPojo("password", pwd2)
							getPresenter().submit(requestData)
						} else {
							ToastUtils.showShort("两次输入的密码不一致!")
						}
					}
					else -> {
						// In change mode there is no equality check: the first field is the old
						// password, the second the new one.
						val requestData = ResponseData()
						MmkvValueDispatcher.dispatchStoredString(
							"userLoginInfoFile",
							"userToken",
							"",
							"mmkvWithID(USER_LOGIN_FI\u2026g(UserInfo.KEY_TOKEN, \"\")",
							requestData,
							"token"
						)

						requestData.setInPojo("oldPwd", pwd1)
						requestData.setInPojo("password", pwd2)
						getPresenter().submit(requestData)
					}
				}
			}
			R.id.rtv_retrieve -> {
				startActivity(Intent(this, RetrievePasswordActivity::class.java))
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		getPresenter().detachView()
	}

	override fun showItem(data: ResponseData) {
		// "0000" is handled as success; the server note is shown as a toast in both branches.
		if (data.getRtCode() == "0000") {
			ToastUtils.showShort(data.getRtNote())

			// Storing 0 makes the next visit open in change mode.
			UserSessionStore.putValue("existsPwd", 0)
			EventBus.getDefault().post(SettingEvent(1))

			finish()
		} else {
			ToastUtils.showShort(data.getRtNote())
		}
	}

	/**
	 * Failures from the presenter are shown only as a short toast.
	 */
	override fun showCodeMessage(errorMsg: String, rtCode: Int, type: LoadStatus) {
		ToastUtils.showShort(errorMsg)
	}

}
