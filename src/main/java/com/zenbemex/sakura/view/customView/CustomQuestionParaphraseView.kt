/*
 * Shows the explanation panel for an answered question inside a bottom sheet: a right or wrong
 * heading and colours, optional paraphrase text with an audio button, and a list of grammar items.
 * setBehavior must run before setQuestionParse, because setQuestionParse and setParseContent write
 * the lateinit sheetBehavior, and reading it unset throws. The expand and collapse state is kept
 * in step with the slider icon's selected state in two places: the sheet callback and the slider
 * tap handler. Child views are looked up once and kept in viewCache. The audio player is built
 * lazily on the first audio click and is paused whenever the view is set to GONE.
 */
package com.zenbemex.sakura.view.customView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.ParaphraseCompletionListener
import app.ui.listener.ParaphraseErrorListener
import app.ui.listener.ParaphrasePreparedListener
import app.rx.ListenerDispatcher
import app.login.MediaPlayerHelper
import html.HtmlBuilder
import app.util.getTypedValue
import app.util.dpToPx
import app.view2.setOnClickAction as click
import app.view2.visible
import share.TextStyleHelper
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.exam.adapter.QuestionBreakGrammarAdapter
import com.zenbemex.sakura.view.LinearItemDecoration

class CustomQuestionParaphraseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Filled lazily by findCachedView, keyed by view id. It is never cleared, so each entry stays
     * for the life of this view.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Stays null until the audio button is clicked while paraphrasePath is non-empty; until then
     * stopAudio and pauseAudio do nothing.
     */
    var audioPlayer: MediaPlayerHelper? = null
    /**
     * Assigned only in setBehavior; setParseContent and setQuestionParse use it, so they throw if
     * called before setBehavior.
     */
    lateinit var sheetBehavior: BottomSheetBehavior<View>

    init {
        inflate(context, R.layout.view_question_paraphrase, this)
        (findCachedView(R.id.rtv_audio_paraphrase) as RTextView?)?.click {
            // A null or empty path only shows the error toast; no player is created and nothing
            // plays.
            if(paraphrasePath.isNullOrEmpty()){
                ToastUtils.f("资源丢失！")
            }else{
                // Built once and then reused. Each listener is handed this view, which is why
                // findCachedViewById is public.
                if (audioPlayer == null) {
                    audioPlayer =  MediaPlayerHelper().also {
                        it.preparedCallback = ParaphrasePreparedListener(this)
                        it.completionListener = ParaphraseCompletionListener(this)
                        it.errorCallback = ParaphraseErrorListener(this)
                    }
                }
                audioPlayer?.let {
                    // A playing player is paused first; in both branches the play call below still
                    // runs with the current path.
                    if (it.isPlaying) {
                        it.pause()
                    } else {
                        g_2.d("准备播放")
                    }
                }
                // The source is a fixed prefix followed by paraphrasePath.
                audioPlayer?.play("https://files.example${paraphrasePath}", DEFAULT_STATE, true)
            }
        }
    }

    /**
     * Starts null and is set by setParseContent, with "" passed as the default for a missing key.
     */
    var paraphrasePath: String? = null

    private fun setParseContent(itemData: HashMap<String,Any?>) {
        paraphrasePath = itemData.getTypedValue("paraphrasePath","")
        val paraphrase  = itemData.getTypedValue("paraphrase","")
        (findCachedView(R.id.ll_paraphrase_content) as LinearLayout).visible = paraphrasePath!!.isNotEmpty() || paraphrase.isNotEmpty()
        (findCachedView(R.id.rtv_audio_paraphrase) as RTextView).visible = paraphrasePath!!.isNotEmpty()
        (findCachedView(R.id.tv_paraphrase) as TextView).visible = paraphrase.isNotEmpty()
        (findCachedView(R.id.tv_paraphrase) as TextView).text = HtmlBuilder().build(paraphrase)

        // The sheet is expanded and the slider selected only for a wrong answer that has some
        // content. For example, isRight false, path "" and paraphrase "abc" expands it. A right
        // answer, or no path and no text, leaves the sheet state as it is and only unselects the
        // slider.
        if(itemData.getTypedValue("isRight",false) || (paraphrasePath.isNullOrEmpty() && paraphrase.isEmpty())){
            (findCachedView(R.id.iv_slider) as ImageView).isSelected = false
        }else{
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            (findCachedView(R.id.iv_slider) as ImageView).isSelected = true
        }

    }

    /**
     * Starts the sheet collapsed, mirrors EXPANDED and COLLAPSED onto the slider's selected state,
     * and makes a slider tap switch between the two states.
     */
    fun setBehavior(behavior: BottomSheetBehavior<View>) {
        sheetBehavior = behavior
        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Only EXPANDED and COLLAPSED change the icon; dragging, settling, hidden and
                    // half-expanded leave its last state.
                    BottomSheetBehavior.STATE_EXPANDED -> (findCachedView(R.id.iv_slider) as ImageView).isSelected =
                        true

                    BottomSheetBehavior.STATE_DRAGGING -> {}
                    BottomSheetBehavior.STATE_SETTLING -> {}
                    BottomSheetBehavior.STATE_HIDDEN -> {}
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {}
                    BottomSheetBehavior.STATE_COLLAPSED -> (findCachedView(R.id.iv_slider) as ImageView).isSelected =
                        false
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        (findCachedView(R.id.iv_slider) as ImageView).setOnClickListener {
            // Any state other than COLLAPSED, half-expanded included, is sent to COLLAPSED;
            // COLLAPSED goes to EXPANDED. The icon is set at once instead of waiting for the
            // callback.
            sheetBehavior.state = if (sheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
                (findCachedView(R.id.iv_slider) as ImageView).isSelected = false
                BottomSheetBehavior.STATE_COLLAPSED
            } else {
                (findCachedView(R.id.iv_slider) as ImageView).isSelected = true
                BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }


    fun stopAudio() {
        audioPlayer?.stop()
    }
    /**
     * Also called from setVisibility when the view becomes GONE.
     */
    fun pauseAudio() {
        audioPlayer?.pause()
    }

    /**
     * Call after setBehavior. It styles the panel by "isRight", makes the view visible, fills the
     * paraphrase section, and then fills or refreshes the grammar list.
     */
    fun setQuestionParse(itemDataMap: HashMap<String,Any?>) {
        val isRight = itemDataMap.getTypedValue("isRight",false)
        // Both branches set the same peek height; they differ only in slider image, background,
        // heading text and colour.
        if (isRight) {
            (findCachedView(R.id.iv_slider) as ImageView).setImageResource(R.mipmap.blue_slider)
            (findCachedView(R.id.ll_content) as LinearLayout).setBackgroundResource(R.drawable.bg_blue2_top8)
            (findCachedView(R.id.tv_detail) as TextView).text = "(*°▽°*)正解！"
            TextStyleHelper.applyStyle(R.color.text_blue3, findCachedView(R.id.tv_detail) as TextView)
            sheetBehavior.peekHeight =  MyApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.dp_37)
        } else {
            (findCachedView(R.id.tv_detail) as TextView).text = "(T﹏T)错误~"
            TextStyleHelper.applyStyle(R.color.text_red5, findCachedView(R.id.tv_detail) as TextView)
            (findCachedView(R.id.iv_slider) as ImageView).setImageResource(R.mipmap.red_slider)
            (findCachedView(R.id.ll_content) as LinearLayout).setBackgroundResource(R.drawable.bg_red2_top8)
            sheetBehavior.peekHeight =  MyApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.dp_37)
        }
        visible = true

        (findCachedView(R.id.iv_right_tag) as ImageView).visible = isRight
        // Both this view and the title are marked selected for a wrong answer.
        isSelected = !isRight
        setParseContent(itemDataMap)
        val grammars: Any? = itemDataMap["grammars"]
        (findCachedView(R.id.rtv_title) as RTextView).isSelected = !isRight
        // A missing or non-list "grammars" value leaves the RecyclerView untouched, so any items
        // from an earlier call stay shown.
        if(grammars is List<*>){
            (findCachedView(R.id.rcv_grammar) as RecyclerView).apply {
                val adapter: RecyclerView.Adapter<*>? = (findCachedView(R.id.rcv_grammar) as RecyclerView).adapter
                // Setup runs only the first time. Later calls reuse the adapter and swap its data,
                // which keeps the item decoration from being added again.
                if(adapter == null){
                    // The cast is unchecked, and the element types are not verified here.
                    val adapter  = QuestionBreakGrammarAdapter(grammars as MutableList<Map<String, Any>>)
                    adapter.listener = ListenerDispatcher(this@CustomQuestionParaphraseView)
                    adapter.locked = isRight
                    layoutManager = LinearLayoutManager(context)
                    addItemDecoration(LinearItemDecoration(8.dpToPx()))
                    setAdapter(adapter)
                }else if(adapter is QuestionBreakGrammarAdapter){
                    adapter.locked = isRight
                    adapter.updateData(grammars as MutableList<Map<String, Any>>)
                }
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Only GONE pauses the audio; INVISIBLE lets it keep playing.
        if (visibility == GONE) {
            pauseAudio()
        }
    }

    fun findCachedView(id: Int): View? {
        // Only non-null results are cached, so an id with no matching view is searched again on
        // every call.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    /** [findCachedView] under the name the audio callbacks call. */
    fun findCachedViewById(id: Int): View? = findCachedView(id)

    companion object {
        // Passed to MediaPlayerHelper.play on every audio click.
        const val DEFAULT_STATE = 0
    }


}
