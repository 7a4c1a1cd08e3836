/*
 * Settings screen that shows the signed-in user's account state and turns each row tap into a
 * screen launch, a dialog, a stored flag or a signed network request. Account tips are read from
 * UserSessionStore, first in initView and later again when a SettingEvent arrives or a binding
 * popup reports back. The cancel-account and update requests run through a QuaternaryPresenter
 * that is attached when the object is built and detached in onDestroy. onUpdated reads
 * cancel-account data and opens LogoutAccountActivity, while onRemoved reads update data and opens
 * the update dialog; both branch on rtCode. Views are fetched through findView, which caches them
 * by id.
 */
package com.zenbemex.sakura.ui.setting.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import app.api.RetrofitManager
import app.common.JsonUtils2
import app.common.PhoneNumberValidator
import app.common.ScreenUtils
import app.text.StringUtils
import app.course.dialog.CancelClickListener
import app.dispatch.ResultDispatcher as CancelAccountErrorConsumer
import app.dispatch.ResultDispatcher2 as CancelAccountResultConsumer
import app.dispatch.ResultDispatcher as UpdateErrorConsumer
import app.dispatch.ResultConsumer2 as UpdateResultConsumer
import app.event2.SettingEvent
import app.listeners.CacheClearDialogListener
import app.listeners.ConfirmActionDialogListener
import app.login.AppUpdateManager
import app.login.FileUtils
import app.login.UserSessionStore
import app.login.popup.LoginPopupWindow
import app.presenter2.QuaternaryPresenter
import app.rx.ThreadSwitcher
import app.ui.PageRoute
import app.util.buildSignedBody
import app.util2.MarketIntentUtil
import app.view.ListChangeView
import app.view2.AppUtils as LoginHelper
import app.view2.ViewUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.Html5Activity
import com.zenbemex.sakura.base.bean.AppUpdateInfo
import com.zenbemex.sakura.base.bean.ShareInfo
import com.zenbemex.sakura.ui.user.activity.LogoutAccountActivity
import com.zenbemex.sakura.ui.user.activity.UserInformationCenterActivity
import com.zenbemex.sakura.view.customView.CustomSettingItemView
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.dialog.ShareShowDialog
import jsonpath.ResponseData
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import qc.a_2
import toast.dialog.DialogToastHelper
import ui.dialog2.CommonDialog

/**
 * 设置主界面
 */
@PageRoute
class SettingMainActivity : BaseWhiteStatusActivity(), View.OnClickListener, ListChangeView {
    /**
     * Lazily built on first use, which is the init block below, so the presenter exists and holds
     * this view before any lifecycle callback runs.
     */
    val presenter: QuaternaryPresenter by lazy { QuaternaryPresenter() }

    init {
        // Paired with detachView in onDestroy; both network requests call checkViewAttached and
        // use rootView, so they rely on this attachment.
        presenter.attachView(this)
    }

    /**
     * Fills the version and cache-size tips once; each part has its own try so a failure in one
     * still lets the other run.
     */
    override fun initListener() {
        var nowV = findView<CustomSettingItemView>(R.id.item_check_update).getTipsTV()
        try {
            // For example, version name "3.2.0" becomes the tip text "当前版本3.2.0".
            String.format("当前版本%s", AppUtils.getAppVersionName()).let {
                nowV.text = it
                ViewUtils.setVisible(nowV, true)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        try {
            // The text set here is what the clear-cache branch of onClick later compares against
            // "0.0".
            findView<CustomSettingItemView>(R.id.item_clear_cache).setTipStr(FileUtils.getCacheSize(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_main
    }

    override fun initData() {
    }

    /**
     * 刷新手机号tip
     */
    fun refreshPhoneTip() {
        var phoneItem=findView<CustomSettingItemView>(R.id.item_user_phone)
        var textPhone = phoneItem.getTipsTV()
        // An empty phone, which is also the default when the key is absent, counts as unbound and
        // gets the selected tip style.
        var phone = UserSessionStore.getValue("phone", "") as String
        if (TextUtils.isEmpty(phone)) {
            phoneItem.setTipStr("未绑定")
            textPhone.setSelected(true)
        } else {
            phoneItem.setTipStr("修改")
            textPhone.setSelected(false)
            // The masking only runs when PhoneNumberValidator accepts the number, because
            // substring(7) needs at least 7 characters; for example "13812345678" keeps its first
            // 3 and last 4 characters and shows as "138*****5678".
            if (PhoneNumberValidator.isValid(phone)) {
                phone = phone.substring(0, 3) + "*****" + phone.substring(7, phone.length)
            }
            phoneItem.setSmallStr(phone)
        }
    }

    /**
     * 刷新密码tip
     */
    fun refreshPasswordTip() {
        var passwordItem=findView<CustomSettingItemView>(R.id.item_user_password)
        var textPassword = passwordItem.getTipsTV()
        // The default of 1 means a missing key is treated as no password; only the value 0 shows
        // the password as set.
        var existsPwd = UserSessionStore.getValue("existsPwd", 1) as Int
        if (existsPwd == 0) {
            passwordItem.setTipStr("修改")
            textPassword.setSelected(false)
        } else {
            passwordItem.setTipStr("未设置")
            textPassword.setSelected(true)
        }
    }

    /**
     * 刷新qq绑定
     */
    fun refreshQqTip() {
        var qqItem=findView<CustomSettingItemView>(R.id.item_binding_qq)
        var textQq = qqItem.getTipsTV()
        // A missing key defaults to 1, so the row shows unbound unless the store holds exactly 0.
        var bindQq = UserSessionStore.getValue("bindQq", 1) as Int //0:已绑定
        if (bindQq == 0) {
            qqItem.setTipStr("换绑")
            textQq.setSelected(false)
        } else {
            qqItem.setTipStr("未绑定")
            textQq.setSelected(true)
        }
    }

    /**
     * 刷新微信绑定
     */
    fun refreshWechatTip() {
        var wechatItem=findView<CustomSettingItemView>(R.id.item_binding_wechat)
        var textWechat = wechatItem.getTipsTV()
        // Same rule as refreshQqTip: only a stored 0 counts as bound, and the default of 1 shows
        // unbound.
        var chBindWx = UserSessionStore.getValue("bindWx", 1) as Int //0:已绑定
        if (chBindWx == 0) {
            wechatItem.setTipStr("换绑")
            textWechat.setSelected(false)
        } else {
            wechatItem.setTipStr("未绑定")
            textWechat.setSelected(true)
        }
    }

    /**
     * Delivered on the main thread, so the refresh methods may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: SettingEvent?) {
        if (event != null) {   //刷新设置页面界面的操作发生改变
            // Type 0 refreshes the phone tip, 1 the password tip and 3 the nickname; any other
            // type, and a null event, leaves the screen unchanged.
            when (event.type) {
                0 -> {
                    refreshPhoneTip()
                }
                1 -> {
                    refreshPasswordTip()
                }
                3 -> {
                    findView<CustomSettingItemView>(R.id.item_user_info).setTipStr(
                        UserSessionStore.getValue("nickName", "") as String)
                }
            }
        }
    }

    /**
     * init ui in here
     */
    override fun initView() {
        (findView<RTextView>(R.id.rtv_login)).let {
            // The logout button gets two thirds of the screen width, so a 1080 px wide screen
            // gives it 720 px.
            ViewUtils.setWidth(it, ScreenUtils.getScreenWidth() * 2 / 3)
        }
        (findView<SwitchCompat>(R.id.sh_sound)).let {
            // The sound switch defaults to on when "key_play_sound" has never been written; the
            // ll_sound branch of onClick writes this key.
            var canPlaySound = MMKV.defaultMMKV().decodeBool("key_play_sound", true)
            it.setChecked(canPlaySound)
        }
        // When logged out, the logout button is hidden and gets no click listener, and the
        // user-info block is not made visible here.
        if (StringUtils.isEmpty(UserSessionStore.userToken)) {   //当前处于未登录
            findView<RTextView>(R.id.rtv_login).let {
                ViewUtils.setVisible(it, false)
            }
        } else {   //当前处于登录状态
            findView<LinearLayout>(R.id.ll_user_info).let {
                ViewUtils.setVisible(it, true)
            }
            val userInfo = UserSessionStore.userInfo
            // A non-empty token is taken to mean userInfo is present; if it is null the !! throws
            // a NullPointerException.
            val nickname = userInfo!!.nickName
            findView<CustomSettingItemView>(R.id.item_user_info).setTipStr(nickname)
            refreshPasswordTip()
            refreshPhoneTip()
            refreshWechatTip()
            refreshQqTip()
            findView<RTextView>(R.id.rtv_login).let {
                ViewUtils.setVisible(it, true)
            }
            findView<RTextView>(R.id.rtv_login).setOnClickListener(this)
        }
        // These rows get the click listener whether or not a user is logged in, so the onClick
        // branches must cope with the logged-out state.
        findView<CustomSettingItemView>(R.id.item_user_info).setOnClickListener(this)
        findView<CustomSettingItemView>(R.id.item_user_phone).setOnClickListener(this)
        findView<CustomSettingItemView>(R.id.item_user_password).setOnClickListener(this)
        findView<CustomSettingItemView>(R.id.item_cancel_account).setOnClickListener(this)
        findView<CustomSettingItemView>(R.id.item_contact_service).setOnClickListener(this)
        findView<CustomSettingItemView>(R.id.item_business_cooperation).setOnClickListener(this)
        findView<CustomSettingItemView>(R.id.item_about_us).setOnClickListener(this)
        findView<CustomSettingItemView>(R.id.item_binding_wechat).setOnClickListener(this)
        findView<CustomSettingItemView>(R.id.item_binding_qq).setOnClickListener(this)
        findView<CustomSettingItemView>(R.id.item_user_agreement).setOnClickListener(this)
        findView<CustomSettingItemView>(R.id.item_privacy_policy).setOnClickListener(this)
        findView<CustomSettingItemView>(R.id.item_clear_cache).setOnClickListener(this)
        findView<CustomSettingItemView>(R.id.item_check_update).setOnClickListener(this)
        findView<CustomSettingItemView>(R.id.item_share_app).setOnClickListener(this)
        findView<CustomSettingItemView>(R.id.item_app_score).setOnClickListener(this)
        findView<LinearLayout>(R.id.ll_sound).setOnClickListener(this)
    }

    /**
     * A single handler for every registered row, dispatched on the view id; an unknown id or a
     * null view does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.item_user_info -> {    //用户信息点击事件
                var intent = Intent(this, UserInformationCenterActivity::class.java)
                startActivity(intent)
            }
            R.id.item_user_phone -> {    //用户手机号点击事件
                var intent = Intent(this, PhoneBindingActivity::class.java)
                startActivity(intent)
            }
            R.id.item_user_password -> {    //密码绑定点击事件
                // A password can only be set after a phone is bound, so with no stored phone the
                // dialog offers the phone binding screen instead.
                if (TextUtils.isEmpty(UserSessionStore.getValue("phone", "") as String?)) {    //表示还没有绑定手机号
                    DialogToastHelper.showDoubleToastDialog(supportFragmentManager,
                        getLocalClassName(),
                        "你需要先绑定手机号才能设置密码，请问是否现在去绑定手机号?",
                        "取消",
                        "是",
                        true) {
                        this?.let {
                            var intent = Intent(it, PhoneBindingActivity::class.java)
                            it.startActivity(intent)
                        }
                    }
                } else {
                    var intent = Intent(this, PasswordSettingActivity::class.java)
                    startActivity(intent)
                }
            }
            R.id.item_cancel_account -> {    //注销账号
                // Does nothing unless LoginHelper.checkLogin accepts the current state.
                if (LoginHelper.checkLogin(this)) {
                    val userInfo = UserSessionStore.userInfo
                    val existsPwd = userInfo!!.existsPwd
                    // Cancelling is blocked only when the account has no password (existsPwd 1)
                    // and no phone, which leaves no way to verify the user.
                    if (existsPwd == 1 && TextUtils.isEmpty(userInfo.phone)) {
                        ToastUtils.f("您需要绑定了手机号或设置了密码才可以进行账号注销!")
                        return
                    }
                    // Request body carries only the token; buildSignedBody turns it into the body
                    // that is sent.
                    var data = ResponseData(null)
                    data.setInPojo("token", userInfo.userToken)
                    presenter.checkViewAttached()
                    // The loading view is shown before the request starts.
                    presenter.rootView?.showLoading("请稍后...")
                    val requestBody = buildSignedBody(data)
                    val disposable = ThreadSwitcher.applyIoToMain(RetrofitManager.service.beforeCancelMember(requestBody),
                        "RetrofitManager.service.\u2026chedulerUtils.ioToMain())")
                        .i(CancelAccountResultConsumer(presenter), CancelAccountErrorConsumer(presenter), a_2.b, a_2.c)
                    // The presenter keeps the subscription so its lifetime is tied to the
                    // presenter rather than to this click.
                    presenter.addSubscription(disposable)
                }
            }
            R.id.item_contact_service -> {    //联系客服点击事件
                var intent = Intent(this, CustomerServiceActivity::class.java)
                startActivity(intent)
            }
            R.id.item_business_cooperation -> {    //商务合作
                var intent = Intent(this, BusinessCooperationActivity::class.java)
                startActivity(intent)
            }
            R.id.item_about_us -> {   //关于我们
                var intent = Intent(this, AboutUsActivity::class.java)
                startActivity(intent)
            }
            R.id.item_binding_wechat -> {   //绑定微信
                var wayIdentity = "weixin"
                // The popup is used only to bind the "weixin" way; the callback re-reads the
                // stored binding state to refresh the tip.
                val loginPopupWindow = LoginPopupWindow(this, false)
                loginPopupWindow.useLoginFlow = false
                loginPopupWindow.useLoginFlow = false
                loginPopupWindow.callback = object : LoginPopupWindow.LoginWayCallback {
                    override fun onLoginWaySelected(identity: String?) {
                        g_2.d("绑定微信成功!")
                        refreshWechatTip()
                    }
                }
                loginPopupWindow.loginWith(wayIdentity)
            }
            R.id.item_binding_qq -> {    //绑定qq
                var wayIdentity = "qq"
                // Same flow as the wechat row but with the "qq" way, and on success it refreshes
                // the qq tip.
                val loginPopupWindow = LoginPopupWindow(this, false)
                loginPopupWindow.useLoginFlow = false
                loginPopupWindow.useLoginFlow = false
                loginPopupWindow.callback = object : LoginPopupWindow.LoginWayCallback {
                    override fun onLoginWaySelected(identity: String?) {
                        g_2.d("绑定QQ成功!")
                        refreshQqTip()
                    }
                }
                loginPopupWindow.loginWith(wayIdentity)
            }
            R.id.item_user_agreement -> {  //用户使用协议

                Intent(this, Html5Activity::class.java).let {
                    it.putExtra("url", "https://api.appvendor.example/useProtocol")
                    it.putExtra("title", "《用户使用协议》")
                    startActivity(it)
                }
            }
            R.id.item_privacy_policy -> {    //隐私政策

                Intent(this, Html5Activity::class.java).let {
                    it.putExtra("url", "https://api.appvendor.example/privacyProtocol")
                    it.putExtra("title", "《隐私政策》")
                    startActivity(it)
                }
            }
            R.id.item_clear_cache -> {    //清除缓存
                // The size check is a plain text comparison: any tip other than exactly "0.0",
                // including the default text if the size lookup failed, opens the confirm dialog.
                if (("0.0" != findView< CustomSettingItemView>(R.id.item_clear_cache).getTipsTV().getText()
                        .toString())
                ) {
                    val dialogClickListener = CacheClearDialogListener(this)
                    val builder = CommonDialog.Builder(this)
                    builder.setTitle("确认提示")
                    builder.setMessage("确定清除本应用的全部缓存？")
                    builder.cancelText = "取消"
                    // Cancel only closes the dialog through the shared CancelClickListener, while
                    // confirm goes to CacheClearDialogListener, which gets this activity.
                    builder.cancelListener = CancelClickListener
                    builder.confirmText = "是的"
                    builder.confirmListener = dialogClickListener
                    val alterDialog = builder.create()
                    alterDialog.show()
                } else {
                    ToastUtils.f("您的文件夹很干净~")
                }
            }
            R.id.item_check_update -> {    //检查更新
                var data = ResponseData(null)
                // Platform 0 and the app version from AppUtils.b() are sent so the server can
                // decide whether an update exists.
                data.setInPojo("platform", 0)
                data.setInPojo("version", AppUtils.b())
                presenter.checkViewAttached()
                presenter.rootView?.showLoading("检查更新...")
                val requestBody = buildSignedBody(data)
                val disposable = ThreadSwitcher.applyIoToMain(RetrofitManager.service.checkUpdate(requestBody),
                    "RetrofitManager.service.\u2026chedulerUtils.ioToMain())")
                    .i(UpdateResultConsumer(presenter), UpdateErrorConsumer(presenter), a_2.b, a_2.c)
                presenter.addSubscription(disposable)
            }
            R.id.item_share_app -> {    //分享APP
                var shareInfo = ShareInfo("日语考试，高分神器！",
                    "http://a.app.qq.com/o/simple.jsp?pkgname=com.zenbemex.sakura",
                    "这个APP太赞啦！高考日语、日语能力考做题必备！应有尽有！")
                // The title is set both as a field and on titleView, which may still be null at
                // this point, hence the safe call.
                var shareShowDialog = ShareShowDialog.Builder(this, shareInfo)
                shareShowDialog.title = "分享樱花斩给朋友"
                shareShowDialog.titleView?.setText("分享樱花斩给朋友")
                shareShowDialog.useAppLogoShare = true
                shareShowDialog.linkShareEnabled = true
                shareShowDialog.showDialog()
            }
            R.id.item_app_score -> {    //应用打分
                var marketPkgName: String = getString(R.string.sakura_market_package_name)
                try {
                    // Any exception, such as having no app that can open the market intent, ends
                    // in the toast below.
                    var intent: Intent = MarketIntentUtil.getMarketIntent(marketPkgName)
                    // The action is set to ACTION_VIEW here whatever the helper returned.
                    intent.action = Intent.ACTION_VIEW
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.f("您的手机没有安装Android应用市场")
                }
            }
            R.id.ll_sound -> {    //音效
                // The row toggles the switch and saves the new state under the same key initView
                // reads; only turning sound off shows a toast.
                if (((findView<SwitchCompat>(R.id.sh_sound)).isChecked())) {
                    ((findView<SwitchCompat>(R.id.sh_sound)).setChecked(false))
                    MMKV.defaultMMKV().encode("key_play_sound", false)
                    ToastUtils.f("音效已关闭!")
                } else {
                    ((findView<SwitchCompat>(R.id.sh_sound)).setChecked(true))
                    MMKV.defaultMMKV().encode("key_play_sound", true)
                }
            }
            R.id.rtv_login -> {        //退出登录
                // Logging out happens only if the user confirms; ConfirmActionDialogListener
                // handles that choice.
                LoginHelper.showDialog(this,
                    "是否退出当前账号?",
                    "取消",
                    "退出",
                    ConfirmActionDialogListener(this))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy so the presenter drops this view once the activity is gone.
        presenter.detachView()
    }

    /**
     * Branches on rtCode: "0000" continues the cancel flow, "0003" reports an expired login, and
     * any other code shows rtNote as a toast.
     */
    override fun onUpdated(responsedData: ResponseData) {
        val rtCode = responsedData.rtCode
        if (rtCode == "0000") {
            // An empty cancelText means the cancel flow can go straight on; a non-empty one is
            // shown to the user first in a confirm dialog.
            val cancelText = responsedData.getOutFieldAs("cancelText", "") as String?
            if (TextUtils.isEmpty(cancelText)) {
                val logId = responsedData.getOutFieldAs("logId", "") as String?
                val createTime = responsedData.getOutFieldAs("createTime", 0L) as Long?
                val intent = Intent(this, LogoutAccountActivity::class.java)
                // Type 1 is used for the direct path, while the dialog path below starts
                // LogoutAccountActivity with type 0, no logId and time 0.
                intent.putExtra("type", 1)
                if (!TextUtils.isEmpty(logId)) {
                    intent.putExtra("logId", logId)
                }
                // A createTime of 0, which is the default for a missing field, is left out of the
                // intent.
                if (createTime != 0L) {
                    intent.putExtra("createTime", createTime)
                }
                startActivity(intent)
            } else {
                DialogToastHelper.showDoubleToastDialog(supportFragmentManager,
                    "cancelCount",
                    cancelText,
                    "取消",
                    "去注销") { LogoutAccountActivity.start(this, 0, null, 0L) }
            }
        } else if (rtCode == "0003") {
            LoginHelper.showLoginExpired(this)
        } else {
            ToastUtils.f(responsedData.rtNote)
        }
    }

    /**
     * Only a "0000" reply with both a non-empty path and a non-empty version opens the update
     * dialog; every other "0000" reply reports the app as up to date.
     */
    override fun onRemoved(responsedData: ResponseData) {
        val rtCode = responsedData.rtCode
        if (rtCode == "0000") {
            val videoPath = responsedData.getOutFieldAs("path", "") as String?
            if (!TextUtils.isEmpty(videoPath)) {
                val newVer = responsedData.getOutFieldAs("version", "") as String?
                if (!TextUtils.isEmpty(newVer)) {
                    // The response map is turned into JSON and read back so it can be typed as
                    // AppUpdateInfo.
                    var str = JsonUtils2.toJson(responsedData.getOutPojoMap())
                    var updateItem = JsonUtils2.fromJson(str, AppUpdateInfo::class.java)
                    if (updateItem != null) {
                        // Saved only when parsing succeeds, so a failed parse leaves any earlier
                        // "updateInfo" entry in place.
                        MMKV.defaultMMKV().encode("updateInfo", updateItem)
                    }
                    val appUpdateManager = AppUpdateManager(this, updateItem)
                    // An update type of 1 opens the dialog with false and every other type with
                    // true.
                    if (appUpdateManager.updateInfo.type == 1) {
                        appUpdateManager.showDialog(false)
                    } else {
                        appUpdateManager.showDialog(true)
                    }
                    // Returning here skips the "already latest" toast below.
                    return
                }
            }
            ToastUtils.f("已经是最新版")
        } else if (rtCode == "0003") {
            LoginHelper.showLoginExpired(this)
        } else {
            ToastUtils.f(responsedData.rtNote)
        }
    }

    companion object {
        /**
         * JvmField makes this a static field for Java callers instead of a property reached
         * through the companion.
         */
        @JvmField
        val defaultIndex = 0
    }
    /**
     * Holds views found by findView, keyed by id.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // 查找View并缓存，未找到时返回null
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(idM: Int): T {
        var idl=idM
        var view = viewCache[idl]
        // Only successful lookups are cached, so a missing id is searched for again on each call.
        if (view == null) {
            view = findViewById<View>(idl)
            if (view != null) {
                viewCache[idl] = view
            }
        }
        // Unchecked cast: the caller's type argument must match the view that has this id.
        return view as T
    }



}
