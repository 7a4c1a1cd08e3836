/*
 * Runs a full-screen landscape video player built on IjkMediaPlayer and keeps a per-path resume
 * position in a play_history table. initData reads the intent extras and loads or creates the
 * history row. initView binds the views and registers for surface callbacks. initListener creates
 * the player, configures it and starts async preparation; it relies on videoType and videoPath
 * that initData sets, and surfaceCreated later attaches the display. Touches on the surface become
 * seek, brightness, volume, tap or double-tap gestures, while a background countdown hides the
 * controls. Trial playback is limited to keyFrameLimit seconds by checkTrialEnd, and onDestroy
 * saves progress before releasing the player and audio focus.
 */
package com.zenbemex.sakura.base

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import app.callback2.ClickDispatcher
import app.callback2.ListenerDispatcher
import app.contract2.AdapterItemListener
import app.contract2.ClickHandler
import app.contract2.FinishPlayerAction
import app.contract2.LoginRedirectAction
import database.DatabaseHelper
import app.text.StringUtils as MessageFormatter
import history.PlayHistoryManager
import app.login.AdRouter as TimeFormatter
import ui.HideControlsRunnable
import screen.ScreenUtils as ScreenHelper
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.dialog.SingleShowToastDialog
import listeners.DispatchListener

import java.util.Formatter
import java.util.Locale

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Acts as the surface callback that attaches the display, as the touch listener for gestures on
 * the video surface, as the buffering listener that feeds the seek bar's secondary progress, and
 * as the click handler for the back, play and speed controls.
 */
@SuppressLint("WrongConstant")
class MediaPlayerActivity : BaseActivity(), SurfaceHolder.Callback, View.OnTouchListener, IMediaPlayer.OnBufferingUpdateListener, View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_media_player
    }

    /**
     * On API 28 and above, the window may draw into a display cutout along the short edges, so
     * landscape video can fill the notched side; older versions keep the default.
     */
    override fun initWindow() {
        if (Build.VERSION.SDK_INT >= 28) {
            val lp = this.window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    var currentTimeText: TextView? = null
    var durationText: TextView? = null
    private var loadingBar: ProgressBar? = null
    private var seekOverlay: LinearLayout? = null
    private var seekTimeText: TextView? = null
    private var seekProgressBar: ProgressBar? = null
    private var brightnessOverlay: LinearLayout? = null
    private var brightnessProgressBar: ProgressBar? = null
    private var volumeOverlay: LinearLayout? = null
    private var volumeProgressBar: ProgressBar? = null
    private var playHistoryManager: PlayHistoryManager? = null
    /**
     * Resume position in milliseconds, taken from play_history. startPlayback seeks to it once and
     * then sets it to 0, so a later resume continues from where playback was paused. It is -1 when
     * the lookup finds no row.
     */
    private var startPosition: Int = 0
    /**
     * Position of the ACTION_DOWN that began the current gesture; every move is measured from
     * here, not from the previous move.
     */
    private var touchStartX: Float = 0.toFloat()
    private var touchStartY: Float = 0.toFloat()
    /**
     * At most one of these three flags is set per gesture: the first move that passes 20 px picks
     * one, and ACTION_DOWN clears all three.
     */
    private var isSeeking: Boolean = false
    private var isVolumeAdjusting: Boolean = false
    private var isBrightnessAdjusting: Boolean = false
    /**
     * Player position when a horizontal drag began. The drag offset is added to this fixed base,
     * so the target does not drift while the video keeps playing.
     */
    private var seekBaseMillis: Long = 0
    /**
     * Window brightness (0..1) and stream volume captured when a vertical drag begins; the drag
     * offset is applied relative to these values.
     */
    private var startBrightness: Float = 0.toFloat()
    private var startVolume: Int = 0
    private var audioManager: AudioManager? = null
    /**
     * Clamped target of the current horizontal drag; it is passed to seekTo only on ACTION_UP or
     * ACTION_CANCEL.
     */
    private var seekTargetMillis: Long = 0
    /**
     * These separate single taps (down to up in under 250 ms) from double taps (two releases less
     * than 250 ms apart).
     */
    private var lastDownTime: Long = 0
    private var lastTapTime: Long = 0
    /**
     * Inflated on demand from a ViewStub by showSpeedPanel; it stays null until the panel is first
     * opened.
     */
    var speedPanel: View? = null

    /**
     * Builds and configures the player, registers its callbacks and starts async preparation. Any
     * exception during setup shows a toast and finishes the activity.
     */
    override fun initListener() {
        try {
            mediaPlayer = IjkMediaPlayer()
            // Option categories 1, 2 and 4 are ijkplayer's format, codec and player groups. A
            // small probesize and analyzemaxduration shorten start-up probing, flush_packets and
            // framedrop favour keeping up over completeness, soundtouch time-stretches audio for
            // speed changes, and mediacodec selects hardware decoding.
            IjkMediaPlayer.native_setLogLevel(6)
            (mediaPlayer as IjkMediaPlayer).setOption(1, "analyzemaxduration", 100L)
            (mediaPlayer as IjkMediaPlayer).setOption(1, "probesize", 10240L)
            (mediaPlayer as IjkMediaPlayer).setOption(1, "flush_packets", 1L)
            (mediaPlayer as IjkMediaPlayer).setOption(4, "framedrop", 1L)
            (mediaPlayer as IjkMediaPlayer).setOption(4, "soundtouch", 1L)
            (mediaPlayer as IjkMediaPlayer).setOption(2, "mediacodec", 1L)
            (mediaPlayer as IjkMediaPlayer).setOption(2, "mediacodec_mpeg4", 1L)
            // Shows the spinner instead of the play button until the player is ready; setLoading
            // skips views that are still null.
            setLoading(true)
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer?.setOnBufferingUpdateListener(this)
            mediaPlayer?.setOnInfoListener(infoListener)
            // The prepared, error and seek-complete callbacks go to helper listeners built around
            // this activity, while buffering updates come straight to onBufferingUpdate.
            mediaPlayer?.setOnPreparedListener(AdapterItemListener(this))
            mediaPlayer?.setOnErrorListener(ClickDispatcher(this))
            mediaPlayer?.setOnSeekCompleteListener(ListenerDispatcher(this))
            // Preparation is skipped only when either value equals the empty string.
            if ("" != videoType && "" != videoPath) {
                if ("NETWORK_VIDEO" == videoType) {
                    // Network paths are appended to a fixed host prefix and spaces are escaped, so
                    // "/a b.mp4" becomes "/a%20b.mp4".
                    val source = "https://media.cdn.example".plus(videoPath).replace(" ", "%20")
                    // ijkMediaPlayer set DataSource
                    mediaPlayer?.setDataSource(source)
                } else if ("LOCAL_VIDEO" == videoType) {
                    mediaPlayer?.setDataSource(videoPath)
                }
                // ijkMediaPlayer start preparing
                mediaPlayer?.prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.toString()
            ToastUtils.f("")
            finish()
        }
        // This runs after the try block, so the countdown thread starts whether or not player
        // setup succeeded.
        startHideTimer()
        // Audio focus is requested once, without a focus-change listener, so changes made by other
        // apps are not reported here; onDestroy gives the focus up.
        if (audioManager == null) {
            audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager!!.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN)
        }
    }


    var handler: Handler? = null
    /**
     * Created together with the activity and registered on the player in initListener.
     */
    val infoListener: IMediaPlayer.OnInfoListener = DispatchListener(this)

    var playButton: ImageView? = null
    private var backButton: ImageView? = null
    private var speedText: TextView? = null
    private var controlLayout: LinearLayout? = null
    var progressBar: SeekBar? = null
    /**
     * Starts as true, so the countdown thread counts down from launch. pausePlayback and
     * startPlayback keep this flag in step with the play-button icon.
     */
    var isPlaying: Boolean = true
    private var videoPath: String? = null
    private var videoType: String? = null
    private var videoTitle: String? = null
    /**
     * Chooses between the purchase wording and the redeem wording in the trial-end dialog; it is
     * -1 when the extra is absent.
     */
    var payModel: Int = 0
    /**
     * Trial length in seconds. -1, the default when the extra is absent, means full playback with
     * resume history. Any other value skips the history and restricts gesture seeks. Positive
     * values stop playback once the limit is reached.
     */
    private var keyFrameLimit: Int = 0

    /**
     * Single countdown thread that startHideTimer creates on its first call; later calls only
     * reset hideCountdown.
     */
    private var progressThread: Thread? = null
    /**
     * Set in onDestroy; the countdown loop exits once it sees this flag.
     */
    private var isDestroyed: Boolean = false
    /** Read by ProgressUpdater, which stops rescheduling itself once the player is destroyed. */
    val isStopped: Boolean get() = isDestroyed

    /**
     * True during a horizontal drag seek, and briefly around a seek made from the seek bar.
     */
    var isUserSeeking: Boolean = false
    // 隐藏控制栏的倒计时
    private var hideCountdown: Int = 4

    //================ media player instance ================
    var mediaPlayer: IMediaPlayer? = null
    /**
     * Holder of the surface view, attached to the player in surfaceCreated.
     */
    var surfaceHolder: SurfaceHolder? = null

    // control layout
    var controlBar: LinearLayout? = null

    /**
     * Forces full-screen landscape and reads the intent extras. For non-trial playback it then
     * loads this path's saved position, or inserts a new row at 0.
     */
    override fun initData() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        //设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Immersive flags hide both the status bar and the navigation bar and let the layout
        // extend under them.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        window.decorView.systemUiVisibility = option

        val intent: Intent = intent
        val videoUrl: String? = intent.getStringExtra("videoUrl")

        // When the URL is missing the activity finishes, but the rest of initData still runs with
        // videoPath null, and the history block then skips itself.
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.f("视频地址没找到~")
            finish()
        } else {
            // Removes every "/Video" occurrence, so "/Video/x.mp4" becomes "/x.mp4". The result
            // serves as both the data source path and the history key.
            videoPath = videoUrl!!.replace("/Video", "")
            /**课程ID*/
            intent.getStringExtra("courseId")
            // The title extra holds the player type (NETWORK_VIDEO or LOCAL_VIDEO), as newIntent
            // stores it; videoName holds the display title.
            videoType = intent.getStringExtra("title")
            videoTitle = intent.getStringExtra("videoName")
            // Both extras default to -1 when absent.
            keyFrameLimit = intent.getIntExtra("keyFrame", -1)
            payModel = intent.getIntExtra("payModel", -1)
        }
        // Only full playback touches history, so trial playback always starts from the beginning.
        if (keyFrameLimit < 0) {
            // 重新读取当前进度
            playHistoryManager = PlayHistoryManager.getInstance(applicationContext)
            var currentProgress = -1
            if (null != videoPath && "" != videoPath) {
                // The url column is the lookup key and only the first matching row is read. An
                // empty cursor leaves startPosition at -1, which startPlayback treats as having
                // nothing to resume.
                if (null != playHistoryManager && playHistoryManager!!.contains(videoPath)) {
                    val readableDatabase = (playHistoryManager!!.dbHelper as DatabaseHelper).readableDatabase
                    val cursor = readableDatabase.rawQuery("select * from play_history where url=?", arrayOf(videoPath))
                    if (cursor.moveToNext()) {
                        currentProgress = cursor.getInt(cursor.getColumnIndex("progress"))
                        cursor.close()
                    } else {
                        cursor.close()
                    }
                    startPosition = currentProgress
                } else {
                    // A path seen for the first time gets a row with progress 0, written while
                    // synchronized on the manager instance.
                    playHistoryManager?.let {
                        synchronized(it) {
                            val writableDatabase = (it.dbHelper as DatabaseHelper).writableDatabase
                            val values = ContentValues()
                            values.put("url", videoPath)
                            values.put("progress", 0)
                            writableDatabase.insert("play_history", null, values)
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the views and wires the click, seek-bar and touch listeners. The player's display is
     * not set here; it waits for surfaceCreated.
     */
    override fun initView() {
        // 将 video 的父容器设置为 横屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        backButton = findViewById(R.id.back_button)
        speedText = findViewById(R.id.speed_text)
        speedText?.setOnClickListener(this)
        controlLayout = findViewById(R.id.control_layout)
        val videoTitleText: TextView = findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.tv_title)
        backButton?.setOnClickListener(this)
        currentTimeText = findViewById(R.id.currentTime)
        durationText = findViewById(R.id.duration)
        loadingBar = findViewById(R.id.loadingBar)
        playButton = findViewById(R.id.playButton)
        playButton?.setOnClickListener(this)
        controlBar = findViewById(R.id.control_bar)
        progressBar = findViewById(R.id.progressBar)
        progressBar?.setOnSeekBarChangeListener(SeekBarListener())
        seekOverlay = findViewById(R.id.seek_overlay)
        seekTimeText = findViewById(R.id.seek_time_text)
        seekProgressBar = findViewById(R.id.seek_progress_bar)
        brightnessOverlay = findViewById(R.id.brightness_overlay)
        brightnessProgressBar = findViewById(R.id.brightness_progress_bar)
        volumeOverlay = findViewById(R.id.volume_overlay)
        volumeProgressBar = findViewById(R.id.volume_progress_bar)
        if (!TextUtils.isEmpty(videoTitle)) {
            videoTitleText.text = videoTitle
        }
        val surfaceView: SurfaceView = findViewById(R.id.surfaceView)
        surfaceView.setOnTouchListener(this)
        surfaceHolder = surfaceView.holder
        // surfaceCreated attaches this holder to the player once the surface exists.
        surfaceHolder?.addCallback(this)
    }

    /**
     * While the speed panel is visible, Back only hides the panel; otherwise the activity closes
     * normally.
     */
    override fun onBackPressed() {
        // 倍速面板显示时，先关闭面板
        if (speedPanel != null) {
            if (speedPanel!!.visibility == View.VISIBLE) {
                speedPanel!!.visibility = View.GONE
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * The 0..100 percent is written as raw secondary progress, so it lines up with played progress
     * only when the bar's max is 100.
     */
    override fun onBufferingUpdate(mp: IMediaPlayer, percent: Int) {
        progressBar!!.secondaryProgress = percent
    }

    /**
     * Handles the buttons in the main layout and the six options in the speed panel. Each speed
     * option passes its own label, so the speed button shows the chosen text.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_button -> {
                finish()
            }
            R.id.playButton -> {
                // Resets the auto-hide countdown before toggling the play state.
                startHideTimer()
                try {
                    if (isPlaying) {
                        pausePlayback()
                    } else {
                        startPlayback()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.speed_text -> {
                // Tapping the speed button hides the controls and then opens the speed panel.
                toggleControls()
                showSpeedPanel(true)
            }
            R.id.speed_0_75 -> {
                setPlaybackSpeed(0.75f, (v as TextView).text.toString())
            }
            R.id.speed_1_0 -> {
                setPlaybackSpeed(1.0f, (v as TextView).text.toString())
            }
            R.id.speed_1_25 -> {
                setPlaybackSpeed(1.25f, (v as TextView).text.toString())
            }
            R.id.speed_1_5 -> {
                setPlaybackSpeed(1.5f, (v as TextView).text.toString())
            }
            R.id.speed_1_75 -> {
                setPlaybackSpeed(1.75f, (v as TextView).text.toString())
            }
            R.id.speed_2_0 -> {
                setPlaybackSpeed(2.0f, (v as TextView).text.toString())
            }
        }
    }

    override fun surfaceChanged(surfaceHolder: SurfaceHolder, i: Int, i2: Int, i3: Int) {

    }

    /**
     * The player already exists from initListener at this point; a null player is skipped.
     */
    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        try {
            mediaPlayer?.setDisplay(this.surfaceHolder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {}
    /**
     * Saves the last position and duration for this path, releases audio focus, ends the countdown
     * loop through isDestroyed, then stops and releases the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        // takeIf guards the !! uses, so progress is saved only when both the manager and the
        // player exist; trial playback has no manager and saves nothing.
        playHistoryManager?.takeIf { mediaPlayer != null}?.saveProgress(videoPath, mediaPlayer!!.currentPosition.toInt(), mediaPlayer!!.duration)
        if (audioManager != null) {
            audioManager!!.abandonAudioFocus(null)
            audioManager = null
        }
        // The countdown thread checks this flag on every pass of its loop; setting progressThread
        // to null only drops the reference.
        isDestroyed = true
        if (progressThread != null) {
            progressThread = null
        }
        if (mediaPlayer != null) {
            // Setting the field to null after release makes later calls such as onTouch see that
            // no player exists.
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * Resets the countdown to 4 and starts the shared thread only on the first call. While
     * isPlaying, the thread sleeps one second per tick and posts HideControlsRunnable to the UI
     * thread when the count reaches exactly 0. Past zero it keeps falling without posting again
     * until the next reset, so taps every few seconds keep pushing the hide back.
     */
    fun startHideTimer() {
        hideCountdown = 4
        if (progressThread == null) {
            progressThread = object : Thread() {
                override fun run() {
                    while (!isDestroyed) {
                        if (isPlaying) {
                            // 隐藏控制栏的倒计时
                            try {
                                sleep(1000)
                                hideCountdown--
                                if (hideCountdown == 0) {
                                    runOnUiThread(HideControlsRunnable(this@MediaPlayerActivity))
                                }
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            (progressThread as Thread).start()
        }
    }

    /**
     * Shows either the spinner or the play button, never both. Null views are skipped, so this can
     * run before initView binds them.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            if (playButton != null) {
                playButton!!.visibility = View.GONE
            }
            if (loadingBar != null) {
                loadingBar!!.visibility = View.VISIBLE
            }
        } else {
            if (loadingBar != null) {
                loadingBar!!.visibility = View.GONE
            }
            if (playButton != null) {
                playButton!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Pauses the player, clears isPlaying, shows the play icon and hides the spinner. playButton
     * must already be bound, because it is dereferenced with !!.
     */
    fun pausePlayback(){
        mediaPlayer?.pause()
        isPlaying = false
        playButton!!.setImageResource(R.drawable.exo_notification_play)
        setLoading(false)
    }

    /**
     * Last speed applied to the player; starts at 1.0.
     */
    private var playbackSpeed = 1.0f

    /**
     * Choosing the current speed only closes the panel. Otherwise the new rate goes to the player
     * and the label goes to the speed button. Either way toggleControls runs afterwards, and it
     * shows the controls again because they were hidden when the panel opened.
     */
    fun setPlaybackSpeed(speed: Float, text: String) {
        if (speed == playbackSpeed) {
            showSpeedPanel(false)
            toggleControls()
            return
        }
        playbackSpeed = speed
        speedText?.text = text
        val mpInner = mediaPlayer as IjkMediaPlayer?
        mpInner?.setSpeed(speed)
        showSpeedPanel(false)
        toggleControls()
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached in speedPanel and the
     * option listeners are bound on that first inflation only.
     */
    fun showSpeedPanel(show: Boolean) {
        // inflate 倍速选择面板（只 inflate 一次）
        if (speedPanel == null) {
            val stub = findViewById<ViewStub>(R.id.speed_panel_stub)
            // If inflation yields null, the method returns without changing any visibility.
            speedPanel = stub.inflate() ?: return

            speedPanel?.findViewById<TextView>(R.id.speed_0_75)?.setOnClickListener(this)
            speedPanel?.findViewById<TextView>(R.id.speed_1_0)?.setOnClickListener(this)
            speedPanel?.findViewById<TextView>(R.id.speed_1_25)?.setOnClickListener(this)
            speedPanel?.findViewById<TextView>(R.id.speed_1_5)?.setOnClickListener(this)
            speedPanel?.findViewById<TextView>(R.id.speed_1_75)?.setOnClickListener(this)
            speedPanel?.findViewById<TextView>(R.id.speed_2_0)?.setOnClickListener(this)

            // Clicks on the panel outside the six options go to a ClickHandler bound to this
            // activity.
            speedPanel?.setOnClickListener(ClickHandler(this))
        }
        if (show) {
            speedPanel?.visibility = View.VISIBLE
        } else {
            speedPanel?.visibility = View.GONE
        }
    }

    /**
     * Flips the control layout, the control bar and the play button together, based on the bar's
     * visibility; showing them restarts the hide countdown. Nothing happens before the player
     * exists or while the bar is INVISIBLE.
     */
    fun toggleControls() {
        if (mediaPlayer != null) {
            if (controlBar!!.visibility == View.GONE) {
                controlLayout!!.visibility = View.VISIBLE
                controlBar!!.visibility = View.VISIBLE
                playButton!!.visibility = View.VISIBLE
                startHideTimer()
            } else {
                if (controlBar!!.visibility == View.VISIBLE) {
                    controlLayout!!.visibility = View.GONE
                    controlBar!!.visibility = View.GONE
                    playButton!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Starts the player, then applies a pending resume position once. For example, a startPosition
     * of 120000 with a duration of 600000 seeks to 120000 and then clears it.
     */
    fun startPlayback() {
        if (mediaPlayer != null) {
            setLoading(false)
            mediaPlayer!!.start()
            if (startPosition > 0 && startPosition < mediaPlayer!!.duration) {
                // 跳转到上次记录的进度，只跳一次：暂停后再播放从暂停处继续
                mediaPlayer!!.seekTo(startPosition.toLong())
                mediaPlayer!!.setVolume(1.0f, 1.0f)
                startPosition = 0
            } else if (startPosition >= mediaPlayer!!.duration && videoPath != null) {
                if (playHistoryManager != null) {
                    playHistoryManager!!.updateProgress(videoPath, 0)
                } else {
                    playHistoryManager = PlayHistoryManager.getInstance(applicationContext)
                    playHistoryManager?.updateProgress(videoPath, 0)
                }
            }
            isPlaying = true
            playButton?.setImageResource(R.drawable.ic_video_pause)
        } else {
            ToastUtils.f("")
        }
    }

    /**
     * Records the current position for this path whenever the activity resumes and both the player
     * and the manager exist.
     */
    override fun onResume() {
        super.onResume()
        playHistoryManager?.takeIf { mediaPlayer != null}?.saveProgress(videoPath, mediaPlayer!!.currentPosition.toInt(), mediaPlayer!!.duration)
    }

    /**
     * Pauses whenever the activity leaves the foreground; playback restarts only through the play
     * button or a double tap.
     */
    override fun onPause() {
        super.onPause()
        pausePlayback()
    }

    /**
     * Gives each touch sequence one gesture type. The first move of 20 px or more horizontally
     * becomes a seek; otherwise 20 px vertically becomes a brightness change on the left half of
     * the screen or a volume change on the right half. The type is kept until release. Every event
     * is consumed, even when no player exists.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (mediaPlayer == null) {
            return true
        }

        val x = event.x
        val y = event.y
        var dy: Float
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //事件的起始位置和起始时间作为判断的依据
                touchStartX = x
                touchStartY = y
                isSeeking = false
                isVolumeAdjusting = false
                isBrightnessAdjusting = false
                lastDownTime = System.currentTimeMillis()
            }

            MotionEvent.ACTION_MOVE -> {
                // Gestures are recognised only while playing; moves made during a pause are
                // ignored.
                if (mediaPlayer != null && isPlaying) {
                    val dx = x - touchStartX
                    dy = y - touchStartY
                    val absDx = Math.abs(dx)
                    val absDy = Math.abs(dy)
                    //每个手势识别状态的开始识别，也在这里

                    //如果之前不是滑动动作，并且最近的移动距离够大，就识别为滑动动作：
                    // 滑动太小就不管了，开始识别快进、快退、调亮度、调音量
                    if (!isSeeking && !isVolumeAdjusting && !isBrightnessAdjusting) {
                        // Horizontal is checked first, so it wins when both axes pass 20 px in the
                        // same event.
                        if (absDx >= 20) {
                            isSeeking = true
                            isUserSeeking = true
                            seekBaseMillis = mediaPlayer!!.currentPosition
                        } else if (absDy >= 20) {
                            //如果Y轴移动距离够大，就识别为调亮度或调音量
                            if (touchStartX < ScreenHelper.getScreenWidth() * 0.5f) {
                                //左侧调亮度
                                isBrightnessAdjusting = true
                                // A window brightness of -1 means the window follows the system
                                // setting. The system value (0..255) is then scaled to 0..1, and
                                // 50/255 is used if the setting cannot be read.
                                startBrightness = window.attributes.screenBrightness
                                if (startBrightness == -1f) {
                                    startBrightness = try {
                                        Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS) / 255.0f
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        50 / 255.0f
                                    }

                                }
                            } else {
                                //右侧调音量
                                isVolumeAdjusting = true
                                startVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
                            }
                        }
                    }
                    //如果当前是快进/快退状态，就在这里
                    if (isSeeking) {
                        val videoLength = mediaPlayer!!.duration
                        val speedFactor = 100
                        // Each pixel of horizontal drag moves 100 ms, with the offset rounded away
                        // from zero: dx 12.3 gives +1300 ms, and dx -12.3 gives -1300 ms.
                        var dstMillis = seekBaseMillis + (if (dx > 0) {
                            Math.ceil(dx.toDouble())
                        } else {
                            Math.floor(dx.toDouble())
                        }).toLong() * speedFactor
                        //快进/快退不应该越过视频左右两端
                        if (dstMillis >= videoLength) {
                            dstMillis = videoLength
                        }
                        // The target is clamped to 0..duration, and the overlay bar is scaled to
                        // 0..400; for example, 150000 ms of a 600000 ms video gives 100.
                        seekTargetMillis = Math.max(0L, Math.min(videoLength, dstMillis))
                        val barW = (seekTargetMillis * 400.0f / videoLength).toInt()
                        val dstH = Math.max(0, (dstMillis / 1000 / 3600).toInt())
                        val dstM = Math.max(0, (dstMillis / 1000 / 60 % 60).toInt())
                        val dstS = Math.max(0, (dstMillis / 1000 % 60).toInt())

                        var seekTimeStr: String
                        // The overlay text is built only for targets between 0 and 24 hours, and
                        // it includes an hours field only when the target reaches one hour.
                        if (dstMillis > 0 && dstMillis < 24 * 60 * 60 * 1000) {
                            val formatter = Formatter(StringBuilder(), Locale.getDefault())
                            seekTimeStr = if (dstH > 0) {
                                formatter.format("", dstH.toLong(), dstM.toLong(), dstS.toLong()).toString()
                            } else {
                                formatter.format("", dstM.toLong(), dstS.toLong()).toString()
                            }
                        } else {
                            seekTimeStr = ""
                        }
                        seekOverlay!!.visibility = View.VISIBLE
                        seekTimeText!!.text = seekTimeStr
                        // The current-time label follows the unclamped target while the drag is in
                        // progress.
                        currentTimeText!!.text = TimeFormatter.formatTimeMillis(dstMillis, false)
                        seekProgressBar!!.progress = barW
                    }
                    //在视频区域左右两侧上下滑动，可以调亮度/调音量
                    if (isBrightnessAdjusting) {
                        // Screen y grows downward, so negating dy makes an upward drag positive.
                        dy = -dy
                        // A drag of one third of the screen height spans the whole 0..1 range; for
                        // example, 360 px up on a 1080 px screen adds 1.0, and the result is then
                        // clamped.
                        var newBrightness = startBrightness + dy * 3 / ScreenHelper.getScreenHeight()
                        newBrightness = Math.max(0.toFloat(), Math.min(newBrightness, 1.toFloat()))
                        //当前窗口亮度，替换设备亮度，画面会变亮变暗，但窗口之外的亮度不受影响，弹窗和Toast也不会跟着变化。
                        val lp = window.attributes
                        lp.screenBrightness = newBrightness
                        window.attributes = lp
                        brightnessOverlay!!.visibility = View.VISIBLE
                        brightnessProgressBar!!.progress = (newBrightness * 100).toInt()
                    }
                    if (isVolumeAdjusting) {
                        dy = -dy
                        val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
                        // Volume uses the same one-third-of-height scale, truncated toward zero;
                        // for example, with a max of 15, 180 px up on a 1080 px screen adds 7.
                        var newVolume = startVolume + (dy * maxVolume * 3 / ScreenHelper.getScreenHeight()).toInt()
                        newVolume = Math.max(0, Math.min(maxVolume, newVolume))
                        // Flag 0 suppresses the system volume panel; the overlay below shows the
                        // level instead.
                        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0)
                        val progress: Int = (newVolume * 100.0f / maxVolume).toInt()
                        volumeOverlay!!.visibility = View.VISIBLE
                        volumeProgressBar!!.progress = progress
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> run {
                //每个手势识别状态的结束识别，也在这里
                if (isSeeking) {
                    // 是否是试听
                    if (keyFrameLimit != -1) {
                        if (mediaPlayer!!.currentPosition / 1000 <= keyFrameLimit) {
                            mediaPlayer?.seekTo(seekTargetMillis)
                        }
                    }else{
                        mediaPlayer?.seekTo(seekTargetMillis)
                    }
                    isUserSeeking = false
                    seekOverlay!!.visibility = View.GONE
                } else if (isBrightnessAdjusting) {
                    brightnessOverlay!!.visibility = View.GONE
                } else if (isVolumeAdjusting) {
                    volumeOverlay!!.visibility = View.GONE
                } else {//到这里则判定为点击手势
                    val nowTime = System.currentTimeMillis()
                    // A release less than 250 ms after the previous tap toggles play/pause.
                    // lastTapTime is then reset, so a third tap starts a new pair.
                    if (nowTime - lastTapTime < 250) {//双击
                        try {
                            if (isPlaying) {
                                pausePlayback()
                            } else {
                                startPlayback()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        lastTapTime = 0
                    } else {//单击
                        // Only taps that end exactly where they began are counted. Those lasting
                        // under 250 ms toggle the controls, and every counted tap opens the
                        // double-tap window.
                        if (x == touchStartX && y == touchStartY) {
                            if (nowTime - lastDownTime < 250) {
                                toggleControls()
                            }
                            lastTapTime = nowTime
                        }
                    }
                }
            }
            else -> {
            }
        }
        return true
    }

    /**
     * Seeks on every user-made progress change, rather than waiting for the drag to end.
     */
    inner class SeekBarListener : SeekBar.OnSeekBarChangeListener {
        override fun onStartTrackingTouch(bar: SeekBar) {
        }

        override fun onProgressChanged(bar: SeekBar, i: Int, b: Boolean) {
            if (b) {
                isUserSeeking = true
                val videoLength = mediaPlayer!!.duration
                // Maps bar progress to milliseconds; for example, progress 250 of max 1000 on a
                // 600000 ms video gives 150000.
                val progress = ((i * videoLength) / bar.max).toLong()
                // Setting startPosition to the duration cancels any pending resume seek, and the
                // next startPlayback then takes the at-or-past-end branch and resets this path's
                // stored progress to 0.
                startPosition = mediaPlayer!!.duration.toInt()
                mediaPlayer!!.seekTo(progress)
                checkTrialEnd(this@MediaPlayerActivity)
                // 延长隐藏控制栏的倒计时
                startHideTimer()
                isUserSeeking = false
            } else {
                // Changes not made by the user also run the trial check.
                isUserSeeking = false
                checkTrialEnd(this@MediaPlayerActivity)
            }
        }

        override fun onStopTrackingTouch(bar: SeekBar) {
        }

    }

    companion object {
        /** 试听时长用完时暂停播放并弹出提示 */
        @JvmStatic
        fun checkTrialEnd(activity: MediaPlayerActivity) {
            // Acts only when a player exists and the trial limit is positive, and only once the
            // position in whole seconds reaches the limit; for example, a limit of 300 triggers at
            // 300000 ms. It then pauses, shows a dialog tagged mediaPlayer, and disables the play
            // button and the seek bar.
            activity.mediaPlayer?.takeIf { activity.keyFrameLimit > 0 }?.let {
                if (it.currentPosition / 1000 >= activity.keyFrameLimit) {
                    activity.pausePlayback()

                    var duration: Int
                    // A new dialog is built whenever none has been kept; otherwise the kept
                    // trialEndDialog is shown again.
                    if (activity.trialEndDialog == null) {
                        val fragmentManager = activity.supportFragmentManager
                        if (activity.keyFrameLimit > 0) {
                            val oldFragment = fragmentManager.findFragmentByTag("mediaPlayer")
                            if (oldFragment is SingleShowToastDialog) {
                                fragmentManager.beginTransaction().remove(oldFragment)
                            }

                            // A payModel of -1 or 0 selects the purchase wording; any other value
                            // selects the redeem wording.
                            val payModel = activity.payModel
                            // The trial length is shown in whole minutes, truncated, so 150 s
                            // shows as 2.
                            duration = activity.keyFrameLimit / 60
                            val confirmText = if (payModel in -1..0) ""
                            else ""
                            val dialog = SingleShowToastDialog.newInstance(
                                    true, null, MessageFormatter.format("",
                                    duration,
                                    if (payModel in -1..0) "分钟，购买后您才能学习完整课程哦！" else "分钟，兑换后您才能学习完整课程哦！"),
                                    confirmText
                            )
                            dialog.setBtnText(confirmText)
                            dialog.onConfirm = FinishPlayerAction(activity)
                            dialog.show(fragmentManager, "mediaPlayer")
                        } else {
                            // The login prompt appears only when no user token is stored in the
                            // userLoginInfoFile MMKV instance.
                            val userToken = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                            if (TextUtils.isEmpty(userToken)) {
                                val oldFragment = fragmentManager.findFragmentByTag("mediaPlayer")
                                if (oldFragment is SingleShowToastDialog) {
                                    fragmentManager.beginTransaction().remove(oldFragment)
                                }
                                activity.trialEndDialog = SingleShowToastDialog.newInstance(
                                        true, null, "试听结束，您还没有注册或未登陆？",
                                        ""
                                )
                                activity.trialEndDialog!!.setBtnText("")
                                activity.trialEndDialog!!.onConfirm = LoginRedirectAction(activity)
                                activity.trialEndDialog!!.show(fragmentManager, "mediaPlayer")
                            }
                        }
                        activity.pausePlayback()
                    } else {
                        val fragmentManager = activity.supportFragmentManager
                        activity.trialEndDialog!!.show(fragmentManager, "mediaPlayer")
                    }

                    // Disables the play button and the seek bar once the limit is reached.
                    activity.playButton!!.isEnabled = false
                    activity.progressBar!!.isEnabled = false
                }
            }
        }

        /**
         * Builds the launch intent. playerType goes into the title extra, which initData reads as
         * videoType, and title goes into videoName. No payModel extra is added, so payModel reads
         * -1.
         */
        @JvmStatic
        fun newIntent(
            context: Context, videoPath: String?,
            playerType: String?, title: String?, keyFrame: Int): Intent {
            val intent = Intent(context, MediaPlayerActivity::class.java).apply {
                putExtra("keyFrame", keyFrame)
                putExtra("videoUrl", videoPath)
                putExtra("title", playerType)
                putExtra("videoName", title)
            }
            return intent
        }
    }

    /**
     * Set only by the login-prompt branch of checkTrialEnd, so that the same dialog can be shown
     * again on later checks.
     */
    private var trialEndDialog: SingleShowToastDialog? = null

}
