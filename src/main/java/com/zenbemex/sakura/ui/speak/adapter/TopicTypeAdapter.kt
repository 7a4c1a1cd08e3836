/*
 * Shows a list of topic sentences, each row with a normal-speed and a slow-speed play control and
 * a popup with imitate and collect actions. A play tap does not start audio directly. It sends a
 * play-log request through NetworkRequester, passing this adapter's handler and a message code (1
 * for normal, 3 for slow). Only when the handler receives a success code does playback start: a
 * remote URL through MediaPlayerManager, or a local _slow.pcm file through the shared PcmPlayer.
 * Player callbacks post back to the handler, which updates the TopicEntity flags and progress and
 * calls notifyItemChanged so that onBindItem redraws the row. A tap while either player is busy
 * only shows a toast.
 */
package com.zenbemex.sakura.ui.speak.adapter

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.media.AudioTrack
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.adapter.BaseViewHolder
import com.zenbemex.sakura.base.adapter.RcvBaseAdapter
import com.zenbemex.sakura.ui.speak.model.TopicEntity
import com.zenbemex.sakura.view.customView.RoundProgressView
import com.zenbemex.sakura.view.customView.VolumeProgressView
import json.ApiResponse
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Objects
import common.AppSettings
import common.NetworkRequester
import ma.AudioPlayer
import media.MediaPlayerManager
import ma.PcmPlayer
import ma.VoiceRecorder
import n6.OnCollectClickListener
import app.view2.AppUtils
import u1.LogUtils
import x9.CollectClickListener
import x9.ImitateClickListener
import x9.PopupDismissListener
import x9.SetPlayingRunnable
import x9.SetPlayingSlowRunnable

/**
 * Acts as the adapter and also as the listener for MediaPlayerManager play-state and error events
 * and for PcmPlayer slow-play events.
 */
class TopicTypeAdapter(
    context: Context,
    items: List<TopicEntity>

) : RcvBaseAdapter<TopicEntity>(context, items as MutableList<TopicEntity>), MediaPlayerManager.PlayStateListener, MediaPlayerManager.PlayErrorListener, PcmPlayer.Listener {
    companion object {
        const val DEFAULT_INDEX = 0
        /**
         * Requires adapter.recorder to be set, because the `!!` throws on null. The slide-in runs
         * only when both icons are still invisible, so repeated calls do not replay it. Example:
         * buttonsLayout width 300 and stopIcon width 40 give finalTranslationX = 150 - 20 = 130.
         * The stop icon starts 130 px to the right of its place and the record icon 130 px to the
         * left, and both slide home over 500 ms.
         */
        fun onRecordStart(adapter: TopicTypeAdapter, item: TopicEntity, statusText: TextView, iconView: ImageView, stopIcon: ImageView, buttonsLayout: LinearLayout, recordVolumeView: VolumeProgressView, playVolumeView: VolumeProgressView) {
            adapter.recorder!!.stop()
            adapter.isRecording = true
            item.isHasRecord = true
            statusText.text = "按住说话"

            if (iconView.visibility == View.INVISIBLE && stopIcon.visibility == View.INVISIBLE) {
                iconView.visibility = View.VISIBLE
                stopIcon.visibility = View.VISIBLE
                val buttonWidth = buttonsLayout.width
                val iconWidth = stopIcon.width
                val finalTranslationX = (buttonWidth / 2) - (iconWidth / 2)

                val animStopIcon = TranslateAnimation(finalTranslationX.toFloat(), 0f, 0f, 0f)
                animStopIcon.duration = 500
                stopIcon.startAnimation(animStopIcon)

                val animRecordIcon =TranslateAnimation(-finalTranslationX.toFloat(), 0f, 0f, 0f)
                animRecordIcon.duration = 500
                iconView.startAnimation(animRecordIcon)
            }
            playVolumeView.volume = 0
            recordVolumeView.volume = 0
        }
        /**
         * The token comes from the MMKV store "userLoginInfoFile", or is empty if none is saved.
         * The reply reaches adapter.handler with the given `what`, and the handler reads the row
         * back from msg.arg1. If any exception is thrown here, it is printed and swallowed, so no
         * message arrives and playback never starts.
         */
        fun updatePlayLog(adapter:TopicTypeAdapter,statementId: String?, position:Int, what:Int) {
            try {
                val dataRequest = ApiResponse(null)
                val kv = MMKV.mmkvWithID("userLoginInfoFile")
                val userToken: String = kv.decodeString("userToken", "")
                dataRequest.put("token", userToken)
                dataRequest.put("currentTime", System.currentTimeMillis())
                dataRequest.put("statementId", statementId)
                dataRequest.put("playType", "0")
                NetworkRequester.request(
                    dataRequest.toJsonString(),
                    "https://api.app.example/api/app/speak/updatePlayLog",
                    adapter.handler,
                    what,
                    position,
                    -1L
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Clears the shared player's slow-playing flag as well as the row's own state, so the next
         * slow tap is not refused. Returns early on an empty list. A position outside the list
         * throws. progressSlow is left as it was.
         */
        fun resetSlowPlay(adapter:TopicTypeAdapter, position: Int) {
            if (adapter.items.isEmpty()) return
            adapter.pcmPlayer.isSlowPlaying = false
            val item = adapter.items[position]
            item.isPlayingSlow = false
            item.maxSlow = 0.toLong()
            adapter.notifyItemChanged(position)
        }
    }
    /** The sentences shown (the adapter's list). */
    val items: MutableList<TopicEntity>
        get() = dataList ?: mutableListOf()

    /** Follows the playback of the user's recording. */
    var tracker: ma.ProgressTracker? = null

    /**
     * Set to true by onRecordStart.
     */
    var isRecording = false
    /**
     * Must be assigned before onRecordStart is called.
     */
    var recorder: VoiceRecorder? = null
    var mediaPlayerManager: MediaPlayerManager = MediaPlayerManager()
    val pcmPlayer: PcmPlayer
    var recordTime = 0L
    var audioPlayer: AudioPlayer? = null
    var selectedIndex = DEFAULT_INDEX
    var playIcon: ImageView? = null
    var recordIcon:ImageView? = null
    var stopIcon: ImageView? = null
    var recordHintText: TextView? = null
    var playVolumeView:VolumeProgressView? = null
    var recordVolumeView:VolumeProgressView? = null
    var buttonsLayout:LinearLayout? = null
    var onCollectClickListener: OnCollectClickListener? = null

    /**
     * The first adapter creates the PcmPlayer and stores it in PcmPlayer.instance, and later
     * adapters reuse it. Its listener is not set here but on a slow-play tap, so the adapter that
     * was tapped last receives the slow-play callbacks.
     */
    init {
        mediaPlayerManager.playStateListener = this
        mediaPlayerManager.playErrorListener = this
        // shared player, created on first use
        var player = PcmPlayer.instance
        if (player == null) {
            player = PcmPlayer()
            PcmPlayer.instance = player
        }
        pcmPlayer = player
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = ViewHolder(parent, R.layout.topic_item_layout)

    /**
     * Only reads the row's TopicEntity state. Every change to playing state or progress goes
     * through the entity followed by notifyItemChanged, which makes this method run again.
     */
    override fun onBindItem(holder: BaseViewHolder?, position: Int) {
        val vh = holder as ViewHolder
        val item = items!![position]
        val chinese = item.statementChinese
        val content = item.statementContent
        item.topicId
        val statementId = item.statementId
        val progress = item.progress
        val max = item.max
        val slowMax = item.maxSlow
        val slowProgress = item.progressSlow
        val isPlaying = item.isPlaying
        val isPlayingSlow = item.isPlayingSlow
        // The ring and the button swap visibility, so exactly one of them is on screen for each
        // speed.
        if (isPlaying){
            vh.playProgress.visibility = View.VISIBLE
            vh.playButton.visibility = View.GONE
        }else{
            vh.playButton.visibility = View.VISIBLE
            vh.playProgress.visibility = View.GONE
        }

        if (isPlayingSlow){
            vh.slowProgress.visibility = View.VISIBLE
            vh.slowPlayButton.visibility = View.GONE
        }else{
            vh.slowPlayButton.visibility = View.VISIBLE
            vh.slowProgress.visibility = View.GONE
        }

        // The Long values are truncated to Int for the progress views. The same truncation is
        // applied when the slow progress is stored.
        vh.playProgress.max = max.toInt()
        vh.playProgress.progress = progress.toInt()
        vh.slowProgress.max = slowMax.toInt()
        vh.slowProgress.progress = slowProgress.toInt()

        vh.contentText.text = content
        // Numbering is 1-based: position 0 shows "1." in front of the Chinese text.
        vh.chineseText.text = "${position+1}.$chinese"

        // Any playback of the user's recording through audioPlayer is stopped first. Then the tap
        // is refused if either player is busy. Otherwise it only sends the log with code 1, and
        // the audio starts in handler case 1.
        vh.playButton.setOnClickListener {
            // Throws if the application instance is null.
            Objects.requireNonNull(MyApplication.getInstance())
            if (audioPlayer != null) {
                if (audioPlayer!!.isPlaying) {
                    audioPlayer!!.stop()
                }
            }
            if (pcmPlayer.isSlowPlaying||mediaPlayerManager.isPlaying) {
                ToastUtils.i("客官别急，听完一个再一个~")
                return@setOnClickListener
            }
            updatePlayLog(this,statementId,position,1)
        }

        // Tapping the ring stops normal playback and puts the row back to its play button with
        // zero progress.
        vh.playProgress.setOnClickListener {
            stopPlaying(position)
        }

        vh.slowPlayButton.setOnClickListener {
            // Points the shared PcmPlayer's callbacks at this adapter before slow play can start.
            if (pcmPlayer.listener != this) pcmPlayer.listener = this
            if (audioPlayer != null) {
                if (audioPlayer!!.isPlaying) {
                    audioPlayer!!.stop()
                }
            }
            if (pcmPlayer.isSlowPlaying||mediaPlayerManager.isPlaying) {
                ToastUtils.i("客官别急，听完一个再一个~")
                return@setOnClickListener
            }
            // Code 3 routes the reply to the slow-play branch of the handler.
            updatePlayLog(this,statementId,position,3)
        }

        vh.slowProgress.setOnClickListener {
            resetSlowPlay(this,position)
        }

        vh.moreButton.setOnClickListener { view ->
            val collected = item.collectId > 0
            val popupView = (context!!.getSystemService("layout_inflater") as LayoutInflater).inflate(R.layout.popup_topic_more, null)
            val window = PopupWindow(popupView, -2, -2, true)
            window.isTouchable = true
            window.setBackgroundDrawable(BitmapDrawable())
            val imitateLayout = popupView.findViewById<LinearLayout>(R.id.layout_fold)
            popupView.findViewById<ImageView>(R.id.item_group_name).setImageResource(R.mipmap.speak_imitate_icon)
            popupView.findViewById<TextView>(R.id.textView).text = "我要模仿"
            val collectLayout = popupView.findViewById<LinearLayout>(R.id.layout_top)
            val collectIcon = popupView.findViewById<ImageView>(R.id.item_group_type)
            collectIcon.setImageResource(R.drawable.collect_icon_ref)
            val collectText = popupView.findViewById<TextView>(R.id.textWatcher)
            if (collected) {
                collectIcon.isSelected = true
                collectText.text = "已收藏"
                collectText.isSelected = true
            } else {
                collectIcon.isSelected = false
                collectText.isSelected = false
                collectText.text = "收藏"
            }
            imitateLayout.setOnClickListener(ImitateClickListener(this, view, position))
            collectLayout.setOnClickListener(CollectClickListener(this, window, statementId, position))
            // Dims the window while the popup is shown. The dismiss listener is given this
            // adapter.
            AppUtils.setBackgroundAlpha(context!!, 0.5f)
            window.setOnDismissListener(PopupDismissListener(this))
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // The top edge of the more button in screen coordinates.
            val viewY = location[1]
            // screen height, -1 when no window manager is available
            val windowManager = AppUtils.getApp().getSystemService("window") as WindowManager?
            val screenHeight: Int
            // Without a window manager the height is -1, so the difference below is negative and
            // the popup always takes the corner placement.
            if (windowManager == null) {
                screenHeight = -1
            } else {
                val point = Point()
                windowManager.defaultDisplay.getRealSize(point)
                screenHeight = point.y
            }
            // too close to the bottom: anchor to the screen corner instead of below the view
            if (screenHeight - viewY < AppUtils.dp2px(135.0f)) {
                window.showAtLocation(view, 85, -view.width * 2, 0)
            } else {
                // The x offset of minus twice the button width shifts the popup to the left of the
                // button.
                window.showAsDropDown(view, -view.width * 2, 0)
            }
        }
    }

    /**
     * `what` is the row index that was passed to play. The update is posted so the list is changed
     * on the handler's thread.
     */
    override fun onPlayStarted(what:Int) {
        handler!!.post {
            if (items.isEmpty()) return@post
            val item = items[what]
            item.isPlaying = true
            notifyItemChanged(what)
        }
    }
    /**
     * Stops the manager whatever it is playing, then resets only the given row's progress and
     * flag. The max value is kept.
     */
    fun stopPlaying(index: Int){
        mediaPlayerManager.stop()
        val item = items[index]
        item.progress = 0L
        item.isPlaying = false
        notifyItemChanged(index)
    }


    /**
     * Unlike the other callbacks, this one does not post to the handler, so the row update runs on
     * whatever thread calls it.
     */
    override fun onPlayStopped(what:Int) {
        stopPlaying(what)
    }

    override fun onSlowPlayStarted(position: Int) {
        handler?.post {
            if (items.isEmpty()) return@post
            val item = items[position]
            item.isPlayingSlow = true
            notifyItemChanged(position)
        }
    }

    /**
     * A failed slow play goes through the same reset as a tap on the slow ring.
     */
    override fun onSlowPlayFailed(position: Int) {
        handler?.post {
            if (items.isEmpty()) return@post
            resetSlowPlay(this,position)
        }
    }

    /**
     * Stores the duration and the position as slow max and progress. Both are cut to 32 bits,
     * matching the Int conversion in onBindItem.
     */
    override fun onSlowPlayProgress(position: Int, progress: Long, maxDuration: Long) {
        handler?.post {
            if (items.isEmpty()) return@post
            val item = items[position]
            item.maxSlow = maxDuration.toInt().toLong()
            item.progressSlow = progress.toInt().toLong()
            notifyItemChanged(position)
        }
    }

    /**
     * Holds the row views. Its lateinit fields must be filled by initViews before onBindItem reads
     * them, or reading them throws.
     */
    class ViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder(parent, layoutId){
        lateinit var rootView: View
        lateinit var chineseText: TextView
        lateinit var contentText: TextView
        lateinit var playButton: ImageView
        lateinit var playProgress: RoundProgressView
        lateinit var slowProgress: RoundProgressView
        lateinit var slowPlayButton: ImageView
        lateinit var moreButton: ImageView


        override fun initViews(view: View?) {
            rootView = view!!
            chineseText = view.findViewById(R.id.statementChinese)
            contentText = rootView.findViewById(R.id.statementContent)
            playButton = rootView.findViewById(R.id.normalPlay)
            playProgress = rootView.findViewById(R.id.normalProgress)
            slowProgress = rootView.findViewById(R.id.slowProgress)
            slowPlayButton = rootView.findViewById(R.id.slowPlay)
            moreButton = rootView.findViewById(R.id.morePopup)
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that built the adapter. A reply is acted on only when its code is "0000".
     */
    var handler: Handler? = object : Handler(){
        override fun handleMessage(msg: Message) {
            // 0: error toast, 1: normal play log, 2: collect, 3: slow play log
            when(msg.what){
                1 -> {
                    val jsonStr = msg.obj.toString()
                    // The reply body and the list work are done while holding the adapter's lock.
                    synchronized(this@TopicTypeAdapter) {
                        val dataRequest = ApiResponse(jsonStr)
                        val code = dataRequest.code()
                        if ("0000" == code) {
                            // Checked again because another row may have started playing between
                            // the tap and the reply.
                            if (!mediaPlayerManager.isPlaying) {
                                dataRequest["isPlay"].toString()
                                val item = items[msg.arg1]
                                val url = item.filePath
                                item.isPlaying = true
                                notifyItemChanged(msg.arg1)
                                // The item's filePath is appended to the media host to form the
                                // full address. The row index is passed along with it.
                                val fullUrl = "https://media.app.example" + url
                                mediaPlayerManager.play(fullUrl,msg.arg1,false)
                                handler?.post(SetPlayingRunnable(this@TopicTypeAdapter,msg.arg1))
                            } else {
                                ToastUtils.i("客官别急，听完一个再一个~")
                            }
                        }
                    }
                }
                // Example path: topicId 7 and statementId 42 give dataDir + "7/42_slow.pcm".
                3 ->{
                    val jsonStr = msg.obj.toString()
                    val dataRequest = ApiResponse(jsonStr)
                    val code = dataRequest.code()
                    if ("0000" == code) {
                        if (!pcmPlayer.isSlowPlaying) {
                            dataRequest["isPlay"].toString()
                            val position = msg.arg1
                            val topicId = items[position].topicId
                            val statementId = items[position].statementId
                            val slowAudio = File(AppSettings.dataDir + topicId + "/" + statementId + "_slow.pcm")
                            // With no .pcm file present under dataDir/topicId/, the row is
                            // marked as slow-playing and SetPlayingSlowRunnable takes over on
                            // the next loop pass.
                            if (!slowAudio.exists()) {
                                items[position].isPlayingSlow = true
                                handler?.post(SetPlayingSlowRunnable(this@TopicTypeAdapter,position))
                            } else {
                                if (slowAudio.exists()) {
                                    val pcmFile = File(AppSettings.dataDir + topicId + "/" + statementId + "_slow.pcm")
                                    if (!pcmFile.exists()) {
                                        LogUtils.log("文件不存在")
                                        val listener = pcmPlayer.listener
                                        listener?.onSlowPlayFailed(position)
                                    } else {
                                        val length = pcmFile.length()
                                        // The same rate goes to getMinBufferSize and to the
                                        // AudioTrack, so the buffer matches the track.
                                        val sampleRate = 35280.0.toInt()
                                        // stereo, 16-bit PCM, music stream, streaming mode
                                        pcmPlayer.bufferSize = AudioTrack.getMinBufferSize(sampleRate, 12, 2)
                                        pcmPlayer.audioTrack = AudioTrack(3, sampleRate, 12, 2, pcmPlayer.bufferSize, 1)
                                        pcmPlayer.buffer = ByteArray(pcmPlayer.bufferSize)
                                        try {
                                            // An already open stream is kept. If opening the file
                                            // fails, the error is printed and the stream stays
                                            // null.
                                            if (pcmPlayer.inputStream == null) {
                                                pcmPlayer.inputStream = FileInputStream(pcmFile)
                                            }
                                        } catch (e: FileNotFoundException) {
                                            e.printStackTrace()
                                        }
                                        // A new PlayThread is started only when none exists. It
                                        // receives the row and the file length in bytes.
                                        if (pcmPlayer.playThread == null && pcmPlayer.audioTrack != null) {
                                            val playThread = pcmPlayer.PlayThread(position, length)
                                            pcmPlayer.playThread = playThread
                                            playThread.start()
                                        }
                                    }
                                }
                            }
                        } else {
                            ToastUtils.i("客官别急，听完一个再一个~")
                        }
                    } else {
                        // Any code other than "0000" shows the save-failed message.
                        ToastUtils.h(R.string.eval_save_audio_failed)
                    }
                }

                0 -> {
                    ToastUtils.h(R.string.eval_save_audio_failed)
                }
                // On success, a collected row becomes uncollected and the listener is told which
                // row. Otherwise the row is marked with 100 so that the collectId > 0 test in the
                // popup holds.
                2 -> {
                    val jsonStr = msg.obj.toString()
                    val dataRequest = ApiResponse(jsonStr)
                    val code = dataRequest.code()
                    if ("0000" == code) {
                        val position = msg.arg1
                        if (items[position].collectId > 0) {
                            items[position].collectId = 0
                            ToastUtils.i("取消收藏成功")
                            if (onCollectClickListener != null) {
                                onCollectClickListener!!.onClick(position)
                            }
                        } else {
                            items[position].collectId=100
                            ToastUtils.i("收藏成功")
                        }
                    } else {
                        ToastUtils.i(dataRequest.message())
                    }
                }
            }
        }

    }

}
