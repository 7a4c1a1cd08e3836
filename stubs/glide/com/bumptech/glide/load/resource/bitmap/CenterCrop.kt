// Stand-in for Glide's CenterCrop: scales a bitmap to fill the target size and crops the middle.
package com.bumptech.glide.load.resource.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.Transformation

/**
 * Scales the bitmap to cover the target size and crops the middle; a non-positive size returns the
 * bitmap unchanged, where Glide throws unless it is Target.SIZE_ORIGINAL.
 */
class CenterCrop : Transformation {
    override fun transform(toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (outWidth <= 0 || outHeight <= 0 ||
            (toTransform.width == outWidth && toTransform.height == outHeight)) return toTransform
        val scale = maxOf(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate((outWidth - toTransform.width * scale) / 2f, (outHeight - toTransform.height * scale) / 2f)
        }
        val result = Bitmap.createBitmap(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        Canvas(result).drawBitmap(toTransform, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }
}
