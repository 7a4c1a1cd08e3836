// Stand-in for Glide's Glide class, under the real and obfuscated names the app calls (with/f,
// get, getRetriever/c, the cache fields the app's clear-cache tasks reach: a_5, b, c, f).
// Remote images are fetched through the app's OkHttp stand-in: see RequestBuilder for what a load shows.
package com.bumptech.glide

import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.engine.Engine
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemoryCache
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.util.WeakHashMap

/**
 * The process-wide image loader: its memory cache of decoded images ([c]), its disk cache
 * folder (reached through [a_5]) and the default request options set by the app's
 * AppGlideModule.
 */
class Glide private constructor(context: Context, builder: GlideBuilder) {

    /** Engine; its `f` hands out the disk cache. */
    val a_5: Engine = Engine(File(context.cacheDir, DEFAULT_DISK_CACHE_DIR))

    /** Bitmap pool (`b()` = clearMemory). */
    val b: BitmapPool = BitmapPool()

    /** Memory cache of decoded images, an [LruResourceCache]. */
    val c: MemoryCache = LruResourceCache(Runtime.getRuntime().maxMemory() / 8)

    /** Byte array pool (`b()` = clearMemory). */
    val f: ArrayPool = ArrayPool()

    internal val defaultRequestOptions: RequestOptions = builder.m.build()

    /** The client remote images are fetched with. */
    internal val http by lazy { te.x_2() }

    /** The latest load into each view (main thread only); an earlier load that finishes later is not shown. */
    internal val targets = WeakHashMap<ImageView, RequestBuilder<*>>()

    /** Builds default request options for every load. */
    fun interface RequestOptionsFactory {
        fun build(): RequestOptions
    }

    companion object {
        private const val DEFAULT_DISK_CACHE_DIR = "image_manager_disk_cache"

        /** The app's @GlideModule, which Glide's annotation processor would wire in. */
        private const val APP_GLIDE_MODULE = "com.zenbemex.sakura.base.MyAppGlideModule"

        @Volatile
        private var glide: Glide? = null

        /** The one Glide, built on first use with the app's module options applied. */
        @JvmStatic
        fun get(context: Context): Glide = glide ?: synchronized(this) {
            glide ?: build(context.applicationContext ?: context).also { glide = it }
        }

        private fun build(context: Context): Glide {
            val builder = GlideBuilder()
            val module = try {
                Class.forName(APP_GLIDE_MODULE).getDeclaredConstructor().newInstance() as AppGlideModule
            } catch (e: ClassNotFoundException) {
                null
            }
            module?.a(context, builder)
            return Glide(context, builder)
        }

        @JvmStatic
        fun with(context: Context): RequestManager = RequestManager(get(context), context)

        @JvmStatic
        fun with(fragment: Fragment): RequestManager = c(fragment.context).g(fragment)

        /** Obfuscated name of [with] (Context). */
        @JvmStatic
        fun f(context: Context): RequestManager = with(context)

        /** getRetriever: fails like Glide when the fragment or view is not attached (null context). */
        @JvmStatic
        fun c(context: Context?): RequestManagerRetriever {
            checkNotNull(context) {
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null"
            }
            return RequestManagerRetriever(get(context))
        }
    }
}
