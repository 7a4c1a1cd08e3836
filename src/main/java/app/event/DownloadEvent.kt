package app.event

import app.event2.EventBase
import com.zenbemex.sakura.ui.course.model.Video

/**
 * A course video's download changed state ("DOWNLOADING", "PAUSE", "FINISH" or "INIT"); posted by
 * the download task and service for the download screens.
 */
class DownloadEvent(@JvmField val state: String, @JvmField val video: Video) : EventBase() {
    /** The state and the video under the names the Java screens read. */
    @JvmField
    val kind: String = state

    @JvmField
    val status: String = state

    @JvmField
    val target: Video = video
}
