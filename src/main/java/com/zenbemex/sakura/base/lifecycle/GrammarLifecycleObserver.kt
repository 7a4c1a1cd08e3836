/*
 * Measures how many whole seconds an activity spends in the foreground once a session has started,
 * and uploads that total when the activity finishes. The counter lives in durationSeconds, with
 * resumeTime marking the start of the current interval and paused guarding against counting an
 * interval twice. ON_PAUSE closes an interval and ON_RESUME opens a new one. ON_STOP either sends
 * the total with the stored login token or, when the activity is not finishing, just marks it
 * paused.
 */
package com.zenbemex.sakura.base.lifecycle

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.base.MyApplication
import app.api.RetrofitManager
import jsonpath.ResponseData
import request.RequestBodyFactory as RequestBodyUtil
import app.rx.LifecycleTransformer as IoMainScheduler

class GrammarLifecycleObserver(
    private val activity: Activity,
    private var lexiconId: String?,
) : LifecycleObserver {
    /**
     * Set from outside; resumeTime must be set at the same moment, because resume() only resets it
     * after a pause, so the first interval is measured from that outside value.
     */
    var started = false
    private var paused = false
    var resumeTime = 0L
    private var durationSeconds = 0

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause(){
        // The paused flag stops a repeated ON_PAUSE, or a later ON_STOP, from adding the same
        // interval again.
        if(started && !paused) {
            paused = true
            // Adds whole seconds since the last resume, e.g. 2500 ms elapsed adds 2.
            durationSeconds += (System.currentTimeMillis() - resumeTime).toInt() / 1000
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume(){
        if(started && paused) {
            paused = false
            resumeTime = System.currentTimeMillis()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop(){
        if(started) {
            if (!paused) {
                // Each interval is truncated on its own, so two 1500 ms visits add 2 seconds, not
                // 3.
                durationSeconds += (System.currentTimeMillis() - resumeTime).toInt() / 1000
            }
            // When the activity is not finishing, paused stays true, so the next resume() opens a
            // fresh interval instead of continuing the old one.
            if(activity.isFinishing) { //不是切换tab 销毁该页面
                val api = MyApplication.getInstance()
                val lexiconId = lexiconId
                val duration = durationSeconds
                val mmkv = MMKV.mmkvWithID("userLoginInfoFile")
                val token = mmkv.decodeString("userToken", "")
                // With no stored token nothing is sent, and the counted seconds are dropped along
                // with the activity.
                if (!TextUtils.isEmpty(token)) {
                    val presenter = api.presenter
                    val body = ResponseData(null)
                    body.setInPojo("token", token)
                    body.setInPojo("lexiconId", lexiconId)
                    body.setInPojo("time", duration)
                    presenter.checkViewAttached()
                    presenter.service
                    val requestBody = RequestBodyUtil.create(body)
                    val disposable = RetrofitManager.service.submitGrammarTime(requestBody)
                        .b(IoMainScheduler())
                        .h()
                    // The request is tied to the application-wide presenter, not to this activity,
                    // so it is not disposed when the activity goes away.
                    presenter.addDisposable(disposable)
                }
            }else{
                paused = true
            }
        }
    }
}
