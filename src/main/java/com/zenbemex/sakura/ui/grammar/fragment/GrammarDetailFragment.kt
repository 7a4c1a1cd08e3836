/*
 * Shows one grammar point's detail: description, follow-up, explanation, example, points of
 * attention and an optional video. Arguments read in onCreate supply either stored response text
 * or the ids for a request. shouldLoadOnResume either sends that request through DataLoadPresenter
 * or hands the stored text straight to onLoaded. onLoaded is also the callback the presenter
 * reaches after attachView in onViewCreated. It switches on the response code to fill the views,
 * show a login-expired prompt, open a two-button dialog or toast the note. The video player in the
 * layout receives its own calls in onPause, onDestroyView and onDestroy.
 */
package com.zenbemex.sakura.ui.grammar.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dialog.DialogCancelListener
import app.listeners.DialogActionListener
import ha.ClickDispatcher
import app.view2.setVisible
import app.view2.showLoginExpired
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.view.customView.rc_relativeLayout.RCRelativeLayout
import com.xiao.nicevideoplayer.NiceVideoPlayer
import exam.callbacks.ChapterResponse as IDataLoadView
import jsonpath.ResponseData
import presenter.DataLoadPresenter
import ui.dialog2.CommonDialog

/**
 * @功效：语法-详情
 */
class GrammarDetailFragment : BaseFragment(),IDataLoadView {

    /**
     * Request ids from the arguments. Any of them may be null and is then put into the request as
     * it is.
     */
    private var lexiconId: String?= null
    private var typeId: String?= null
    private var grammarId: String?= null
    /**
     * When non-empty, this text is wrapped in a ResponseData and rendered in place of a network
     * request.
     */
    private var content: String?= null
    /**
     * Overwritten on every successful onLoaded. It becomes the empty default when the response has
     * no videoPath.
     */
    var videoPath: String?= null
    private val presenter by lazy { DataLoadPresenter() }
    /**
     * Kept so an open dialog can be dismissed before a new one replaces it, and again in
     * onDestroy.
     */
    private var dialog: CommonDialog?= null

    override fun getLayoutId(): Int = R.layout.fragment_grammar_detail

    /**
     * Left empty because loading happens in shouldLoadOnResume.
     */
    override fun loadData() {}

    /**
     * Loads on every call, not only the first. Without stored content it sends a fresh request
     * each time; with it, it re-renders that content. It always returns true.
     */
    override fun shouldLoadOnResume(): Boolean {
        if(content.isNullOrEmpty()) {
            val requestData = ResponseData(null)
            // The token comes from the userLoginInfoFile MMKV store, defaulting to an empty string
            // when absent.
            requestData.put("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
            requestData.put("lexiconId", lexiconId)
            requestData.put("typeId", typeId)
            requestData.put("grammarId", grammarId)
            presenter.loadData(requestData, true)
        }else onLoaded(ResponseData(content))
        return true
    }

    /**
     * 语法-详情
     */
    override fun onLoaded(data: ResponseData){
        when(data.rtCode){
            "0000"->{
                statusView?.a()
                // Each field read passes an empty default, so an absent key blanks its TextView.
                requireView().findViewById<TextView>(R.id.tv_grammar_desc).text = data.getOutFieldAs("content","")
                requireView().findViewById<TextView>(R.id.tv_carryon).text = data.getOutFieldAs("follow","")
                requireView().findViewById<TextView>(R.id.tv_commentary).text = data.getOutFieldAs("explain","")
                requireView().findViewById<TextView>(R.id.tv_herewith).text = data.getOutFieldAs("example","")
                requireView().findViewById<TextView>(R.id.tv_attention_point).text = data.getOutFieldAs("takeCare","")
                videoPath = data.getOutFieldAs("videoPath","")
                // The cover is fetched only when a video path exists. It is still made visible
                // below even when context was null and Glide was skipped.
                if(!videoPath.isNullOrEmpty()){
                    context?.let {
                        val cover = view?.findViewById<ImageView>(R.id.iv_bg_cover) ?: return@let
                        Glide.with(it)
                            .load("https://media.lingo.example/grammar/grammar_video_cover.png")
                            .into(cover)
                    }
                    view?.findViewById<ImageView>(R.id.iv_bg_cover)?.setVisible(true)
                }
                // Hides the whole video block for an empty path, so a response without video shows
                // no player area.
                view?.findViewById<RCRelativeLayout>(R.id.rl_video)?.setVisible(!videoPath.isNullOrEmpty())
            }
            "0003"->getContext()?.showLoginExpired()
            "0004"->{
                statusView?.b()
                val note = data.rtNote
                // A dialog still on screen is dismissed first so two never stack.
                dialog?.let {
                    if(it.isShowing) it.dismiss()
                }
                // Built non-cancelable, so it closes only through its two buttons, whose listeners
                // both receive this fragment. It stays null if the fragment has no context.
                dialog = getContext()?.let {
                    CommonDialog.Builder(it).setTitle("温馨提示").setMessage(note)
                        .apply {
                            cancelText = "取消"
                            cancelListener = DialogCancelListener(this@GrammarDetailFragment)
                            confirmText = "去了解"
                            confirmListener = DialogActionListener(this@GrammarDetailFragment)
                            cancelable = false
                        }.create()
                }
                dialog?.show()
            }
            else->{
                ToastUtils.f(data.rtNote)

                statusView?.d()
            }
        }
    }

    override fun initView() {
        // statusView, declared in the base class, is looked up here. onLoaded reaches it with safe
        // calls, so before this point those calls do nothing.
        statusView = requireView().findViewById(R.id.layoutStatusView)
        statusView?.b()
        // Clicks on the play button go to a ClickDispatcher holding this fragment.
        requireView().findViewById<ImageView>(R.id.iv_video_play).setOnClickListener(ClickDispatcher(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, all ids and the content stay null, so shouldLoadOnResume sends a
        // request with null ids.
        arguments?.let {
            lexiconId = it.getString("lexiconId")
            typeId = it.getString("typeId")
            grammarId = it.getString("grammarId")
            content = it.getString("content")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached before the super call, so any loading the base class starts from onViewCreated
        // already has a view to report to.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Reached while the view still exists, before super tears it down.
        view?.findViewById<NiceVideoPlayer>(R.id.nice_video_player)?.n()
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        // Dismisses a dialog still showing when the fragment is destroyed.
        dialog?.let { if(it.isShowing) it.dismiss() }
        view?.findViewById<NiceVideoPlayer>(R.id.nice_video_player)?.n()
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<NiceVideoPlayer>(R.id.nice_video_player)?.m()
    }

}
