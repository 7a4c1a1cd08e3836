// Stand-in for Glide's disk cache: the folder Glide keeps its cache in.
package com.bumptech.glide.load.engine.cache

import java.io.File

/** Glide's disk cache folder; this stand-in writes nothing there, so only clear() is needed. */
class DiskCache internal constructor(private val dir: File) {
    /** Deletes everything in the cache folder. */
    fun clear() {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
