package app.login

import android.os.Handler
import app.ui.ResultCallback
import app.util.buildSignedBody
import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.utils.okhttp.OkHttpUtils
import com.zenbemex.sakura.utils.okhttp.callback.MyFileCallBack
import com.zenbemex.sakura.utils.okhttp.request.RequestCall
import jsonpath.ResponseData
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import te.c0_2
import te.e_2
import te.f_2
import java.io.File
import java.io.IOException

/**
 * File and form transfers that go past the Retrofit service: downloads into a file, signed JSON
 * posts whose reply goes to a screen's Handler, and file uploads to today's upload folder.
 */
object FileTransferClient {

    /** This client, for callers that write FileTransferClient.instance. */
    @JvmStatic
    val instance: FileTransferClient
        get() = this

    /**
     * Downloads [url] into the file [destFileDir]; [callback] hears of the progress and gets the
     * written file. The returned call can be cancelled; [tag] also cancels it through OkHttpUtils.
     */
    fun downloadFile(url: String, destFileDir: String, callback: MyFileCallBack, tag: Any? = null): RequestCall? {
        callback.destFile = File(destFileDir)
        return OkHttpUtils.get().url(url).tag(tag).build()?.also { it.execute(callback) }
    }

    /** [postJsonInternal] with arg1 0 and a failure reported as what 0. */
    fun postJson(json: String, url: String, handler: Handler, what: Int, tag: Any?) =
        postJsonInternal(json, url, handler, what, 0, false, tag)

    /** [postJsonInternal] with arg1 0; [loadFailure] reports a failure as what -1 (a page that could not load). */
    fun postJsonWithFlag(json: String, url: String, handler: Handler, what: Int, loadFailure: Boolean, tag: Any?) =
        postJsonInternal(json, url, handler, what, 0, loadFailure, tag)

    /**
     * Posts the request [json] as the signed form to [url]. The reply text reaches [handler] as a
     * message [what] with [arg1]; a failed request sends what -1 when [loadFailure] is set, else 0.
     */
    fun postJsonInternal(
        json: String, url: String, handler: Handler, what: Int, arg1: Int, loadFailure: Boolean, tag: Any?
    ) {
        val request = Request.Builder().url(url).tag(tag).post(buildSignedBody(ResponseData(json))).build()
        OkHttpUtils.instance!!.okHttpClient!!.newCall(request).U(object : f_2 {
            override fun onFailure(call: e_2, e: IOException) {
                g_2.d("请求失败:$url ${e.message}")
                handler.sendEmptyMessage(if (loadFailure) -1 else 0)
            }

            override fun onResponse(call: e_2, response: c0_2) {
                val text = response.g?.e()
                if (response.c in 200..299 && text != null) {
                    handler.sendMessage(handler.obtainMessage(what, arg1, 0, text))
                } else {
                    handler.sendEmptyMessage(if (loadFailure) -1 else 0)
                }
            }
        })
    }

    /**
     * Uploads the file at [path] into today's upload folder. [callback] gets the file's name and
     * the path the server stored it under (read from the reply's out.pojo.path), or onFail, on
     * the main thread.
     */
    fun uploadFile(path: String, callback: ResultCallback) {
        val file = File(path)
        val request = Request.Builder()
            .url("https://media.example" + AppPaths.uploadDir + file.name)
            .post(file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
            .build()
        OkHttpUtils.instance!!.okHttpClient!!.newCall(request).U(object : f_2 {
            override fun onFailure(call: e_2, e: IOException) {
                OkHttpUtils.postMainThread.post { callback.onFail() }
            }

            override fun onResponse(call: e_2, response: c0_2) {
                val text = response.g?.e()
                val stored = if (response.c in 200..299 && text != null) {
                    ResponseData(text).getOutFieldAs("path", "")
                } else ""
                OkHttpUtils.postMainThread.post {
                    if (stored.isEmpty()) callback.onFail() else callback.onSuccess(file.name, stored)
                }
            }
        })
    }
}

/** FileTransferClient under the name the session code downloads with. */
typealias FileDownloader = FileTransferClient
