package app.login

import app.text.StringUtils

object OfflineCache {
    @JvmField
    var cacheDir = ""
    @JvmField
    var flagA = false
    @JvmField
    var flagC = false

    @JvmStatic
    fun resourceFileName(resourceId: String): String {
        return StringUtils.concat(AppPaths.garveFenDir, "offline_resource_", resourceId, ".json")
    }
}
