// Stand-in for Glide's LruResourceCache (also known as util.LruMemoryCache): the memory cache,
// least recently used first out, bounded by the bytes of its bitmaps.
package com.bumptech.glide.load.engine.cache

import android.graphics.Bitmap

class LruResourceCache(private val maxSize: Long) : MemoryCache {
    private val entries = LinkedHashMap<String, Bitmap>(16, 0.75f, true)
    private var currentSize = 0L

    @Synchronized
    override fun get(key: String): Bitmap? = entries[key]

    @Synchronized
    override fun put(key: String, bitmap: Bitmap) {
        entries.put(key, bitmap)?.let { currentSize -= it.allocationByteCount }
        currentSize += bitmap.allocationByteCount
        trimToSize(maxSize)
    }

    /** Drops least recently used entries until at most [size] bytes are held. */
    @Synchronized
    fun trimToSize(size: Long) {
        val it = entries.entries.iterator()
        while (currentSize > size && it.hasNext()) {
            currentSize -= it.next().value.allocationByteCount
            it.remove()
        }
    }
}
