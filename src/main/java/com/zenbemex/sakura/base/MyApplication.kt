package com.zenbemex.sakura.base

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import advertising.AdvDataListener
import app.api.ApiServiceHolder
import app.contract2.GrayscaleLifecycleCallback
import app.contract2.IMConnectionListener
import app.event2.SettingEvent
import app.eldevan.ForegroundTracker
import app.login.PayChannelHelper
import app.login.UserSessionStore
import app.pageload.ErrorHandler
import app.pageload.RefreshConsumer
import app.pageload.RemotePageLoader
import app.player.callback.PlayStateListener
import app.request.DataRequestPresenter
import app.rx.ThreadSwitcher
import app.util.buildSignedBody
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.a_2
import com.blankj.utilcode.util.g_2
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData

/**
 * The app's Application. It opens the stores and trackers the screens rely on, and is the view of
 * the app-wide presenter: the replies to the start-up requests (user info, start-up config, version
 * check) arrive here.
 */
open class MyApplication : Application(), PlayStateListener, AdvDataListener {

    companion object {
        private lateinit var app: MyApplication

        @JvmStatic
        fun getMyApplication(): MyApplication = app

        @JvmStatic
        fun getInstance(): MyApplication = app

        @JvmStatic
        fun getAppContext(): Context = app

        @JvmStatic
        fun getContext(): Context = app

        /** The same Application under the property names callers use. */
        @get:JvmName("instanceValue")
        val instance: MyApplication
            get() = app

        @get:JvmName("contextValue")
        val context: Context
            get() = app

        @get:JvmName("appContextValue")
        val appContext: Context
            get() = app

        val appViewModel: MyApplication
            get() = app

        /** Media URLs are played from where they are: this build keeps no local video cache. */
        @JvmStatic
        fun getProxyServer(context: Context): ProxyServer = ProxyServer
    }

    /** Hands out the URL a player should open for a media URL. */
    object ProxyServer {
        fun getProxyUrl(url: String, allowCachedFileUri: Boolean): String = url
    }

    /** The app-wide presenter; this Application is its view. */
    private val pageLoader: RemotePageLoader by lazy { RemotePageLoader().also { it.attachView(this) } }

    /** A request presenter owned by the Application (the splash ad asked for on a new install). */
    val injector: Lazy<DataRequestPresenter> = lazy { DataRequestPresenter().also { it.attachView(this) } }

    @get:JvmName("presenterValue")
    val presenter: RemotePageLoader
        get() = pageLoader

    fun getPresenter(): RemotePageLoader = pageLoader

    override fun onCreate() {
        super.onCreate()
        app = this
        MMKV.initialize(this)
        Utils.init(this)
        registerActivityLifecycleCallbacks(ForegroundTracker(this))
        a_2.addActivityLifecycleCallbacks(GrayscaleLifecycleCallback())
        // Before the user agreement is accepted no third-party SDK may start; WelcomeActivity
        // starts them when it is.
        if (MMKV.defaultMMKV().decodeBool("agreeToTheAgreement", false)) {
            initThirdPartySdks()
        }
    }

    /** Starts the SDKs that may only run once the user agreement is accepted. */
    fun initThirdPartySdks() {
        V2TIMManager.getInstance().addIMSDKListener(IMConnectionListener())
    }

    /** Takes the audio focus for music before the speaking screens play sentences. */
    fun prepareAudio() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    /** The stored user info of the logged-in member. */
    fun getUserInfo() = UserSessionStore.getUserInfo()

    /**
     * Asks the server for the logged-in member's info; the reply is stored by onItemPause.
     * Nothing is asked without a stored token.
     */
    fun fetchUserInfo() {
        val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        if (TextUtils.isEmpty(token)) return
        val params = ResponseData(null)
        params.put("token", token)
        pageLoader.checkViewAttached()
        pageLoader.addDisposable(
            ThreadSwitcher.applyIoToMain(ApiServiceHolder.service.checkToken(buildSignedBody(params)), "")
                .i(RefreshConsumer(pageLoader, 0), ErrorHandler(pageLoader, 0), qc.a_2.b, qc.a_2.c)
        )
    }

    /** A member info reply: stored when it is good, and the screens showing the coin balance told. */
    private fun storeUserInfo(entity: ResponseData) {
        if (entity.rtCode == "0000") {
            UserSessionStore.saveUserInfo(entity.outPojoMap ?: return)
            SettingEvent(8).post()
        }
    }

    /** Reply to the version check sent at start-up. */
    override fun onItemProgress(entity: ResponseData, value: Int) {
        g_2.d("版本检查:" + entity.rtNote)
    }

    /** Reply to the user-info request sent at start-up. */
    override fun onItemPlay(entity: ResponseData) = storeUserInfo(entity)

    /** Reply to the start-up config request: the pay channels that are closed. */
    override fun onItemResume(entity: ResponseData) {
        if (entity.rtCode == "0000") {
            PayChannelHelper.resolveChannelClose(entity.outPojoMap)
        }
    }

    /** Reply to fetchUserInfo. */
    override fun onItemPause(entity: ResponseData) = storeUserInfo(entity)

    override fun onItemFinish(entity: ResponseData) = storeUserInfo(entity)

    /** The splash ad asked for on a new install is not shown on that launch. */
    override fun setAdvData(advData: ResponseData) {}

    override fun showStatusMessage(message: String?, status: LoadStatus) {}

    override fun setLoadStatus(status: LoadStatus) {}

    /** Failed app-wide requests have no screen to show on: they are logged. */
    override fun showCodeMessage(message: String, code: Int, status: LoadStatus) {
        g_2.a("$code $message")
    }
}
