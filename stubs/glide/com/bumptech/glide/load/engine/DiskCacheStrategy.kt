// Stand-in for Glide's DiskCacheStrategy, under the real and obfuscated names the app uses
// (b = NONE; also known as g3.k_2 and g3.CacheStrategy).
package com.bumptech.glide.load.engine

/** Which loaded data a disk cache would keep. This stand-in writes no disk cache. */
class DiskCacheStrategy private constructor(private val name: String) {
    override fun toString() = name

    companion object {
        @JvmField
        val ALL = DiskCacheStrategy("ALL")

        @JvmField
        val NONE = DiskCacheStrategy("NONE")

        /** Obfuscated name of [NONE]. */
        @JvmField
        val b = NONE
    }
}
