// Stand-in for Glide's RequestManager and RequestManagerRetriever, under the real and
// obfuscated names the app calls (load/k, applyDefaultRequestOptions, retriever g = get(Fragment)).
package com.bumptech.glide

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.bumptech.glide.request.RequestOptions
import v1.GlideRequest

/** Starts loads for one context, with Glide's default options plus any applied here. */
class RequestManager internal constructor(private val glide: Glide, private val context: Context) {

    private val defaults = RequestOptions().apply(glide.defaultRequestOptions)

    /** Adds [options] to the defaults of every later load from this manager. */
    fun applyDefaultRequestOptions(options: RequestOptions): RequestManager {
        defaults.apply(options)
        return this
    }

    /**
     * A request for [model]: a String (URL, file path or file:/content:/android.resource: URI),
     * Uri, File, resource id, Bitmap or Drawable. It is the app's generated GlideRequest type,
     * as GlideApp would hand out.
     */
    fun load(model: Any?): GlideRequest<Drawable> = GlideRequest<Drawable>(glide, context, model).also { it.apply(defaults) }

    /** Obfuscated name of [load]. */
    fun k(model: Any?): GlideRequest<Drawable> = load(model)
}

/** Hands out request managers (getRetriever's result). */
class RequestManagerRetriever internal constructor(private val glide: Glide) {

    /** Obfuscated name of get(Fragment): a manager for the fragment's context. */
    fun g(fragment: Fragment): RequestManager = RequestManager(glide, fragment.requireContext())
}
