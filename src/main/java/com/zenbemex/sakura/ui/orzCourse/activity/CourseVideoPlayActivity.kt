/*
 * Full-screen player for a single course video. initData hides the navigation bar and reads the
 * video name and path from the intent, prefixing relative paths with the media host. initListener,
 * which needs videoPath already set, then configures the player and controller and starts
 * playback. If MMKV holds no duration for the path-derived key, a DispatchRunnable is posted after
 * three seconds. onStop and onDestroy both call the player's n, and onDestroy also cancels the
 * pending runnable.
 */
package com.zenbemex.sakura.ui.orzCourse.activity

import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.k_2
import com.blankj.utilcode.util.o_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseActivity
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.xiao.nicevideoplayer.TxVideoPlayerController

import listeners.BackClickListener as PlayerClickListener

import app.text.StringUtils

import app.ui.task.DispatchRunnable

import cache.CacheKeyUtils

class CourseVideoPlayActivity: BaseActivity() {
    var videoName:String?=null
    var videoPath:String?=null
    /**
     * Kept only so onDestroy can remove the runnable from the shared handler if the screen closes
     * within the three-second delay.
     */
    private var durationRunnable: DispatchRunnable? = null

    override fun initListener() {
        findViewById<NiceVideoPlayer>(R.id.nice_video_player).let { player ->
            player.setPlayerType(111);
            player.setSavePosition(true);
            player.l = videoPath
            player.m = null
            val controller = TxVideoPlayerController(this, true);
            controller.setTitle(videoName);
            controller.H.setVisibility(View.GONE)
            controller.a0.setVisibility(View.GONE)
            controller.t.gravity = Gravity.CENTER_HORIZONTAL
            controller.k0 = true
            controller.setClickListener(PlayerClickListener(this))
            player.setController(controller);
            player.q()
            player.a()
            // A null path yields the key for an empty string, so every path-less launch shares one
            // stored duration.
            val key = CacheKeyUtils.getKey(videoPath ?: "")
            // The read defaults to 0L, so zero means no duration is stored; the check below relies
            // on this.
            val duration =
                MMKV.mmkvWithID("video_duration_file").decodeLong(key, 0L)
            // No stored duration for this video yet
            if (duration == 0L) k_2.a_5.postDelayed(
                DispatchRunnable(this, key).also { durationRunnable = it },
                3000
            )
        }
    }

    override fun initData() {
        val decorView = window.decorView as ViewGroup
        // Hide the navigation bar background view
        for (i in 0 until decorView.childCount) {
            val childView: View = decorView.getChildAt(i)
            val id = childView.id
            if (id != View.NO_ID) {
                var resourceName = ""
                try {
                    // Views whose id has no resource entry name make this lookup throw. The
                    // exception is swallowed, the name stays empty, and the view is left visible.
                    resourceName = o_2.a().getResources().getResourceEntryName(id)
                } catch (e: Exception) {
                }
                if ("navigationBarBackground"== resourceName) {
                    childView.visibility = View.INVISIBLE
                }
            }
        }
        // The flags are OR'd onto the existing ones, so earlier UI flags stay set.
        // IMMERSIVE_STICKY lets a swipe show the bar briefly without clearing the hidden state.
        decorView.systemUiVisibility =  decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        intent?.let {
            it.getStringExtra("videoId")
            videoName=it.getStringExtra("videoName")
            videoPath=it.getStringExtra("videoPath")
        }
        videoPath?.let {
            if(!it.contains("http",true)){
              videoPath= StringUtils.join("https://media.example", it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        durationRunnable?.let { k_2.a_5.removeCallbacks(it) }
        durationRunnable = null
        findViewById<NiceVideoPlayer>(R.id.nice_video_player)?.n()
    }

    override fun onStop() {
        super.onStop()
        findViewById<NiceVideoPlayer>(R.id.nice_video_player)?.n()
    }

    override fun getLayoutId(): Int =R.layout.activity_course_video_play

    override fun initView() {
    }
}
