// Stand-in for Glide's ArrayPool, with the clearMemory (obfuscated b) the app's task calls.
package com.bumptech.glide.load.engine.bitmap_recycle

/** This stand-in decodes with no reusable byte arrays, so clearing drops nothing. */
class ArrayPool internal constructor() {
    /** clearMemory. */
    fun b() {}
}
