// Stand-in for Glide's RoundedCorners (also known as n3.w_2 and j2.y_2): rounds a bitmap's corners.
package com.bumptech.glide.load.resource.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Transformation

class RoundedCorners(private val roundingRadius: Int) : Transformation {
    init {
        require(roundingRadius > 0) { "roundingRadius must be greater than 0." }
    }

    /** Draws the bitmap into a copy whose corners are cut to [roundingRadius] pixels. */
    override fun transform(toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = Bitmap.createBitmap(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF(0f, 0f, result.width.toFloat(), result.height.toFloat())
        Canvas(result).drawRoundRect(rect, roundingRadius.toFloat(), roundingRadius.toFloat(), paint)
        return result
    }
}
