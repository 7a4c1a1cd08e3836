package app.file

import app.login.AppPaths

/** Where the app keeps its own files. */
object StoragePathUtils {
    /** The app's storage root; the app's folders (AppPaths) lie under it. */
    @JvmStatic
    fun rootPath(): String = AppPaths.basePath
}
