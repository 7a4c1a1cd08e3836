// Stand-in for NiceVideoPlayer's NiceUtil, under the name the app calls (getSavedPlayPosition):
// reads the play position NiceVideoPlayer saved for a URL.
package com.xiao.nicevideoplayer

import android.content.Context

object NiceUtil {
    /** The position in ms saved for [url] when its player was released; 0 when none was saved. */
    @JvmStatic
    fun getSavedPlayPosition(context: Context, url: String): Long =
        context.getSharedPreferences("nice_video_player_positions", Context.MODE_PRIVATE).getLong(url, 0L)
}
