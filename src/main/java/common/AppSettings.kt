package common

import app.login.AppPaths

/** Where the speaking module keeps its files: sentence audio, the user's recordings and temp files. */
object AppSettings {
    /** The object itself, for callers that write AppSettings.instance. */
    val instance: AppSettings
        get() = this

    /** Sentence audio, under dataDir/<topicId>/. */
    @JvmField
    val dataDir: String = AppPaths.basePath + "/speak/"

    /** The user's own recordings. */
    @JvmField
    val userAudioRootPath: String = AppPaths.recordDir + "speak/"

    /** Files that live only while a topic screen is open. */
    @JvmField
    val tempDirPath: String = AppPaths.tempDir + "speak/"
}
