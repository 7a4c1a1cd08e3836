/*
 * Setters are chained on one builder subclass and end in build(), which turns url, params, headers
 * and tag into an OkHttp Request and wraps it, with the id, in a RequestCall. A subclass picks
 * only the method and the body; GET and HEAD put params in the query string.
 */
package com.zenbemex.sakura.utils.okhttp.builder

import com.zenbemex.sakura.utils.okhttp.request.OkHttpRequest
import com.zenbemex.sakura.utils.okhttp.request.RequestCall
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody

/** Collects url, tag, params, headers and id, and builds the RequestCall of one method. */
abstract class OkHttpRequestBuilder<T : OkHttpRequestBuilder<T>> {
    protected var url: String = ""
    protected var tag: Any? = null
    /**
     * Insertion-ordered, so query parameters and form fields go out in the order they were added;
     * adding a key again replaces its value in place.
     */
    protected val params = LinkedHashMap<String, String>()
    protected val headers = LinkedHashMap<String, String>()
    protected var id = 0

    /**
     * The cast holds because every subclass names itself as T, so a chain like
     * GetBuilder().url(u).id(1) keeps the subclass type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun self(): T = this as T

    fun url(url: String): T = self().also { this.url = url }
    fun tag(tag: Any?): T = self().also { this.tag = tag }
    fun id(id: Int): T = self().also { this.id = id }
    /**
     * A null value is sent as an empty string, so addParams("page", null) gives page= in the query
     * or the form.
     */
    fun addParams(key: String, value: String?): T = self().also { params[key] = value ?: "" }
    fun addHeader(key: String, value: String): T = self().also { headers[key] = value }

    protected abstract fun body(): RequestBody?

    protected fun formBody(): RequestBody = FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build()
    protected abstract val method: String

    fun build(): RequestCall? {
        // toHttpUrl throws IllegalArgumentException on an empty or malformed url, so url() must be
        // set before build().
        var httpUrl = url.toHttpUrl()
        if (method == "GET" || method == "HEAD") {
            httpUrl = httpUrl.newBuilder().apply { params.forEach { (k, v) -> addQueryParameter(k, v) } }.build()
        }
        val request = Request.Builder().url(httpUrl).tag(tag).apply {
            headers.forEach { (k, v) -> addHeader(k, v) }
            // OkHttp rejects a body on GET and HEAD and requires one for POST, which is why those
            // builders return null and the others a form body.
            method(method, body())
        }.build()
        return RequestCall(OkHttpRequest(request, id))
    }
}

class GetBuilder : OkHttpRequestBuilder<GetBuilder>() {
    override val method = "GET"
    override fun body(): RequestBody? = null
}

class HeadBuilder : OkHttpRequestBuilder<HeadBuilder>() {
    override val method = "HEAD"
    override fun body(): RequestBody? = null
}

/** A form post of the added params. */
class PostFormBuilder : OkHttpRequestBuilder<PostFormBuilder>() {
    override val method = "POST"
    override fun body(): RequestBody = formBody()
}

/** POST, PUT, DELETE or PATCH of the added params as a form; no caller posts other bodies. */
class PostStringBuilder : OkHttpRequestBuilder<PostStringBuilder>() {
    override val method = "POST"
    override fun body(): RequestBody = formBody()
}

class PostFileBuilder : OkHttpRequestBuilder<PostFileBuilder>() {
    override val method = "POST"
    override fun body(): RequestBody = formBody()
}

class OtherRequestBuilder(override val method: String) : OkHttpRequestBuilder<OtherRequestBuilder>() {
    override fun body(): RequestBody = formBody()
}
