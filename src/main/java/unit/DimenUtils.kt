package unit

import com.zenbemex.sakura.base.MyApplication

/** Converts a size in pixels to scaled pixels (sp), for text sizes given as dimension pixels. */
object DimenUtils {
    @JvmStatic
    fun px2sp(px: Float): Float = px / MyApplication.getAppContext().resources.displayMetrics.scaledDensity

    @JvmStatic
    fun pxToSp(px: Float): Float = px2sp(px)
}
