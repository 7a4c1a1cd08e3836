package app.login

import app.text.StringUtils

object OfflineCache {
    @JvmField
    var cacheDir = ""
    @JvmField
    var flagA = false
    @JvmField
    var flagC = false
    /** True while a mock exam screen is running its paper. */
    @JvmField
    var isExamRunning = false
    /** Cleared when the listening study screen stops. */
    @JvmField
    var isActive = false
    /** True while a course-unit answer screen is in the foreground. */
    @JvmField
    var isQuestionPageActive = false
    /** True while a question break-through screen is in the foreground. */
    @JvmField
    var isInPractice = false

    @JvmStatic
    fun resourceFileName(resourceId: String): String {
        return StringUtils.concat(AppPaths.garveFenDir, "offline_resource_", resourceId, ".json")
    }
}
