package media

/** Hands the state of the user's voice recording (and its playback) to a screen. */
object RecordManager {

    interface Listener {
        /** Progress of the item at [position]: [current] of [total] (ms). */
        fun onProgress(position: Int, current: Long, total: Long)

        fun onFinished(position: Int)

        fun onStateChanged(state: Int)

        companion object {
            /** The screen that currently receives the recording's callbacks. */
            var callback: Listener? = null
        }
    }
}
