package app.event

import app.event2.EventBase
import com.zenbemex.sakura.ui.course.model.Video

/**
 * Posted by the course video download task and service on each state change of [video]:
 * "INIT", "DOWNLOADING", "PAUSE" or "FINISH".
 */
class DownloadEvent(@JvmField val state: String, @JvmField val video: Video) : EventBase() {
    /** The same two values under the names the Java subscribers read. */
    @JvmField
    val kind: String = state

    @JvmField
    val status: String = state

    @JvmField
    val target: Video = video
}
