// Stand-in for TUIKit's DataStoreUtil (tuichat): only its lambda bodies, under the accessor names a/b/c the app calls.
package com.tencent.qcloud.tuikit.tuichat.util

import androidx.datastore.preferences.core.Preferences
import io.reactivex.Single

/**
 * TUIKit keeps chat settings in a Preferences DataStore; R8 moved the lambdas that read and write
 * a key into the app's dispatcher classes, which call them here.
 */
object DataStoreUtil {

    /** Reads the key (getValueAsync's mapper). */
    @JvmStatic
    fun a(key: Preferences.Key<*>, preferences: Preferences): Any? = preferences[key]

    /** Reads the key (getValue's mapper). */
    @JvmStatic
    fun b(key: Preferences.Key<*>, preferences: Preferences): Any? = preferences[key]

    /** Writes value under key into a copy of the preferences (putValue's update). */
    @JvmStatic
    fun c(value: Any?, key: Preferences.Key<Any?>, preferences: Preferences): Any {
        val updated = preferences.toMutablePreferences()
        updated[key] = value
        return Single.just(updated)
    }
}
