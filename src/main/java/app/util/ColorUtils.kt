package app.util

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.zenbemex.sakura.base.MyApplication

/** Colours from resources, resolved against the application context. */
object ColorUtils {
    @JvmStatic
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(MyApplication.getAppContext(), id)
}

/** R.color.x.getColor(): the colour value of this colour resource. */
fun Int.getColor(): Int = ColorUtils.getColor(this)
