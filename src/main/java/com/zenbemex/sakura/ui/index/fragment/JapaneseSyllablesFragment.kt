package com.zenbemex.sakura.ui.index.fragment

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiServiceHolder
import app.event.ResultDispatcher
import app.event.ViewUpdateDispatcher
import app.login.AppPaths
import app.login.MediaPlayerHelper
import app.rx.ThreadSwitcher
import app.ui.callbacks.LottieResultListener
import app.ui.callbacks.SyllableLoadCoroutine
import app.ui.dispatch.DispatchRunnable
import app.util.buildSignedBody
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.ui.index.adapter.JapaneseSyllablesAdapter
import jsonpath.ResponseData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * The kana chart. The chart file is downloaded when the server has a newer one (its update time
 * differs from the one stored) and read from local storage; tapping a syllable plays its voice in
 * the chosen voice mode (male, female, or male then female).
 */
class JapaneseSyllablesFragment : BaseFragment() {

    companion object {
        /** The page the discovery pager shows this chart on. */
        const val initialPage = 0
    }

    var adapter: JapaneseSyllablesAdapter? = null

    /** True once a chart is on screen: later failures then leave it there. */
    var needsReload = false

    /** In male-then-female mode, true while the second (female) voice plays. */
    var useAltVoice = false

    var playingPosition = -1

    /** The server's update time of the chart file, from the last check. */
    var syllablesUpdateTime = 0L

    private var player: MediaPlayerHelper? = null

    override fun getLayoutId(): Int = R.layout.fragment_japanese_syllables

    override fun initView() {
        (findCachedViewById(R.id.refreshLayout) as SmartRefreshLayout).apply {
            s(false)
            u(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) = loadData()
            })
        }
    }

    /** Shows the stored chart at once, then asks the server whether a newer one is there. */
    override fun loadData() {
        if (File(AppPaths.syllablesFile).exists()) {
            loadLocalSyllables()
        } else if (!needsReload) {
            statusView?.f()
        }
        val body = buildSignedBody(ResponseData(null))
        ThreadSwitcher.applyIoToMain(ApiServiceHolder.service.japaneseSyllables(body), "")
            .i(ResultDispatcher(this), ViewUpdateDispatcher(this), qc.a_2.b, qc.a_2.c)
    }

    /** Reads the stored chart file and shows it. */
    fun loadLocalSyllables() {
        if (view == null) return
        val loader = SyllableLoadCoroutine(AppPaths.syllablesFile, this)
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { loader.load() }
    }

    /**
     * Stops any voice that is playing and plays the voice of the syllable at position, so a tap on
     * the syllable that is playing starts it again. In male-then-female mode the female voice
     * follows the male one.
     */
    fun togglePlayVoice(position: Int) {
        val item = adapter?.data?.getOrNull(position) ?: return
        player?.stop()
        val female = when (adapter?.voiceMode) {
            1 -> true
            2 -> useAltVoice
            else -> false
        }
        val url = if (female) item.womanVoice else item.manVoice
        selectVoiceItem(position, true)
        player = MediaPlayerHelper().also {
            it.completionListener = object : MediaPlayerHelper.CompletionCallback {
                override fun onComplete(pos: Int) {
                    if (adapter?.voiceMode == 2 && !useAltVoice) {
                        view?.postDelayed(DispatchRunnable(this@JapaneseSyllablesFragment, position), 300L)
                    } else {
                        selectVoiceItem(position, false)
                    }
                }
            }
            it.errorCallback = object : MediaPlayerHelper.ErrorCallback {
                override fun onError() = selectVoiceItem(position, false)
            }
            it.play("https://media.example$url", position, false)
        }
    }

    /** Marks the syllable cell playing (with its voice animation) or not. */
    fun selectVoiceItem(position: Int, selected: Boolean) {
        val adapter = adapter ?: return
        adapter.selectedPosition = if (selected) position else -1
        adapter.notifyDataSetChanged()
        val rcv = findCachedViewById(R.id.rcv) as RecyclerView? ?: return
        rcv.post {
            val cell = rcv.findViewHolderForAdapterPosition(position)?.itemView ?: return@post
            val animation = cell.findViewById<LottieAnimationView>(R.id.animaView) ?: return@post
            if (selected) {
                com.airbnb.lottie.c_2.b(rcv.context, "anim_load_voice_girl.json").b(LottieResultListener(animation))
            } else {
                animation.a()
                animation.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        player?.stop()
        super.onDestroyView()
    }
}
