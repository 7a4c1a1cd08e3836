package app.pay

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/**
 * The app's plain SharedPreferences file (blankj SPUtils' default "spUtils"), for the flags it
 * keeps outside MMKV, such as "the user agreement was shown".
 */
class PayChannelUtils private constructor() {
    val preferences: SharedPreferences =
        Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE)

    companion object {
        private val shared by lazy { PayChannelUtils() }

        @JvmStatic
        fun getInstance(): PayChannelUtils = shared
    }
}
