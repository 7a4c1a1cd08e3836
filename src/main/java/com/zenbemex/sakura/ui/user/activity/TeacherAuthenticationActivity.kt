/*
 * Runs a teacher verification form where the user enters a name, phone, SMS code and city, records
 * a voice introduction of up to a minute, and submits. onClick routes every button. The SMS
 * request goes through RetrofitManager, and its results are handed to consumers built on the
 * UploadPresenter. Recording starts only after a microphone permission check, and submitting
 * uploads the voice file with a TeacherAuthSubmitCallback. The SMS countdown length and start time
 * are cached so that reopening the screen resumes the remaining wait. voicePath and voiceDuration
 * drive both the voice row and the submit button.
 */
package com.zenbemex.sakura.ui.user.activity

import android.graphics.drawable.AnimationDrawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.api.RetrofitManager
import app.audio.AudioPlayer2
import jsonpath.ResponseData
import user.callbacks.TeacherAuthRecordListener
import user.callbacks.TeacherAuthSubmitCallback
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.k_2
import com.bumptech.glide.Glide
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import view.callback.ItemShareListener
import app.callback.CountdownConsumer
import dialog.showDoubleToastDialog
import dialog.showSingleToastDialog
import app.dispatch.PresenterCallback2 as SmsCodeErrorConsumer
import app.dispatch.ResultDispatcher as SmsCodeResultConsumer
import io.reactivex.disposables.Disposable
import functions.RxActions
import app.login.FileTransferClient
import app.login.PermissionHelper
import kotlinx.android.synthetic.main.activity_teacher_authentication.*
import app.event.UploadPresenter
import app.listener2.ParamsBuilder
import permissions.PermissionConstants
import app.login.popup.VoiceRecordPopup
import reactive.ApiObservable
import app.util.buildSignedBody
import task.TeacherAuthDelayedTask
import app.rx.LifecycleTransformer as IoMainTransformer
import app.view2.AppUtils
import app.view2.ViewUtils
import cache.CacheManager
import app.common.PhoneNumberValidator
import app.ui.EmptyTextWatcher
import java.util.concurrent.TimeUnit

class TeacherAuthenticationActivity : BaseWhiteStatusActivity(), ItemShareListener, View.OnClickListener,
    AudioPlayer2.Listener, AudioPlayer2.StateListener {
    /**
     * Created lazily on the first tap of the voice frame, with this activity as both listeners, so
     * the voice animation callbacks below follow playback.
     */
    var voicePlayer: AudioPlayer2? = null
    /**
     * Holds the running SMS countdown so that a new countdown or onDestroy can dispose it.
     */
    var countDownDisposable: Disposable? = null
    /**
     * An empty string means no recording exists, which keeps submit disabled and shows the add
     * button instead of the voice row.
     */
    var voicePath = ""
    /**
     * Kept in milliseconds; updateVoiceView divides it by 1000 for display.
     */
    var voiceDuration: Long = 0
    val presenter by lazy { UploadPresenter() }

    /**
     * Runs during construction, before any lifecycle callback, so the lazy presenter is created
     * here and already has this activity as its view when the click handlers use it.
     */
    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_teacher_authentication
    }

    override fun initView() {
        // The prompt is followed by a note set at 10sp, since the second argument of setFontSize
        // marks the size as sp.
        val placeText = SpannableStringBuilder("请输入所在城市")
        placeText.append(
            SpanUtils()
                .append("（注：未经允许绝不会电话推销等骚扰！）").setFontSize(10, true)
                .create()
        )
        edt_input_city.hint = placeText

        // create() writes the text into tv_desc
        SpanUtils.with(tv_desc)
            .append("录制一段1分钟内的日文语音自我介绍即完成验证")
            .append("（介绍证明你是一名日语教师，而不是普通学员误闯或冒充教师）").setFontSize(10, true)
            .create()
    }

    override fun initData() {

    }

    /**
     * All clicks share the single onClick below. The four watched inputs re-run updateSubmitState
     * on each edit, and submit starts disabled until they pass.
     */
    override fun bindRetryClick() {
        super.bindRetryClick()
        rtv_get_code.setOnClickListener(this)
        rtv_add_audio_analyze.setOnClickListener(this)
        rtv_submit.setOnClickListener(this)
        iv_remove_voice.setOnClickListener(this)
        fl_voice.setOnClickListener(this)
        addSubmitWatcher(edt_input_name)
        addSubmitWatcher(edt_input_phone)
        addSubmitWatcher(edt_input_code)
        addSubmitWatcher(edt_input_city)
        rtv_submit.isEnabled = false
    }

    override fun initListener() {
        // Shows the layout-level loading state; it is reset to LAYOUT again in onDestroy.
        showLoading("", LoadStatus.LAYOUT)
        // 加载数据
        val ivPic = findViewById<ImageView>(R.id.iv_content_pic)
        ivPic?.run {
            Glide.with(this@TeacherAuthenticationActivity)
                .load("https://media.example/Images/teacher_alliance.png").into(this)
        }
        // 获取验证码倒计时=====>
        val currentTime = System.currentTimeMillis()
        val lastCodeTime =
            CacheManager.getInstance().getLong("teacherAddSmsCodeTime", currentTime)
        if (currentTime - lastCodeTime > 0) {
            // Remaining seconds are the cached length minus the whole seconds elapsed. Example: a
            // 60-second count stored 20,999 ms ago gives 20,999 / 1000 = 20, so 60 - 20 = 40
            // seconds remain.
            val countDown =
                CacheManager.getInstance().getLong("teacherAddSmsCodeCount", 0L) - (currentTime - lastCodeTime) / 1000
            if (countDown > 0) {
                rtv_get_code.isEnabled = false
                startCountDown(countDown)
            }
        }
        // Posts TeacherAuthDelayedTask with this activity, to run one second after the listeners
        // are set up.
        k_2.a_5.postDelayed(TeacherAuthDelayedTask(this), 1000L)
    }

    /**
     * Every watched field re-evaluates the submit rules on each text change.
     */
    fun addSubmitWatcher(view: EditText) {
        view.addTextChangedListener(object : EmptyTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                updateSubmitState()
            }
        })
    }

    fun startCountDown(countDown: Long) {
        // Any live countdown is disposed first, so a second SMS request cannot leave two timers
        // ticking the same button.
        if (countDownDisposable?.isDisposed == false) {
            countDownDisposable?.dispose()
            countDownDisposable = null
        }
        rtv_get_code.isEnabled = false
        // interval emits once per second, and take(countDown) stops after exactly countDown ticks,
        // e.g. 40 ticks for 40 seconds. Each tick goes to CountdownConsumer together with the
        // total length.
        countDownDisposable = ApiObservable.interval(1L, TimeUnit.SECONDS)
            .take(countDown)
            .compose(IoMainTransformer())
            .subscribe(
                CountdownConsumer(
                    this,
                    countDown
                ), RxActions.ON_ERROR_MISSING,
                RxActions.EMPTY_ACTION, RxActions.EMPTY_CONSUMER
            )
    }

    /**
     * Restores the static icon and rewinds the background frames to frame 0, so the next start
     * begins from the first frame.
     */
    override fun stopVoiceAnimation(progress: Int) {
        if (iv_voice_play != null) {
            iv_voice_play.let {
                it.clearAnimation()
                it.setImageResource(R.mipmap.voice_static_icon)
                if (it.background is AnimationDrawable) {
                    val anim = it.background as AnimationDrawable
                    if (anim.isRunning) {
                        anim.stop()
                        anim.selectDrawable(0)
                    }
                }
            }
        }
    }

    override fun startVoiceAnimation(progress: Int) {
        if (iv_voice_play != null) {
            // The foreground image is cleared so that the animated background is visible while
            // playing.
            iv_voice_play.setImageDrawable(null)
            (iv_voice_play.background as AnimationDrawable).start()
        }
    }

    override fun onItemShare(responseData: ResponseData) {
        when (responseData.rtCode) {
            "0000" -> {
                // 获取验证码
                ToastUtils.f(responseData.rtNote)
                // Uses the server's countDown field, or 60 seconds if it is missing. The length
                // and the send time are both cached so that initListener can resume the wait
                // later.
                val countDown = responseData.getOutFieldAs("countDown", 60L)
                CacheManager.getInstance()
                    .put("teacherAddSmsCodeCount", countDown, countDown.toInt())
                CacheManager.getInstance()
                    .put(
                        "teacherAddSmsCodeTime",
                        System.currentTimeMillis(),
                        countDown.toInt()
                    )
                startCountDown(countDown)
            }
            "0001" -> ToastUtils.f(responseData.rtNote)
            "0004" -> ToastUtils.f("短信验证码已发送到您手机!")
        }
    }

    /**
     * On success a single-button dialog closes the screen through finish(). Code "0003" goes to
     * the login-expired handler, and any other code shows the server's note.
     */
    override fun onItemSubmit(responseData: ResponseData) {
        // 销毁界面 弹吐司
        when (responseData.rtCode) {
            "0000" -> {
                supportFragmentManager.showSingleToastDialog(
                    "submitSuccess",
                    null,
                    "您的信息已提交成功！",
                    "我知道了",
                    false
                ) { finish() }
            }
            "0003" -> AppUtils.showLoginExpired(this@TeacherAuthenticationActivity)
            else -> ToastUtils.f(responseData.rtNote)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rtv_get_code -> {
                // 点击的获取验证码
                val mobile = edt_input_phone.text.toString()
                // Rejects a bad number before any request and returns focus to the phone field.
                if (!PhoneNumberValidator.isMobile(mobile)) {
                    ToastUtils.f("请填入正确的手机号!")
                    edt_input_phone.requestFocus()
                    return
                }
                val collection =
                    ParamsBuilder.build(null, "phone", mobile)
                // The presenter must still have its view attached, since the loading indicator is
                // shown through presenter.view.
                presenter.checkViewAttached()
                presenter.view?.showLoading("正在下发验证码...")
                val requestBody = buildSignedBody(collection)
                // The signed body carries only the phone parameter. The result and error consumers
                // both wrap the presenter.
                val disposable = RetrofitManager.service.teacherAddSmsSend(requestBody)
                    .compose(IoMainTransformer())
                    .subscribe(
                        SmsCodeResultConsumer(presenter), SmsCodeErrorConsumer(presenter),
                        RxActions.EMPTY_ACTION, RxActions.EMPTY_CONSUMER
                    )
                // Registering the disposable with the presenter ties the request to it, rather
                // than letting it float free of the screen.
                presenter.addDisposable(disposable)
            }
            R.id.rtv_add_audio_analyze -> {
                // 点击添加
                val permissions = PermissionConstants.getPermissions("MICROPHONE")
                // The popup opens only when the permission is granted; a refusal does nothing
                // further.
                PermissionHelper.requestPermissions(
                    "申请麦克风权限，用于使用录音功能!", permissions
                ) { isSuccess ->
                    if (isSuccess) {
                        // The 60 * 1000L argument is 60,000 ms, matching the one-minute limit in
                        // the description text.
                        val voiceRecordPopup =
                            VoiceRecordPopup(
                                this@TeacherAuthenticationActivity,
                                "teacherAuthentication",
                                0,
                                60 * 1000L,
                                TeacherAuthRecordListener(this@TeacherAuthenticationActivity)
                            )
                        voiceRecordPopup.showCenter(rtv_submit)
                    }
                }
            }
            R.id.rtv_submit -> {
                // 点击提交
                supportFragmentManager.showDoubleToastDialog(
                    "submitData",
                    "确定提交当前编辑的信息？",
                    "取消",
                    "提交",
                    true
                ) {
                    showLoading("正在上传音频...")
                    FileTransferClient.instance.uploadFile(
                        voicePath,
                        TeacherAuthSubmitCallback(this@TeacherAuthenticationActivity)
                    )
                }
            }
            R.id.iv_remove_voice -> {
                supportFragmentManager.showDoubleToastDialog(
                    "remove_voice",
                    "是否删除已录制的语音？",
                    "取消",
                    "删除",
                    true
                ) {
                    // Clearing the path before the two updates lets both updates see it as empty,
                    // so the voice row hides and submit turns disabled.
                    voicePath = ""
                    voiceDuration = 0
                    voicePlayer?.stop()
                    updateVoiceView()
                    updateSubmitState()
                }

            }
            R.id.fl_voice -> {
                if (voicePlayer == null) {
                    voicePlayer = AudioPlayer2().also {
                        it.listener = this
                        it.stateListener = this
                    }
                }
                // A tap toggles playback: it stops the player if it is playing, otherwise it plays
                // from position 0, or shows a toast when no file was recorded.
                if (voicePlayer?.isPlaying == true) {
                    voicePlayer?.stop()
                } else {
                    g_2.d("准备播放")
                    if (!TextUtils.isEmpty(voicePath)) {
                        voicePlayer?.play(voicePath, 0, false)
                    } else {
                        ToastUtils.f("没找到音频文件!")
                    }
                }
                Log.i("KeyboardUtils", "Please refer to the following code.")
            }
        }
    }

    /**
     * Runs before child views get the touch, and always passes the event on to super, so taps
     * still reach their targets.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val l = IntArray(2)
                // Screen coordinates are compared with rawX/rawY, which are also screen-based. The
                // strict inequalities treat a touch exactly on the field's edge as outside.
                v.getLocationOnScreen(l)
                val left = l[0]
                val top = l[1]
                val bottom = top + v.height
                val right = left + v.width
                // hide the keyboard only when the touch lands outside the focused input
                if (!(ev.rawX > left && ev.rawX < right && ev.rawY > top && ev.rawY < bottom)) {
                    KeyboardUtils.hideSoftInput(this)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * With a recording, the voice row and remove button are shown, the add button is hidden and
     * the duration is shown in whole seconds, e.g. 45,800 ms shows "45s". Without a recording,
     * only the row and the add button swap back.
     */
    fun updateVoiceView() {
        if (voicePath.isNotEmpty()) {
            ll_voice?.run {
                ViewUtils.setVisible(this, true)
            }
            rtv_add_audio_analyze?.run {
                ViewUtils.setVisible(this, false)
            }
            tv_voice_time.text = "${voiceDuration / 1000}s"
            fl_voice.isSelected = true
            iv_remove_voice.run {
                ViewUtils.setVisible(this, true)
            }
        } else {
            ll_voice?.run {
                ViewUtils.setVisible(this, false)
            }
            rtv_add_audio_analyze?.run {
                ViewUtils.setVisible(this, true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown order: the presenter is detached, then the countdown is disposed, then playback
        // is stopped.
        presenter.detachView()
        if (countDownDisposable?.isDisposed == false) {
            countDownDisposable?.dispose()
            countDownDisposable = null
        }
        voicePlayer?.stop()
        setLoadStatus(LoadStatus.LAYOUT)
    }

    override fun onStop() {
        // The keyboard is hidden before the screen goes to the background.
        KeyboardUtils.hideSoftInput(this)
        super.onStop()
    }

    /**
     * Submit requires a name, a city, a valid mobile number, a code of at least 4 characters and a
     * recorded voice. This runs when one of the four inputs changes or a recording is made or
     * removed.
     */
    fun updateSubmitState() {
        val isEnabled = edt_input_name.text.isNotEmpty() &&
                edt_input_city.text.isNotEmpty() &&
                PhoneNumberValidator.isMobile(edt_input_phone.text) &&
                edt_input_code.text.length >= 4 &&
                voicePath.isNotEmpty()
        rtv_submit.isEnabled = isEnabled
    }

}
