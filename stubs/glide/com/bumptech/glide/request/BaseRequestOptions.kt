// Stand-in for Glide's BaseRequestOptions: the options shared by RequestOptions and
// RequestBuilder, under the real and obfuscated names the app calls.
package com.bumptech.glide.request

import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * Keeps the options a load uses: placeholder and error drawables, the decode format, whether the
 * memory cache is skipped, the target size and the transformations applied to a decoded bitmap.
 * [apply] copies the options another set has given onto this one.
 */
abstract class BaseRequestOptions<T : BaseRequestOptions<T>> {
    internal var placeholderId = 0
    internal var errorId = 0
    internal var skipMemoryCache: Boolean? = null
    internal var overrideWidth = -1
    internal var overrideHeight = -1
    internal var format: DecodeFormat? = null
    internal var transformations: List<Transformation>? = null

    @Suppress("UNCHECKED_CAST")
    private fun self(): T = this as T

    fun placeholder(resourceId: Int): T = self().also { placeholderId = resourceId }

    fun error(resourceId: Int): T = self().also { errorId = resourceId }

    /** Target size used by the transformations (instead of the view's size). */
    fun override(width: Int, height: Int): T = self().also { overrideWidth = width; overrideHeight = height }

    fun centerCrop(): T = transform(CenterCrop())

    /** Accepted; this stand-in writes no disk cache, fetched images are kept in memory only. */
    fun diskCacheStrategy(@Suppress("UNUSED_PARAMETER") strategy: DiskCacheStrategy): T = self()

    fun skipMemoryCache(skip: Boolean): T = self().also { skipMemoryCache = skip }

    fun format(format: DecodeFormat): T = self().also { this.format = format }

    /** Replaces the transformations with [transformation]. */
    internal fun transform(transformation: Transformation): T = self().also { transformations = listOf(transformation) }

    /** Copies every option [other] has set onto this one. */
    fun apply(other: BaseRequestOptions<*>): T {
        if (other.placeholderId != 0) placeholderId = other.placeholderId
        if (other.errorId != 0) errorId = other.errorId
        other.skipMemoryCache?.let { skipMemoryCache = it }
        if (other.overrideWidth != -1) { overrideWidth = other.overrideWidth; overrideHeight = other.overrideHeight }
        other.format?.let { format = it }
        other.transformations?.let { transformations = it }
        return self()
    }

    /** Obfuscated name of [placeholder]. */
    fun t(resourceId: Int): T = placeholder(resourceId)

    /** Obfuscated name of [error]. */
    fun i(resourceId: Int): T = error(resourceId)

    /** Obfuscated name of [centerCrop]. */
    fun c(): T = centerCrop()

    /** Obfuscated name of [diskCacheStrategy]. */
    fun g(strategy: DiskCacheStrategy): T = diskCacheStrategy(strategy)

    /** Obfuscated name of [skipMemoryCache]. */
    fun y(skip: Boolean): T = skipMemoryCache(skip)

    /** Obfuscated name of [format]. */
    fun k(format: DecodeFormat): T = format(format)

    /** Obfuscated name of [apply]. */
    fun F_2(other: BaseRequestOptions<*>): T = apply(other)

    /** Obfuscated name of [apply]. */
    fun J_2(other: BaseRequestOptions<*>): T = apply(other)
}
