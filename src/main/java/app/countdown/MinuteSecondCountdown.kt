/*
 * Runs a countdown shown as minutes and zero-padded seconds in two text views. start() subscribes
 * an observer whose value callback stores the elapsed count, redraws both views from the remaining
 * time, and raises alerts at callbackSecond and when two minutes remain. Completion and error both
 * end in callback.onComplete(). The views and counts come from the constructor through init,
 * before start() can run.
 */
package app.countdown

import app.text.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.view.customView.RTextView
import kc.e_2
import kc.j_2
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class MinuteSecondCountdown(
    mMinuteRtv: RTextView,
    mSecondRtv: RTextView,
    totalSeconds: Long,
    callbackSecond: Long,
    callback: CountdownCallback?
) {

    /**
     * onPlayAlert gets true only when callbackSecond is 5; onComplete is called on both normal
     * completion and error.
     */
    interface CountdownCallback {
        fun onPlayAlert(show: Boolean)

        fun onComplete()
    }

    var callback: CountdownCallback? = null

    /**
     * The default of 600 seconds (10 × 60) is always overwritten by the constructor argument in
     * init.
     */
    var totalSeconds: Long = 60L * 10//总时长
    var elapsedSeconds: Long = 0//已过秒数
    var minuteText: String = ""
    var secondText: String = ""

    var minuteView: RTextView? = null
    var secondView: RTextView? = null//秒

    /**
     * Set in the observer's a() callback; start() treats a non-null, undisposed value as already
     * running.
     */
    var subscription: Disposable? = null

    var callbackSecond: Long = 0

    init {
        this.totalSeconds = totalSeconds
        this.minuteView = mMinuteRtv
        this.secondView = mSecondRtv
        this.callbackSecond = callbackSecond
        this.callback = callback
    }

    //开始计时
    fun start() {
        // Repeated calls return here while a subscription is live, so a second observer is not
        // added on top of it.
        if (subscription != null && !subscription!!.isDisposed
        ) {
            return
        }

        // elapsedSeconds and the remaining count plus one are the first two arguments; for 600
        // total and 0 elapsed they are 0 and 601.
        e_2.e(elapsedSeconds, totalSeconds - elapsedSeconds + 1, 0, 1, TimeUnit.SECONDS)
                .k(vd.a_2.b)
                .g(lc.a_2.a())
                .a(object : j_2<Long> {
                    override fun a(d: Disposable) {
                        subscription = d
                        g_2.d("onSubscribe")
                    }

                    // Each value is taken as the elapsed count, e.g. total 600 and value 125 leave
                    // 475 seconds, shown as minutes 7 and seconds 55.
                    override fun b(value: Long) {
                        elapsedSeconds = value
                        minuteText = ((totalSeconds - elapsedSeconds) / 60).toString()
                        // The minute text changes only once every 60 values, so the view is
                        // rewritten only when it differs.
                        if (minuteView!!.text.toString() != minuteText) {

                            minuteView!!.text = minuteText
                        }
                        secondText = ((totalSeconds - elapsedSeconds) % 60).toString()
                        // Single-digit seconds get a leading zero, so 5 shows as 05; minutes are
                        // never padded.
                        secondView!!.text = if (secondText.length == 1) StringUtils.concat("0", secondText) else secondText
                        //到达回调秒数时通知
                        if (callbackSecond != 0L) {
                            if (callbackSecond == elapsedSeconds) {
                                callback?.onPlayAlert(callbackSecond == 5L)
                            }
                            // Warns five values before the alert that the listening audio starts
                            // in 5 seconds; with callbackSecond 30 this fires at elapsed 25.
                            if (elapsedSeconds == callbackSecond - 5) {
                                ToastUtils.f("5秒后将开始播放听力音频,请准备!")
                            }
                        }
                        //2分钟
                        if (totalSeconds - elapsedSeconds == 120L) {
                            ToastUtils.f("考试时间还剩余2分钟!")
                        }
                    }

                    override fun onComplete() {
                        g_2.d("onComplete")
                        callback?.onComplete()
                    }

                    // Errors reach the callback as completion, so listeners cannot tell the two
                    // apart.
                    override fun onError(e: Throwable) {
                        g_2.d("onError:" + e)
                        callback?.onComplete()
                    }
                })
    }
}
