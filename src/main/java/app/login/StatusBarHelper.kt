/*
 * Switches status bar icons and text between dark and light, trying device-specific mechanisms
 * before the standard system UI flag. setStatusBarDark is the entry point. It tries the
 * manufacturer-checked path first, then the reflected window-flag field, and falls back to
 * setLightStatusBar only when both report failure. setTranslucentStatus works on its own and
 * toggles the translucent-status flag in the window attributes.
 */
package app.login

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.blankj.utilcode.util.g_2
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/// 状态栏辅助工具
object StatusBarHelper {
    /**
     * 手机是否为魅族，如果是则修改状态栏字体
     *
     * @param window   window
     * @param isDarkFont   状态栏字体数值（true深色，false白色）
     * @return 是否成功
     */
    fun setMeizuDarkIcon(window: Window?, isDarkFont: Boolean): Boolean {
        // Becomes true only when both reflected fields exist and the flag was written. Any
        // exception, such as the fields being absent on this device, leaves it false so the caller
        // falls back.
        var result = false

        if (window != null) {
            try {
                val lp = window.attributes
                val darkFlag =
                    WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags =
                    WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                val bit = darkFlag.getInt(null)

                var value = meizuFlags.getInt(lp)
                if (isDarkFont) {
                    // Sets or clears only that one bit, leaving the other flags in the field
                    // unchanged.
                    value = value or bit
                } else {
                    value = value and bit.inv()
                }
                meizuFlags.setInt(lp, value)
                // Assigning the attributes back makes the window apply the changed flags.
                window.attributes = lp

                result = true
            } catch (ignored: Exception) {
            }

        }

        return result
    }

    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @TargetApi(Build.VERSION_CODES.M)
    fun setLightStatusBar(dark: Boolean, activity: Activity) {
        val window = activity.window
        if (dark) {

            // Turning dark on sets visibility to exactly these two flags, replacing any others;
            // turning it off clears only the light-status-bar bit.
            if (window.decorView.systemUiVisibility != (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            val tempSystemUiVisibility = window.decorView.systemUiVisibility
            val lessSystemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            val systemUiVisibility = tempSystemUiVisibility and lessSystemUiVisibility
            window.decorView.systemUiVisibility = systemUiVisibility
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    fun setMiuiDarkStatusBar(darkFont: Boolean, activity: Activity): Boolean {
        // Returns false for any other manufacturer so setStatusBarDark can try the next approach.
        // Past this check the method always returns true, even if every attempt below fails.
        if (!TextUtils.equals(android.os.Build.MANUFACTURER, "Xiaomi")) {
            return false
        }

        var version: String? = null
        var result = -1
        var bufferedReader: BufferedReader? = null
        var p: Process? = null
        try {
            // Reads the version name from a system property through a shell process. On failure,
            // version stays null and result stays -1.
            p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name")
            bufferedReader = BufferedReader(InputStreamReader(p.inputStream), 1024)
            version = bufferedReader.readLine()
            bufferedReader.close()
        } catch (e: IOException) {
            g_2.a("Unable to read sysprop ro.miui.ui.version.name")
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close()
                } catch (e: IOException) {
                    g_2.a("Exception while closing InputStream$e")
                }

            }
            try {
                p?.errorStream?.close()
            } catch (e: IOException) {
                g_2.a("Exception while closing ErrorStream$e")
            }
            p?.destroy()
        }

        if (version != null) {
            try {
                // Drops the first character before parsing, so a name such as "V12" becomes 12. A
                // value that doesn't parse leaves result at -1.
                result = Integer.parseInt(version.substring(1))
            } catch (e: Exception) {
                g_2.a("get miui version code error, version : $version")
            }

        }

        // Versions 9 and up use the standard flag. Older or unknown versions take the reflective
        // extra-flags call, where the mask argument limits the change to the dark-mode bit.
        if (result >= 9) {
            setLightStatusBar(darkFont, activity)
        } else {
            val clazz = activity.window.javaClass
            try {
                val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                val darkModeFlag = field.getInt(layoutParams)
                val extraFlagField =
                    clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE)
                extraFlagField.invoke(
                    activity.window,
                    if (darkFont) darkModeFlag else 0,
                    darkModeFlag
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return true
    }

    /**
     * 设置状态栏字体颜色
     * @param darkFont 深色字体，浅色背景
     */
    fun setStatusBarDark(darkFont: Boolean, activity: Activity) {
        if (!setMiuiDarkStatusBar(darkFont, activity)) {
            if (!setMeizuDarkIcon(activity.window, darkFont)) {
                setLightStatusBar(darkFont, activity)
            }
        }
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS, then writes the attributes back so the window
     * applies the change.
     */
    fun setTranslucentStatus(activity: Activity, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }
}
