package common

import app.login.FileKeyUtil

/** The request sign: upper-case MD5 of the plain JSON followed by "&key=" and the key. */
object SignUtils {
    @JvmStatic
    fun sign(json: String?, key: String): String = FileKeyUtil.signParams(json, key)
}
