/*
 * Runs requests through a shared x_2 client and delivers their outcome to a Callback on the main
 * thread. The companion hands out request builders and a lazily created singleton. execute gives
 * the RequestCall's call an f_2 listener that sorts each result into cancel, error or success and
 * routes it through one of the send methods. After a "timeout" failure, execute may cancel every
 * call, evict pooled connections and swap okHttpClient for a new x_2, at most once per two
 * minutes. Each send method posts its outcome callback and onAfter in one main-thread task, so
 * onAfter always follows the outcome.
 */
package com.zenbemex.sakura.utils.okhttp

import android.os.Handler
import android.os.Looper
import com.zenbemex.sakura.utils.okhttp.builder.GetBuilder
import com.zenbemex.sakura.utils.okhttp.builder.HeadBuilder
import com.zenbemex.sakura.utils.okhttp.builder.OtherRequestBuilder
import com.zenbemex.sakura.utils.okhttp.builder.PostFileBuilder
import com.zenbemex.sakura.utils.okhttp.builder.PostFormBuilder
import com.zenbemex.sakura.utils.okhttp.builder.PostStringBuilder
import com.zenbemex.sakura.utils.okhttp.callback.Callback
import com.zenbemex.sakura.utils.okhttp.request.RequestCall
import java.io.IOException
import kotlin.jvm.JvmField
import te.c0_2
import te.e_2
import te.f_2
import te.x_2
import we.c_2

class OkHttpUtils constructor(okHttpClient: x_2?) {

    companion object {
        const val DEFAULT_MILLISECONDS = 10_000L

        @JvmField
        val postMainThread = Handler(Looper.getMainLooper())

        var mInstance: OkHttpUtils? = null


        fun get(): GetBuilder {
            return GetBuilder()
        }

        fun post(): PostFormBuilder {
            return PostFormBuilder()
        }

        fun postString(): PostStringBuilder {
            return PostStringBuilder()
        }

        fun postFile(): PostFileBuilder {
            return PostFileBuilder()
        }

        fun put(): OtherRequestBuilder {
            return OtherRequestBuilder(METHOD.PUT)
        }

        fun head(): HeadBuilder {
            return HeadBuilder()
        }

        fun delete(): OtherRequestBuilder {
            return OtherRequestBuilder(METHOD.DELETE)
        }

        fun patch(): OtherRequestBuilder {
            return OtherRequestBuilder(METHOD.PATCH)
        }


        /**
         * Reading instance passes null, so a singleton created this way gets a newly built x_2
         * from the init block.
         */
        val instance: OkHttpUtils?
            get() = initClient(null)

        /**
         * The unlocked check skips the lock once the instance exists; the recheck under the lock
         * stops two threads that both saw null from each building one.
         */
        private fun initClient(okHttpClient: x_2?): OkHttpUtils? {
            if (mInstance == null) {
                synchronized(OkHttpUtils::class.java) {
                    if (mInstance == null) {
                        mInstance = OkHttpUtils(okHttpClient)
                    }
                }
            }
            return mInstance
        }
    }

    object METHOD {
        const val PUT = "PUT"
        const val DELETE = "DELETE"
        const val HEAD = "HEAD"
        const val PATCH = "PATCH"
    }

    @Volatile
    var okHttpClient: x_2? = null
        private set

    /**
     * Milliseconds of the last reset after a timeout; it starts at 0, so the first timeout always
     * passes the two-minute check.
     */
    @Volatile
    private var updateTime = 0L

    init {
        if (okHttpClient == null) {
            this.okHttpClient = x_2()
        } else {
            this.okHttpClient = okHttpClient
        }

    }

    fun cancelAllTask() {

        // With no client there is nothing to cancel; otherwise every call in both lists from a_5
        // is cancelled.
        val okHttpClient2 = okHttpClient ?: return
        for (call in okHttpClient2.a_5.c()) {
            call.cancel()
        }
        for (call in okHttpClient!!.a_5.d()) {
            call.cancel()
        }

    }

    fun cancelTag(tag: Any) {
        for (call in okHttpClient!!.a_5.c()) {
            // A call is cancelled when the given tag equals call.V().b(), compared with the tag's
            // equals.
            if (tag == call.V().b()) {
                call.cancel()
            }
        }
        for (call in okHttpClient!!.a_5.d()) {
            if (tag == call.V().b()) {
                call.cancel()
            }
        }
    }

    /**
     * 执行网络请求
     */
    fun execute(requestCall: RequestCall, callback: Callback<*>?) {
        // A null callback falls back to Callback.CALLBACK_DEFAULT, so the send methods always get
        // a non-null target from here.
        var callbacks: Callback<*> = callback ?: Callback.CALLBACK_DEFAULT

        val id = requestCall.getOkHttpRequest().id

        requestCall.getCall()!!.U(object : f_2 {

            override fun onFailure(call: e_2, e: IOException) {
                // A call reporting S() as true, or an exception whose message is exactly "CANCEL",
                // is reported as a cancellation, not a failure.
                if (call.S() || "CANCEL" == e.localizedMessage) {
                    sendCancelResultCallback(call, callbacks, id)
                } else {
                    // Only a message exactly equal to "timeout" can trigger the reset below; the
                    // failure is still reported afterward.
                    if ("timeout" == e.localizedMessage) {
                        call.cancel()
                        val now = System.currentTimeMillis()
                        //上次恢复时间超时2分钟
                        if (synchronized(this@OkHttpUtils) { (now - updateTime > 2 * 60 * 1000).also { if (it) updateTime = now } }) {
                            val dispatcher = okHttpClient!!.a_5
                            // Every entry in b, c and d is cancelled while holding the dispatcher
                            // object's monitor; entries of b and c are cancelled through their
                            // this$0.
                            synchronized(dispatcher) {
                                for (readyCall in dispatcher.b) {
                                    readyCall.`this$0`.cancel()
                                }
                                for (runningCall in dispatcher.c) {
                                    runningCall.`this$0`.cancel()
                                }
                                for (runningCall in dispatcher.d) {
                                    runningCall.cancel()
                                }
                            }

                            //取消socket连接
                            val connectionPool = okHttpClient!!.s
                            val evictedConnections: MutableList<c_2> = ArrayList()
                            synchronized(connectionPool) {
                                // Only connections whose n is empty are flagged with k = true and
                                // removed from d; the rest stay in the pool.
                                val i = connectionPool.d.iterator()
                                while (i.hasNext()) {
                                    val connection = i.next()
                                    if (connection.n.isEmpty()) {
                                        connection.k = true
                                        evictedConnections.add(connection)
                                        i.remove()
                                    }
                                }
                            }

                            // Each evicted connection's e is passed to ue.c_2.g after the pool's
                            // monitor has been released.
                            for (connection in evictedConnections) {
                                ue.c_2.g(connection.e)
                            }
                            // Later requests use the new instance. updateTime is claimed under a
                            // lock before the reset, so only one thread resets per window.
                            okHttpClient = x_2()
                            updateTime = now

                        }
                    }
                    // Reached for every non-cancel failure, timeout or not, after any reset above.
                    sendFailResultCallback(call, e, callbacks, id)
                }
            }

            override fun onResponse(call: e_2, response: c0_2) {
                try {
                    // A call already flagged by S() is reported as cancelled even though a
                    // response arrived.
                    if (call.S()) {
                        sendCancelResultCallback(call, callbacks, id)
                        return
                    }
                    // A response rejected by validateResponse becomes an IOException carrying
                    // response.c, and parsing is skipped.
                    if (!callbacks.validateResponse(response, id)) {
                        sendFailResultCallback(
                            call,
                            IOException("request failed , reponse's code is : " + response.c),
                            callbacks,
                            id
                        )
                        return
                    }
                    val o = callbacks.parseNetworkResponse(response, id)
                    sendSuccessResultCallback(o, callbacks as Callback<Any>, id)
                } catch (e: Exception) {
                    // Exceptions from validating or parsing are sorted like onFailure, except that
                    // a message merely containing "CANCEL" counts as a cancellation here.
                    if (call.S() || e.message?.contains("CANCEL") == true) {
                        sendCancelResultCallback(call, callbacks, id)
                    } else {
                        sendFailResultCallback(call, e, callbacks, id)
                    }
                } finally {
                    // The finally also runs after the early returns, so g is closed on every path
                    // whenever it is non-null.
                    response.g?.close()
                }
            }
        })
    }

    fun sendFailResultCallback(call: e_2, e: java.lang.Exception?, callback: Callback<*>?, id: Int) {
        // execute never reaches this with null, since it substitutes the default callback first.
        if (callback == null) return
        postMainThread.post {
            callback.onError(call, e, id)
            callback.onAfter(id)
        }

    }

    fun sendSuccessResultCallback(obj: Any?, callback: Callback<Any>?, id: Int) {
        if (callback == null) return
        postMainThread.post {
            callback.onResponse(obj!!, id)
            callback.onAfter(id)
        }
    }

    fun sendCancelResultCallback(call: e_2, callback: Callback<*>?, id: Int) {
        if (callback == null) return
        postMainThread.post {
            callback.onCancel(call, id)
            callback.onAfter(id)
        }
    }
}
