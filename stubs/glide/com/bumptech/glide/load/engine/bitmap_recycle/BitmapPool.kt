// Stand-in for Glide's BitmapPool, with the clearMemory (obfuscated b) the app's task calls.
package com.bumptech.glide.load.engine.bitmap_recycle

/** This stand-in decodes into fresh bitmaps and pools none, so clearing drops nothing. */
class BitmapPool internal constructor() {
    /** clearMemory. */
    fun b() {}
}
