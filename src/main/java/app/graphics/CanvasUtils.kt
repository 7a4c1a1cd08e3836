/*
 * Restores a canvas to the given save count, undoing every save made after it.
 */
package app.graphics

import android.graphics.Canvas

object CanvasUtils {
    @Suppress("UNUSED_PARAMETER")
    fun restoreCanvasAround(index: Int, canvas: Canvas, saveCount: Int, pos: Int) {
        canvas.restoreToCount(saveCount)
    }
}
