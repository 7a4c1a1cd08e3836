// Stand-in for Glide's MemoryCache: decoded images by key.
package com.bumptech.glide.load.engine.cache

import android.graphics.Bitmap

interface MemoryCache {
    fun get(key: String): Bitmap?
    fun put(key: String, bitmap: Bitmap)
}
