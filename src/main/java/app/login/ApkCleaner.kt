/*
 * A filter used for its side effect: each existing regular file ending in .apk, except sakura.apk,
 * is deleted, and accept always returns false, so listFiles with it returns an empty array.
 */
package app.login

import java.io.File
import java.io.FilenameFilter

object ApkCleaner: FilenameFilter {

        override fun accept(dir: File?, name: String?): Boolean {
            val item = File(dir, name)
            if (item.exists() && item.isFile) {
                if ("sakura.apk" != name) {
                    if (name!!.endsWith(".apk")) {
                        item.delete()
                    }
                }
            }
            return false
        }
    }
