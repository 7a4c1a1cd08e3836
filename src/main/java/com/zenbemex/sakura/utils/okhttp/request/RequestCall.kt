package com.zenbemex.sakura.utils.okhttp.request

import com.zenbemex.sakura.utils.okhttp.OkHttpUtils
import com.zenbemex.sakura.utils.okhttp.callback.Callback
import okhttp3.Request
import te.e_2
import java.util.concurrent.TimeUnit

/**
 * One request ready to send: its call is made from OkHttpUtils' client when it is executed, with
 * the connect timeout given here.
 */
class RequestCall(private val okHttpRequest: OkHttpRequest) {
    private var call: e_2? = null
    private var connTimeOut = 0L

    fun getOkHttpRequest(): OkHttpRequest = okHttpRequest

    fun connTimeOut(millis: Long): RequestCall? {
        connTimeOut = millis
        return this
    }

    fun getCall(): e_2? {
        if (call == null) {
            val client = OkHttpUtils.instance!!.okHttpClient!!
            call = if (connTimeOut > 0) {
                val real = client.real.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build()
                e_2(real.newCall(okHttpRequest.request))
            } else {
                client.newCall(okHttpRequest.request)
            }
        }
        return call
    }

    /** Sends the request; the callback hears of it on the main thread. */
    fun execute(callback: Callback<*>?) {
        getCall()
        callback?.let { cb -> OkHttpUtils.postMainThread.post { cb.onBefore(te.a0_2(okHttpRequest.request), okHttpRequest.id) } }
        OkHttpUtils.instance!!.execute(this, callback)
    }

    /** True once the request has been sent. */
    fun isExecute(): Boolean = call != null

    fun cancel() {
        call?.cancel()
    }
}

/** The request a builder made, with the id its callbacks get. */
class OkHttpRequest(val request: Request, val id: Int)
