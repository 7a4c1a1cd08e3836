// Stand-in for Glide's Transformation: a change applied to a decoded bitmap.
package com.bumptech.glide.load

import android.graphics.Bitmap

interface Transformation {
    /** Returns the changed bitmap; [outWidth]/[outHeight] is the target size, or the bitmap's own. */
    fun transform(toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap
}
