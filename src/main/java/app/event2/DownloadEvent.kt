package app.event2

data class DownloadEvent(
    var state: Int = 0,  // default is 0
    var fileType: String = "",  // type of the file to be downloaded, default is empty string
    var fileId: String = "",  // id of the file to be downloaded, default is empty string
    var progress: Float = 0.0f,  // 下载进度, default is 0.0
    var filePath: String? = null  // download后的路径
) : EventBase(){
    /**
     * Float compareTo treats NaN as equal to NaN and tells 0.0f from -0.0f, unlike ==. This keeps
     * equals consistent with progress.hashCode().
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadEvent) return false

        if (state != other.state) return false
        if (fileType != other.fileType) return false
        if (fileId != other.fileId) return false
        if (progress.compareTo(other.progress) != 0) return false
        if (filePath != other.filePath) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the same five properties that equals checks, in the same order.
        var hash = state
        hash = 31 * hash + fileType.hashCode()
        hash = 31 * hash + fileId.hashCode()
        hash = 31 * hash + progress.hashCode()
        // A null filePath adds 0, matching equals, where two nulls count as equal.
        hash = 31 * hash + (filePath?.hashCode() ?: 0)
        return hash
    }
}
