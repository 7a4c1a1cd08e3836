/*
 * Shows a centered login popup offering WeChat and QQ sign-in through ShareSDK, under a line with
 * tappable user agreement and privacy policy titles. Constructing it with logout = true first
 * wipes the stored login data, signs out of the TUI IM session and posts a LoginEvent. A platform
 * tap records loginWay, shows the loading dialog and asks ShareSDK for the user's profile. The
 * listener's onComplete packs the platform fields into a ResponseData, then either logs in or,
 * when useLoginFlow is false, binds the account with the stored user token. Results and errors go
 * to runnables and subscribers built with this popup, so they share its loadingDialog, token and
 * listener state.
 */
package app.login.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiServiceHolder
import app.auth.AuthEvent
import app.common.FileUtils
import app.common.JsonUtils2
import app.common.ScreenUtils
import app.dialog.DismissListener
import app.event.ResultDispatcher
import app.event.ViewUpdateDispatcher
import app.event2.LoginEvent
import app.login.AppPaths
import app.login.ImLogoutCallback
import app.rx.LifecycleTransformer
import app.rx.RxActions
import app.tasks.SwitchRunnable
import app.ui.task.DispatchRunnable
import app.ui2.ActionConsumer
import app.util.ColorUtils
import app.util.buildSignedBody
import app.util.dpToPx
import app.util.getTypedValue
import app.view2.AppUtils
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.PlatformDb
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.k_2
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tuicore.TUILogin
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.dialog.LoadingNormalDialogFragment
import jsonpath.ResponseData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import question.ViewClickHandler

/**
 * The context must be an Activity for showAtCenter and an AppCompatActivity for toggleLoading,
 * since both cast it without a check.
 */
@SuppressLint("WrongConstant")
class LoginPopupWindow @JvmOverloads constructor(
    val context: Context,
    logout: Boolean = false
) : PopupWindow(context), View.OnClickListener {

    /**
     * Created lazily by toggleLoading on the first show and reused afterwards, so repeated logins
     * never stack several dialogs.
     */
    var loadingDialog: LoadingNormalDialogFragment? = null

    var wechatButton: ImageView? = null
    var qqButton: ImageView? = null
    var agreementText: TextView? = null

    var platformListener: PlatformActionListener? = null
    var callback: LoginWayCallback? = null
    /**
     * Set by loginWith before authorization starts and read back in onComplete to choose which
     * profile fields are sent.
     */
    var loginWay: String? = null
    /**
     * JSON of the request built in onComplete, captured before the bind path adds the stored user
     * token.
     */
    var token: String? = null
    /**
     * Chooses between loginV2 (true) and updateMemberInfo with the saved user token (false) once
     * authorization completes.
     */
    var useLoginFlow: Boolean = true

    // When set, the platform listener is dropped once the loading dialog is hidden
    var releaseListenerOnHide: Boolean = false

    /** releaseListenerOnHide under the name MineFragment sets. */
    var clearListenerOnHide: Boolean
        get() = releaseListenerOnHide
        set(value) { releaseListenerOnHide = value }

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.pop_up_login, null)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(ViewClickHandler(this))
        wechatButton = view.findViewById(R.id.iv_wechat)
        qqButton = view.findViewById(R.id.iv_qq)
        agreementText = view.findViewById<TextView>(R.id.tv_user_agreement)
        // Without LinkMovementMethod the click spans attached below would draw but never receive
        // taps.
        agreementText?.movementMethod = LinkMovementMethod.getInstance()

        // Each title goes through its own SpanUtils builder with the primary color and its own
        // click span. The prefix is then inserted at index 0 and the joiner and second title
        // appended, so only the two titles carry spans and the lead-in stays plain text.
        val agreementUtils = SpanUtils()
        agreementUtils.b()
        agreementUtils.x = 0
        agreementUtils.b = "《用户使用协议》"
        agreementUtils.d = ColorUtils.getColor(R.color.primary)
        agreementUtils.setClickSpan(UserAgreementClickSpan())
        val agreementBuilder = agreementUtils.c()
        val privacyUtils = SpanUtils()
        privacyUtils.b()
        privacyUtils.x = 0
        privacyUtils.b = "《隐私政策》"
        privacyUtils.d = ColorUtils.getColor(R.color.primary)
        privacyUtils.setClickSpan(PrivacyClickSpan())
        val privacyBuilder = privacyUtils.c()
        agreementBuilder.insert(0, "注册帐号代表您同意")
        agreementBuilder.append("和")
        agreementBuilder.append(privacyBuilder)
        agreementText?.text = agreementBuilder
        wechatButton?.setOnClickListener(this)
        qqButton?.setOnClickListener(this)
        this.setOnDismissListener(DismissListener(this))

        setContentView(view)
        // Leaves a margin at the sides. For example, a 1080 px wide screen where dpToPx(38) gives
        // 114 px yields a 966 px wide popup.
        width = ScreenUtils.getScreenWidth() - dpToPx(38)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        (this as PopupWindow).animationStyle = R.style.AnimationBottomStyle
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        isFocusable = true
        // A fully transparent drawable, so only the inflated layout's own background is visible.
        setBackgroundDrawable(ColorDrawable(0))
        setOnDismissListener(app.popup.DismissListener(this))

        // Logout clears the userLoginInfoFile store that the bind path later reads userToken from,
        // removes the cached welcome picture key and file, and ends the IM session before
        // announcing it with LoginEvent(1).
        if (logout) {
            MMKV.mmkvWithID("userLoginInfoFile").clearAll()
            MMKV.defaultMMKV().removeValueForKey("key_orz_welcome_pic")
            FileUtils.delete(AppPaths.welcomePicFile)
            TUILogin.logout(ImLogoutCallback())
            ToastUtils().apply {
                setGravity(Gravity.CENTER, 0, 0)
                c("已退出!")
            }
            EventBus.b().g(LoginEvent(1))
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The layouts have no Huawei login view (R.id holds none), so loginWith("huawei") is never clicked.
            R.id.iv_wechat -> loginWith("weixin")
            R.id.iv_qq -> loginWith("qq")
        }
    }

    fun showAtCenter(parent: View) {
        val activity = context as Activity
        // Showing a window on a finishing or destroyed activity would fail, so the call returns
        // without dimming or showing anything.
        if (activity.isFinishing || activity.isDestroyed) return

        // Dims the host window to 70% alpha while the popup is up.
        AppUtils.setWindowAlpha(context, 0.7f)
        showAtLocation(parent, Gravity.CENTER, 0, 0)
    }

    fun loginWith(platform: String) {
        loginWay = platform
        toggleLoading(true)
        loadingDialog?.setMessage("拉取授权中,请稍候...")

        // The huawei path only registers this popup with EventBus and returns, leaving the loading
        // dialog showing. No ShareSDK listener is built for it.
        if (platform == "huawei") {
            if (!EventBus.b().f(this)) {
                EventBus.b().k(this)
            }
            return
        }

        platformListener = object : PlatformActionListener {
            override fun onCancel(platform: Platform, action: Int) {
                k_2.c(BindFailRunnable(this@LoginPopupWindow, 1))
            }

            override fun onComplete(platform: Platform, action: Int, resultMap: HashMap<String, Any>) {
                // Only callbacks whose action equals 8 are handled. Any other action returns at
                // once without touching the loading dialog.
                if (action != 8) return
                k_2.c(SwitchRunnable(this@LoginPopupWindow))

                val userData: PlatformDb = platform.getDb()
                g_2.a("集合数据：$resultMap")

                val responseData = ResponseData(null)
                val params = HashMap<String, Any>()

                // The platform code is 0 for weixin, 1 for qq and 2 for huawei, and each sends
                // differently named keys, e.g. openid/headimgurl/sex for WeChat but
                // userID/icon/gender for QQ. An unknown loginWay sets no platform and leaves
                // params empty.
                when (loginWay) {
                    "weixin" -> {
                        responseData.setInPojo("platform", 0)
                        params["unionid"] = userData.get("unionid")
                        params["nickname"] = userData.getUserName()
                        params["openid"] = userData.getUserId()
                        params["headimgurl"] = userData.getUserIcon()
                        // sex, province and city come from the raw resultMap rather than
                        // PlatformDb, with "0" and "" as fallbacks when a key is absent.
                        params["sex"] = resultMap.getTypedValue("sex", "0")
                        params["province"] = resultMap.getTypedValue("province", "")
                        params["city"] = resultMap.getTypedValue("city", "")
                    }

                    "huawei" -> {
                        responseData.setInPojo("platform", 2)
                        params["unionId"] = userData.get("unionId")
                        params["displayName"] = userData.get("displayName")
                        params["openId"] = userData.get("openId")
                        params["photoUrl"] = userData.get("photoUrl")
                    }

                    "qq" -> {
                        responseData.setInPojo("platform", 1)
                        params["unionid"] = userData.get("unionid")
                        params["nickname"] = userData.getUserName()
                        params["userID"] = userData.getUserId()
                        params["icon"] = userData.getUserIcon()
                        params["gender"] = resultMap.getTypedValue("sex", "0")
                        params["province"] = resultMap.getTypedValue("province", "")
                        params["city"] = resultMap.getTypedValue("city", "")
                    }
                }

                // The profile map is stored as a JSON string inside authStr, so the server
                // receives it nested rather than as separate fields.
                responseData.setInPojo("authStr", JsonUtils2.toJson(params))
                token = responseData.toJson()

                if (useLoginFlow) {
                    login(responseData)
                } else {
                    // A missing saved token is sent as the empty string.
                    responseData.setInPojo(
                        "token",
                        MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                    )
                    bindAccount(responseData)
                }
            }

            override fun onError(platform: Platform, action: Int, throwable: Throwable) {
                k_2.c(DispatchRunnable(this@LoginPopupWindow, throwable))
            }
        }

        if (platform == "huawei") {
            ShareSDK.setActivity(context as Activity)
        }

        val shareSdkPlatform = when (platform) {
            "weixin" -> ShareSDK.getPlatform(Wechat.NAME)
            "huawei" -> null
            "qq" -> ShareSDK.getPlatform(QQ.NAME)?.apply {
                SSOSetting(false)
            }
            else -> null
        }

        // removeAccount(true) drops any cached authorization so the user is asked again, and
        // showUser(null) requests the signed-in user's own profile, which arrives through
        // platformListener. A null platform only shows a toast.
        shareSdkPlatform?.apply {
            removeAccount(true)
            setPlatformActionListener(platformListener)
            showUser(null)
        } ?: ToastUtils.g("没有相应的平台")
    }

    fun toggleLoading(show: Boolean) {
        if (show) {
            // Shows the dialog only when it does not exist yet, has no dialog, or is not already
            // showing, so calling this twice does not show the fragment twice.
            if (loadingDialog == null || loadingDialog?.dialog == null || loadingDialog?.dialog?.isShowing == false) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingNormalDialogFragment(false)
                }
                loadingDialog?.show((this.context as AppCompatActivity).supportFragmentManager, "LoginPopupWind")
            }
        } else {
            // Dismisses only a dialog that is actually showing. Hiding also clears
            // platformListener when releaseListenerOnHide is set.
            if (loadingDialog != null && loadingDialog?.dialog != null) {
                if (loadingDialog?.dialog != null && loadingDialog?.dialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                }
            }
            if (releaseListenerOnHide) {
                platformListener = null
            }
        }
    }

    /**
     * The signed body is sent to updateMemberInfo. Success and error go to ResultHandler and
     * ActionConsumer, both given this popup, and the lifecycle transformer is applied before
     * subscribing.
     */
    fun bindAccount(responseData: ResponseData) {
        ApiServiceHolder.service
            .updateMemberInfo(responseData.buildSignedBody())
            .compose(LifecycleTransformer())
            .subscribe(
                ResultHandler(this),
                ActionConsumer(this),
                RxActions.emptyAction,
                RxActions.emptyConsumer
            )
    }

    /**
     * Logs the request JSON, then posts the signed body to loginV2. Success goes to
     * ResultDispatcher and errors to ViewUpdateDispatcher.
     */
    fun login(responseData: ResponseData) {
        g_2.d("登录:${responseData.toJson()}")
        ApiServiceHolder.service
            .loginV2(responseData.buildSignedBody())
            .compose(LifecycleTransformer())
            .subscribe(
                ResultDispatcher(this),
                ViewUpdateDispatcher(this),
                RxActions.emptyAction,
                RxActions.emptyConsumer
            )
    }

    /**
     * Callback type held by the callback field, taking the selected way string, which may be null.
     */
    interface LoginWayCallback {
        fun onLoginWaySelected(way: String?)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: AuthEvent) {
        // no-op
    }
}
