package resource

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.zenbemex.sakura.base.MyApplication

/** Colours and sizes from resources, resolved against the application context. */
object ResourceHelper {
    @JvmStatic
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(MyApplication.getAppContext(), id)

    @JvmStatic
    fun getDimensionPixelSize(@DimenRes id: Int): Int =
        MyApplication.getAppContext().resources.getDimensionPixelSize(id)
}
