package com.zenbemex.sakura.ui.course.model

import java.io.Serializable

/**
 * A course video: the server's row (videoId, videoName, videoPath, duration) and its local
 * download: state ("INIT", "WAIT", "DOWNLOADING", "PAUSE" or "FINISH"), bytes done and total (as
 * text, like the download table keeps them), speed in bytes per second, the course folder it is
 * saved in and its queue priority.
 */
class Video(
    var videoId: String = "",
    var videoName: String = "",
    var videoPath: String = "",
    var progress: String = "0",
    var state: String = "INIT",
    var total: String = "0",
    var course: String? = "",
    var priority: Int = 0,
) : Serializable {
    var courseId: String? = null
    var duration: Int = 0
    var downloadSpeed: Long = 0
}
