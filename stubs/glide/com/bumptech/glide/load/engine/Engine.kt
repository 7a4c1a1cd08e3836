// Stand-in for Glide's Engine, with the disk cache provider field (f) the app's
// clear-disk-cache task reaches.
package com.bumptech.glide.load.engine

import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File

class Engine internal constructor(cacheDir: File) {
    /** Disk cache provider (`a()` = getDiskCache). */
    val f: DiskCacheProvider = DiskCacheProvider(DiskCache(cacheDir))

    class DiskCacheProvider internal constructor(private val diskCache: DiskCache) {
        /** getDiskCache. */
        fun a(): DiskCache = diskCache
    }
}
