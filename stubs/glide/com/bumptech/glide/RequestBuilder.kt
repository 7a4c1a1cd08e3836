// Stand-in for Glide's RequestBuilder, under the real and obfuscated names the app calls
// (into/M/Q, transition/a0, plus the options of BaseRequestOptions). A local image (resource id,
// file path, file:/content:/android.resource: URI, File, Bitmap, Drawable) is decoded and shown; an
// http(s) URL is fetched through the app's OkHttp stand-in (so `server.url` applies) and decoded.
package com.bumptech.glide

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.BaseRequestOptions
import java.io.File
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import te.c0_2
import te.e_2
import te.f_2

/**
 * One load of [model] into an ImageView. [into] shows the placeholder, then the decoded image with
 * the transformations applied, or on failure the error drawable (the placeholder stays when none is
 * set). A local image is decoded at once on the calling (main) thread; a remote one is fetched and
 * decoded on OkHttp's threads and shown on the main thread, unless a later load has taken the view.
 * Decoded images are kept in Glide's memory cache unless skipMemoryCache(true) was set.
 */
open class RequestBuilder<TranscodeType> internal constructor(
    private val glide: Glide,
    private val context: Context,
    private val model: Any?,
) : BaseRequestOptions<RequestBuilder<TranscodeType>>() {

    /** Accepted; the image is set without an animation. */
    fun transition(@Suppress("UNUSED_PARAMETER") options: DrawableTransitionOptions): RequestBuilder<TranscodeType> = this

    /** Obfuscated name of [transition]. */
    fun a0(options: DrawableTransitionOptions): RequestBuilder<TranscodeType> = transition(options)

    /** Loads into [view]; fails like Glide when [view] is null. */
    fun into(view: ImageView?) {
        if (view == null) throw NullPointerException("Argument must not be null")
        val placeholder = drawable(placeholderId)
        view.setImageDrawable(placeholder)
        glide.targets[view] = this
        val bitmap = decode()
        val url = (model as? String)?.toHttpUrlOrNull()
        if (bitmap == null && url != null) fetch(url, view, placeholder) else show(view, bitmap, placeholder)
    }

    /** Shows [bitmap] transformed, or the model's own drawable, or else the error drawable or [placeholder]. */
    private fun show(view: ImageView, bitmap: Bitmap?, placeholder: Drawable?) {
        val loaded = when {
            bitmap != null -> BitmapDrawable(context.resources, transformed(bitmap, view))
            model is Drawable -> model
            model is Int -> drawable(model)
            else -> null
        }
        view.setImageDrawable(loaded ?: drawable(errorId) ?: placeholder)
    }

    /** Fetches [url] and decodes it off the main thread, then shows it in [view] if this is still its load. */
    private fun fetch(url: HttpUrl, view: ImageView, placeholder: Drawable?) {
        val main = Handler(Looper.getMainLooper())
        glide.http.newCall(Request.Builder().url(url).build()).U(object : f_2 {
            override fun onFailure(call: e_2, e: IOException) = deliver(null)

            override fun onResponse(call: e_2, response: c0_2) = deliver(response.real.use { reply ->
                reply.body?.takeIf { reply.isSuccessful }?.byteStream()?.let { BitmapFactory.decodeStream(it, null, decodeOptions()) }
            })

            fun deliver(bitmap: Bitmap?) {
                main.post {
                    if (bitmap != null && skipMemoryCache != true) glide.c.put(cacheKey, bitmap)
                    if (glide.targets[view] === this@RequestBuilder) show(view, bitmap, placeholder)
                }
            }
        })
    }

    /** Obfuscated name of [into]. */
    fun M(view: ImageView?) = into(view)

    /** Obfuscated name of [into]. */
    fun Q(view: ImageView?) = into(view)

    private fun drawable(resourceId: Int): Drawable? =
        if (resourceId == 0) null else ContextCompat.getDrawable(context, resourceId)

    private fun transformed(bitmap: Bitmap, view: ImageView): Bitmap {
        val width = if (overrideWidth > 0) overrideWidth else view.width
        val height = if (overrideHeight > 0) overrideHeight else view.height
        return transformations.orEmpty().fold(bitmap) { b, t -> t.transform(b, width, height) }
    }

    /** The model's bitmap from the memory cache or decoded from local data; null for an uncached remote or unreadable one. */
    private fun decode(): Bitmap? {
        if (model == null || model is Drawable && model !is BitmapDrawable) return null
        val useCache = skipMemoryCache != true && model !is Bitmap && model !is Drawable
        if (useCache) glide.c.get(cacheKey)?.let { return it }
        val options = decodeOptions()
        val bitmap = when (model) {
            is Bitmap -> model
            is BitmapDrawable -> model.bitmap
            is Int -> (drawable(model) as? BitmapDrawable)?.bitmap
            is File -> BitmapFactory.decodeFile(model.path, options)
            is Uri -> decodeUri(model, options)
            is String -> when {
                model.startsWith("/") -> BitmapFactory.decodeFile(model, options)
                else -> decodeUri(Uri.parse(model), options)
            }
            else -> null
        }
        if (bitmap != null && useCache) glide.c.put(cacheKey, bitmap)
        return bitmap
    }

    private val cacheKey get() = "$model|$format"

    private fun decodeOptions() = BitmapFactory.Options().apply {
        if (format == DecodeFormat.PREFER_RGB_565) inPreferredConfig = Bitmap.Config.RGB_565
    }

    private fun decodeUri(uri: Uri, options: BitmapFactory.Options): Bitmap? = when (uri.scheme) {
        ContentResolver.SCHEME_FILE -> uri.path?.let { BitmapFactory.decodeFile(it, options) }
        ContentResolver.SCHEME_CONTENT, ContentResolver.SCHEME_ANDROID_RESOURCE ->
            try {
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            } catch (e: Exception) {
                null
            }
        else -> null
    }
}
