package app.login

import android.os.Handler
import android.os.Message
import app.ui.ResultCallback
import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.utils.okhttp.OkHttpUtils
import com.zenbemex.sakura.utils.okhttp.callback.Callback
import com.zenbemex.sakura.utils.okhttp.callback.MyFileCallBack
import com.zenbemex.sakura.utils.okhttp.request.RequestCall
import jsonpath.ResponseData
import te.c0_2
import te.e_2
import java.io.File

/**
 * File transfers and the plain posts that don't go through the API service: downloads to a file,
 * uploads of a local file to the media host, and signed JSON posts whose reply goes to a Handler.
 */
object FileTransferClient {

    /** The client itself, for callers that write FileTransferClient.instance. */
    val instance: FileTransferClient
        get() = this

    /** Downloads url into the file destFileDir; the callback hears progress and the written file. */
    @JvmStatic
    @JvmOverloads
    fun downloadFile(url: String, destFileDir: String, callback: MyFileCallBack, tag: Any? = null): RequestCall? {
        callback.destFile = File(destFileDir)
        val call = OkHttpUtils.get().url(url).tag(tag).build()
        call?.execute(callback)
        return call
    }

    /**
     * Uploads the local file to the media host's upload folder; the callback gets the local path
     * and the file's path on the server, or onFail.
     */
    @JvmStatic
    fun uploadFile(localPath: String, callback: ResultCallback) {
        val file = File(localPath)
        val request = okhttp3.Request.Builder()
            .url("https://media.example" + AppPaths.uploadDir + file.name)
            .post(okhttp3.RequestBody.create(null, file))
            .build()
        OkHttpUtils.instance!!.okHttpClient!!.newCall(request).U(object : te.f_2 {
            override fun onFailure(call: e_2, e: java.io.IOException) {
                g_2.a("上传失败:" + e.message)
                OkHttpUtils.postMainThread.post { callback.onFail() }
            }

            override fun onResponse(call: e_2, response: c0_2) {
                val path = ResponseData(response.g?.e()).outPojoWithDef("path", "")
                OkHttpUtils.postMainThread.post {
                    if (path.isEmpty()) callback.onFail() else callback.onSuccess(localPath, path)
                }
            }
        })
    }

    /** Posts the JSON, signed, to url; the reply text goes to handler as message `what`. */
    @JvmStatic
    fun postJson(json: String, url: String, handler: Handler, what: Int, tag: Any?) =
        postJsonInternal(json, url, handler, what, 0, true, tag)

    /**
     * Posts the JSON, signed as every request is, to url. The reply text goes to handler as
     * message `what` with arg1 = position; a failure sends -1 when showFailure (the screen shows
     * its load-failed state) and 0 otherwise (a toast).
     */
    @JvmStatic
    fun postJsonInternal(
        json: String, url: String, handler: Handler, what: Int, position: Int, showFailure: Boolean, tag: Any?
    ) {
        val body = app.util.buildSignedBody(ResponseData(json))
        val builder = OkHttpUtils.post().url(url).tag(tag)
        for (i in 0 until body.size) builder.addParams(body.name(i), body.value(i))
        builder.build()?.execute(object : Callback<String>() {
            override fun parseNetworkResponse(response: c0_2, id: Int): String = response.g?.e() ?: ""

            override fun onError(call: e_2, e: Exception?, id: Int) {
                handler.sendEmptyMessage(if (showFailure) -1 else 0)
            }

            override fun onResponse(response: String, id: Int) {
                Message.obtain(handler, what, position, 0, response).sendToTarget()
            }
        })
    }
}

/** FileTransferClient under the name the session code downloads with. */
typealias FileDownloader = FileTransferClient
