/*
 * Shows the statements of one speaking topic in a list and plays their audio. initData reads the
 * topic extras, initView builds the loading overlay, list and player, and initListener starts
 * loadStatements. The network reply comes back to the handler as message 1 and builds the adapter
 * there. checkAndPlay checks the stored balance and either fetches a missing audio path first or
 * calls playAudio, and a finished clip goes through onPlayComplete to resetPlayback. The handler,
 * overlay and player are shared by these paths, and onDestroy clears all three plus the temporary
 * directory.
 */
package com.zenbemex.sakura.ui.speak.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import api.TongueApi
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tuikit.tuichat.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.speak.adapter.TopicTypeAdapter2
import com.zenbemex.sakura.ui.speak.model.TopicEntity
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.java.PageLoadingView
import common.AppSettings
import app.course.dialog.CancelClickListener as DialogCancelAction
import common.NetworkRequester
import common.SpHelper
import ui.dialog2.CommonDialog as DialogBuilder
import java.io.File
import listeners.BackClickListener
import listeners.ErrorConsumer
import listeners.PlayPositionTask
import listeners.ReloadClickListener2
import listeners.StatementConsumer
import listeners.TopicItemClickListener
import listeners.TopicTypeToken
import listeners.ViewCoinsAction
import media.MediaPlayerManager
import json.ApiResponse
import app.rx.LifecycleTransformer as ResponseObserver
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import app.view2.AppUtils
import utils.FileUtils
import utils.GsonUtils

class TopicTypeActivity : BaseWhiteStatusActivity(), MediaPlayerManager.PlayStateListener, MediaPlayerManager.PlayErrorListener {
    var adapter: TopicTypeAdapter2? = null
    var loadingView: PageLoadingView? = null
    /**
     * Filled from the intent in initData and may stay null; topicId is sent as is by
     * loadStatements and topicName becomes the page title.
     */
    var topicId: String? = null
    var topicName: String? = null
    /**
     * Created while the activity is built, so network replies are handled on that thread; message
     * 1 carries the reply body in obj and -1 carries an error code in arg1.
     */
    val handler: Handler = object : Handler() {
        // what: -1 request failed, 0 server error, 1 statements loaded
        override fun handleMessage(message: Message) {
            when (message.what) {
                0 -> ToastUtils.h(R.string.server_error)
                1 -> {
                    val response = ApiResponse(message.obj.toString())
                    // Only the expected success code builds the list; any other code toasts and
                    // removes the overlay, leaving the list empty.
                    if ("0000" == response.getCode()) {
                        val data = response.getDataList()
                        // A null or empty list keeps the overlay and switches it to its empty
                        // state instead of hiding it.
                        if (data != null && data.size != 0) {
                            hideLoading()
                            // The data is serialised back to JSON and parsed with the token's
                            // type, so each entry becomes a TopicEntity whose playing flags and
                            // progress can be changed in place.
                            val entities = GsonUtils.fromJson(
                                GsonUtils.toJson(data),
                                TopicTypeToken(this@TopicTypeActivity).type
                            ) as MutableList<TopicEntity>
                            adapter = TopicTypeAdapter2(entities)
                            adapter!!.a(R.id.item_layout, R.id.sayAndFollowButton, R.id.resultTextView, R.id.listenButton, R.id.item_play)
                            adapter!!.i = TopicItemClickListener(
                                this@TopicTypeActivity
                            )
                            recyclerView.layoutManager = LinearLayoutManager(this@TopicTypeActivity)
                            recyclerView.addItemDecoration(
                                LinearItemDecoration(
                                    MyApplication.getAppContext()!!.resources.getDimensionPixelSize(R.dimen.value_15dp)
                                ).apply { setIncludeEdge(true) }
                            )
                            recyclerView.adapter = adapter
                        } else loadingView?.showEmpty(true, -1, "")
                    } else {
                        ToastUtils.h(R.string.server_error)
                        hideLoading()
                    }
                    // Runs 3000 ms after every message 1, whatever the outcome; onDestroy drops it
                    // if the activity goes first.
                    handler.postDelayed({ AppUtils.updatePageState(this@TopicTypeActivity,  true, -1) }, 3000L)
                }

                -1 -> {
                    val code = message.arg1
                    // On failure the overlay stays but swaps its loading content for the reload
                    // layout, so the reload listener set in initView can start another request.
                    loadingView?.run {
                        if (loadingView.e()) {
                            loadingView.a()
                        }
                        loadingView.visibility = View.GONE
                        reloadLayout.visibility = View.VISIBLE
                        noContentView?.visibility = View.GONE
                    }
                    // Only codes 0, 404 and 500 show a toast; any other code just shows the reload
                    // layout.
                    when (code) {
                        0 -> AppUtils.showToast(MyApplication.context, "网络连接不可用")
                        404 -> AppUtils.showToast(MyApplication.context, "请求失败")
                        500 -> AppUtils.showToast(MyApplication.context, "请求超时，请重新请求！")
                    }
                }
            }
        }
    }
    lateinit var recyclerView: RecyclerView
    lateinit var contentLayout: RelativeLayout
    lateinit var audioPlayer: MediaPlayerManager
    override fun getLayoutId(): Int {
        return R.layout.activity_select_topic_type
    }

    override fun initData() {
        intent.run {
            topicId = getStringExtra("topic_id")
            topicName = getStringExtra("topicName")
        }
    }

    override fun initView() {
        loadingView = PageLoadingView(this)
        loadingView?.showLoading()
        findViewById<FrameLayout>(R.id.etLayout).addView(loadingView)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView).apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        contentLayout = findViewById<RelativeLayout>(R.id.content_layout).apply {
            setOnClickListener(BackClickListener(this@TopicTypeActivity))
        }
        findViewById<TextView>(R.id.tv_title).text = topicName
        loadingView?.setOnReLoadClickListener(ReloadClickListener2(this@TopicTypeActivity))
        audioPlayer = MediaPlayerManager().apply {
            playStateListener = this@TopicTypeActivity
            playErrorListener = this@TopicTypeActivity
        }
        // The network request starts only after this, so the views and player exist when its reply
        // arrives.
        MyApplication.getInstance()!!.prepareAudio()
    }

    /**
     * The statement request starts once here, after initView has created the overlay the reply
     * depends on.
     */
    override fun initListener() = loadStatements()
    override fun onPlayComplete(position: Int) = resetPlayback(position)
    override fun onPlayerReset(position: Int) {
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Drops pending replies, the delayed page-state update and any queued position task so
        // none of them touches the destroyed activity.
        handler.removeCallbacksAndMessages(null)
        // The guard covers a destroy that happens before initView assigned the player.
        if (::audioPlayer.isInitialized) {
            audioPlayer.run {
                stop()
                playErrorListener = null
                playStateListener = null
            }
        }
        FileUtils.deleteFile(File(AppSettings.tempDirPath))
    }

    /**
     * Precondition: the adapter exists and the statement at position already has a file path; a
     * call while audio plays only shows a toast.
     */
    fun playAudio(position: Int, slow: Boolean) {
        if (!audioPlayer.isPlaying) {
            adapter!!.let {
                val statement = it.a_4[position]
                val filePath = statement.getFilePath()
                // Exactly one of the two playing flags is set, so the redrawn row shows which
                // speed is active.
                if (slow) {
                    statement.setPlayingSlow(true)
                    statement.setPlaying(false)
                } else {
                    statement.setPlayingSlow(false)
                    statement.setPlaying(true)
                }
                it.notifyItemChanged(position)
                // The stored path is appended to the media host, so a path missing its leading
                // slash would give a malformed URL.
                audioPlayer.play("https://media.demo.example$filePath", position, true)
                // Speed is set after play starts, 0.75 for slow and 1.0 otherwise, and is applied
                // only when the underlying player is not null.
                if (slow) {
                    audioPlayer.run {
                        speed = 0.75f
                        (mediaPlayer as IjkMediaPlayer?)?.setSpeed(speed)
                    }
                } else {
                    audioPlayer.run {
                        speed = 1.0f
                        (mediaPlayer as IjkMediaPlayer?)?.setSpeed(speed)
                    }
                }
                // Posted on the shared handler with this activity and the row, so onDestroy's
                // cleanup also removes it while it is pending.
                handler.post(PlayPositionTask(this, position))
            }
        } else
            ToastUtils.i("客官别急，听完一个再一个~")
    }

    fun checkAndPlay(position: Int, slow: Boolean) {
        val eventMap = HashMap<String, Any>()
        eventMap["position"] = position
        eventMap["isSlowPlay"] = slow
        // Playback needs a balance of at least 2
        if (SpHelper.instance.getInt("balance", 0) >= 2) {
            if (!audioPlayer.isPlaying) {
                adapter!!.let {
                    val statement: TopicEntity = it.a_4[position]
                    // A statement without a file path is first fetched by id with the login token;
                    // StatementConsumer receives the row position and the speed flag.
                    if (TextUtils.isEmpty(statement.getFilePath())) {
                        val statementId: String? = statement.getStatementId()
                        val params = ApiResponse(null)
                        try {
                            params.put("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
                            params.put("statementId", statementId)
                            TongueApi.instance.getService()
                                ?.getStatement(AppUtils.toRequestBody(params))
                                ?.b(ResponseObserver())?.j(
                                    StatementConsumer(this, position, slow),
                                    ErrorConsumer.instance,
                                    eb.a.b,
                                    eb.a.c
                                )
                        } catch (e: Exception) {
                            // Errors while building the request are only logged; nothing plays and
                            // no message is shown.
                            e.printStackTrace()
                        }
                    } else {
                        playAudio(position, slow)
                    }
                }
            } else
                ToastUtils.i("客官别急，听完一个再一个~")
        } else {
            // With too low a balance a dialog opens whose confirm button runs ViewCoinsAction and
            // whose cancel uses the shared cancel listener.
            val viewCoinsAction = ViewCoinsAction(this)
            DialogBuilder.Builder(this).apply {
                setTitle("温馨提示")
                setMessage("您的樱花币不够，无法播放！")
                cancelText = "取消"
                cancelListener = DialogCancelAction
                confirmText = "查看樱花币"
                confirmListener = viewCoinsAction
                create().show()
            }
        }
    }

    fun loadStatements() {
        try {
            val params = ApiResponse(null)
            params.put("topicId", topicId)
            params.put("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
            // currentTime is the epoch time in milliseconds at the moment of the request.
            AppSettings.instance.apply { params.put("currentTime", System.currentTimeMillis()) }
            // The reply is delivered to the handler as message 1, so it is handled by the
            // list-building branch.
            NetworkRequester.instance.post(
                params.toJsonString(),
                "https://api.demo.example/tongue/selectStatementsByTopicId",
                handler,
                1,
                true,
                startTime
            )
        } catch (e: Exception) {
            // A failure here is only logged, so the overlay keeps showing its loading state.
            e.printStackTrace()
        }
    }

    @SuppressLint("WrongConstant")
    fun hideLoading() {
        // Releases the overlay, detaches it from etLayout and nulls the field; afterwards every
        // loadingView?. call does nothing, so a second call is harmless.
        loadingView?.run {
            release()
            visibility = View.GONE
            this@TopicTypeActivity.findViewById<FrameLayout>(R.id.etLayout).removeView(this)
            this@TopicTypeActivity.loadingView = null
        }
    }

    /**
     * Called from onPlayComplete; it stops the player, clears progress and flags for both speeds
     * on the row and redraws it, and does nothing before the list is loaded.
     */
    fun resetPlayback(position: Int) {
        adapter?.let {
            if (!it.a_4.isEmpty()) {
                audioPlayer.stop()
                val statement = it.a_4[position]
                statement.run {
                    setProgress(0)
                    setPlaying(false)
                    setProgressSlow(0)
                    setPlayingSlow(false)
                }

                it.notifyItemChanged(position)
            }
        }
    }

    companion object {
        const val DEFAULT_ZERO = 0
    }
}
