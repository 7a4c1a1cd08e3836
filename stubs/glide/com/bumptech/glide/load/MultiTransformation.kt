// Stand-in for Glide's MultiTransformation (obfuscated e3.d_2): several transformations in turn.
package com.bumptech.glide.load

import android.graphics.Bitmap

class MultiTransformation(vararg transformations: Transformation) : Transformation {
    private val transformations = transformations.toList()

    override fun transform(toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        transformations.fold(toTransform) { bitmap, t -> t.transform(bitmap, outWidth, outHeight) }
}
