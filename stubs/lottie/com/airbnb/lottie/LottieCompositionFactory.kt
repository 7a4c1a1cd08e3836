// Stand-in for Lottie's LottieCompositionFactory (obfuscated c_2), with fromAsset (b).
package com.airbnb.lottie

import android.content.Context
import android.util.Log
import org.json.JSONObject
import java.io.IOException

typealias c_2 = LottieCompositionFactory

object LottieCompositionFactory {
    /**
     * fromAsset: reads [fileName] from the app's assets and parses its frame range. A missing
     * or unreadable asset fails the task (logged), so its listeners are not called, as in Lottie.
     */
    @JvmStatic
    fun b(context: Context, fileName: String): LottieTask<LottieComposition> {
        val composition = try {
            val json = context.assets.open(fileName).bufferedReader().use { it.readText() }
            val root = JSONObject(json)
            LottieComposition(root.getDouble("ip").toFloat(), root.getDouble("op").toFloat())
        } catch (e: IOException) {
            Log.w("LOTTIE", "Unable to load composition from asset $fileName", e)
            null
        } catch (e: org.json.JSONException) {
            Log.w("LOTTIE", "Unable to parse composition $fileName", e)
            null
        }
        return LottieTask(composition)
    }
}
