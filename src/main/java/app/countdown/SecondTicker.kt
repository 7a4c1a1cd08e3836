/*
 * Counts seconds by handing itself to a ViewUpdateDispatcher, with start() returning early while a
 * live subscription exists. reset() and stop() both dispose the subscription and put elapsed back
 * to resetValue, but only stop() also clears the reference.
 */
package app.countdown

import app.event.ViewUpdateDispatcher
import kc.e_2
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SecondTicker {

    //需要重置的值
    var resetValue: Long = 0

    //当前值
    var elapsed: Long = 0

    //订阅者
    var subscription: Disposable? = null

    /**
     * 重置
     */
    fun reset() {
        subscription?.dispose()

        elapsed = resetValue
    }

    /**
     * 开始计时
     */
    fun start() {
        if (subscription != null && !subscription!!.isDisposed) {
            return
        }

        subscription = e_2.d(1, TimeUnit.SECONDS)
                .k(vd.a_2.b)
                .g(lc.a_2.a())
                .i(ViewUpdateDispatcher(this), qc.a_2.d
                        , qc.a_2.b, qc.a_2.c)
    }

    /**
     * 停止
     */
    fun stop() {
        subscription?.dispose()
        subscription = null

        elapsed = resetValue
    }
}
