/*
 * Renders an exam-record list whose rows are plain maps, choosing one of five layouts from each
 * map's "type" value. The nested delegate reads that value to pick the layout, and convert reads
 * it again to decide which keys to bind. Type 2 rows host a nested RecyclerView of answer options,
 * and their change animations are switched off when the holder is created. Type 4 rows interleave
 * passage fragments with each question and the learner's answer, colored according to that
 * question's "rightIden" flag.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.customView.java.HtmlTextView2

import org.sufficientlysecure.htmltextview.HtmlTextView

import app.view2.AppUtils
import app.view2.ImageLoader
import app.view2.ViewUtils.setVisible
import html.HtmlBuilder
import resource.ResourceHelper
import app.span.ShadowSpan
import app.span.ShadowSpan as ShadowSpanSimple
import app.util.ColorUtils
import app.util.dpToPx
import app.util.getTypedValue

class ExamRecordRcvAdapter(data: MutableList<Map<String, Any>>) : BaseDelegateMultiAdapter<Map<String, Any>, BaseViewHolder>(
    data
) {
    init {
        // The delegate must be installed before addItemType runs, because the mapping calls go
        // through multiTypeDelegate, which is null until then; the mapping links type values 0 to
        // 4 to their layouts.
        setMultiTypeDelegate(ExamRecordTypeResolver())
        multiTypeDelegate?.run {
            addItemType(0,R.layout.item_question_title2)
            addItemType(1,R.layout.item_question_title)
            addItemType(2,R.layout.item_question_title3)
            addItemType(3,R.layout.item_example)
            addItemType(4,R.layout.item_question_load_title)
        }

    }

    class ExamRecordTypeResolver : BaseMultiTypeDelegate<Map<String, Any>>() {
        override fun getItemType(data: List<Map<String, Any>>, position: Int): Int {
            // A row without a "type" entry falls back to 0, so it gets the item_question_title2
            // layout.
            return getTypedValue(data[position],"type",0)
        }

    }

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        val type:Int = getTypedValue(item,"type",0)
        when(type){
            0->{
                holder.getViewOrNull<TextView>(R.id.tv_content)?.run {
                    // The text is cleared so a recycled view keeps nothing from its previous row;
                    // create() then writes the styled number label as the view's text, and the
                    // appends after it add two spaces and the HTML content.
                    text=""
                    SpanUtils.with(this).apply {
                        // When the row has no "no" entry, the fixed fallback string given here is
                        // used as the label.
                        append(getTypedValue(item,"no","问题"))
                        o = 2
                        g(ShadowSpanSimple(ColorUtils.getColor(R.color.theme_light_bg_ref),ColorUtils.getColor(R.color.main),AppUtils.getDimensionPixelSize2(this@ExamRecordRcvAdapter.context,R.dimen.dp_4)))
                    }.create()
                    append("  ")
                    append(HtmlBuilder().build(getTypedValue(item,"content","")))
                }



            }

            1->{
                holder.getViewOrNull<HtmlTextView2>(R.id.tv_example)?.run {
                    setHtml(getTypedValue(item,"example",""))
                }
            }

            2->{
                holder.getViewOrNull<HtmlTextView2>(R.id.tv_question_content)?.run {
                    setHtml(getTypedValue(item,"content",""))
                }
                // An empty "id" hides the rt_count badge, so recycled holders never show a stale
                // count.
                val id = getTypedValue(item,"id","")
                holder.getViewOrNull<RTextView>(R.id.rt_count)?.run {
                    if(id.isNotEmpty()){
                        text = id
                        setVisible(this,true)
                    }else{
                        setVisible(this,false)
                    }
                }
                // Options are bound only when "answers" is a List; any other value, or no value,
                // leaves the nested list as it was.
                val answers = item["answers"]
                if(answers is List<*>){
                    val list:MutableList<Map<String, Any>> = answers as MutableList<Map<String, Any>>
                    holder.getViewOrNull<RecyclerView>(R.id.rcv_options)?.run {
                        val adapter = this.adapter
                        // The first bind of a holder sets up the layout manager, the 14dp spacing
                        // decoration and the adapter; later binds of a recycled holder only hand
                        // the new list to the existing adapter, so the decoration is never added
                        // twice.
                        if(adapter==null){
                            layoutManager = LinearLayoutManager(this@ExamRecordRcvAdapter.context)
                            addItemDecoration(LinearItemDecoration(dpToPx(14)))
                            val answerOptionAdapter= ExamAnswerRecordOptionAdapter(list)
                            setAdapter(answerOptionAdapter)
                        }else{
                            (adapter as ExamAnswerRecordOptionAdapter).u(list)
                        }

                    }
                }
            }

            3->{
                holder.getViewOrNull<HtmlTextView>(R.id.htv_combination_content)?.run {
                    val content =  getTypedValue(item,"content","")
                    // Empty content hides the HTML view instead of leaving an empty gap.
                    if(content.isNotEmpty()){
                        setHtml(content)
                        setVisible(this,true)
                    }else{
                        setVisible(this,false)
                    }
                }
                holder.getViewOrNull<ImageView>(R.id.iv_pic)?.run {
                    val path =  getTypedValue(item,"path","")
                    // The image view is shown only when there is a "path" to load into it.
                    if(path.isNotEmpty()){
                        ImageLoader.load(this@ExamRecordRcvAdapter.context, path, R.drawable.ic_load_fail2).i(R.drawable.ic_load_fail2).into(this)
                        setVisible(this,true)
                    }else{
                        setVisible(this,false)
                    }
                }
            }

            4->{
                holder.getViewOrNull<TextView>(R.id.tv_content)?.run {
                    text=""
                    SpanUtils.with(this).apply {
                        append(getTypedValue(item,"no","问题"))
                        o = 2
                        // The second argument marks 10 as sp, so this title label uses a smaller
                        // font than the type 0 title.
                        setFontSize(10,true)
                        g(ShadowSpan(ColorUtils.getColor(R.color.theme_light_bg_ref),ColorUtils.getColor(R.color.main),AppUtils.getDimensionPixelSize2(this@ExamRecordRcvAdapter.context,R.dimen.dp_4)))
                    }.create()
                    append("  ")
                    append(HtmlBuilder().build(getTypedValue(item,"content","")))
                }
                val id = getTypedValue(item,"id","")
                holder.getViewOrNull<RTextView>(R.id.rt_count)?.run {
                    if(id.isNotEmpty()){
                        text = id
                        setVisible(this,true)
                    }else{
                        setVisible(this,false)
                    }
                }
                // Both "contents" and "questions" must be present with these types; a missing or
                // differently typed value makes the cast throw.
                val articles:List<String> = item["contents"] as List<String>
                val questions:ArrayList<HashMap<String, Any>> = item["questions"] as ArrayList<HashMap<String, Any>>
                holder.getViewOrNull<TextView>(R.id.tv_content2)?.run {
                    text = ""
                    // LinkMovementMethod is needed so that links and clickable spans produced by
                    // the HTML respond to taps.
                    this.movementMethod = LinkMovementMethod.getInstance()
                    articles.forEachIndexed { index, s ->
                        append(HtmlBuilder().build(s))
                        // Passages and questions are paired by index, so if there are 3 passages
                        // and 2 questions, the third passage is appended with nothing after it.
                        if(index<questions.size){
                            val question = getTypedValue(questions[index],"content","")
                            val builder = SpanUtils().apply {
                                append(question)
                                n = true
                                // Here the dimension is already in pixels, so false keeps
                                // setFontSize from treating it as sp.
                                setFontSize(ResourceHelper.getDimensionPixelSize(R.dimen.dp_15),false)
                                m = true
                                d = ResourceHelper.getColor(R.color.color_B56B00)
                            }
                            append(builder.create())
                            val inputAnswerContent:String = getTypedValue(questions[index],"inputAnswerContent","")
                            val rightAnswerContent:String = getTypedValue(questions[index],"rightAnswerContent","")
                            // rightIden defaults to 1; only 0 shows the typed answer alone in
                            // colorFail, and any other value falls through to the correct-answer
                            // display below.
                            if((getTypedValue(questions[index],"rightIden",1)).toInt()==0){
                                val answerBuilder = SpanUtils().apply {
                                    append(inputAnswerContent)
                                    n = true
                                    setFontSize(ResourceHelper.getDimensionPixelSize(R.dimen.dp_15),false)
                                    m = true
                                    d = ResourceHelper.getColor(R.color.colorFail)
                                }
                                append(answerBuilder.create())
                            }else{
                                // With no typed answer, only the bracketed correct answer is
                                // shown; otherwise the typed answer in text_error_red_ref comes
                                // first, followed by the correct answer in colorFail.
                                if(inputAnswerContent.isEmpty()){
                                    val answerBuilder = SpanUtils().apply {
                                        append("（正确答案：${rightAnswerContent}）")
                                        n = true
                                        setFontSize(ResourceHelper.getDimensionPixelSize(R.dimen.dp_15),false)
                                        m = true
                                        d = ResourceHelper.getColor(R.color.colorFail)
                                    }
                                    append(answerBuilder.create())
                                }else{
                                    val inputAnswerBuilder = SpanUtils().apply {
                                        append(inputAnswerContent)
                                        n = true
                                        setFontSize(ResourceHelper.getDimensionPixelSize(R.dimen.dp_15),false)
                                        m = true
                                        d = ResourceHelper.getColor(R.color.text_error_red_ref)
                                    }

                                    // The correct answer goes into the same builder as the typed
                                    // answer, so both spans come out of one create() call and are
                                    // appended together.
                                    inputAnswerBuilder.apply {
                                        append("（正确答案：${rightAnswerContent}）")
                                        n = true
                                        setFontSize(ResourceHelper.getDimensionPixelSize(R.dimen.dp_15),false)
                                        m = true
                                        d = ResourceHelper.getColor(R.color.colorFail)
                                    }
                                    append(inputAnswerBuilder.create())
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        // The item view's tag is set to true only for type 0 rows, so any code that reads the tag
        // can tell those rows apart.
        viewHolder.itemView.tag=viewType == 0

        // Only type 2 layouts contain rcv_options, so the animator is adjusted for those holders
        // alone.
        if (viewType == 2) {
            val recyclerView: RecyclerView? = viewHolder.getViewOrNull(R.id.rcv_options)
            if (null != recyclerView) {
                val itemAnimator = recyclerView.itemAnimator
                // Turning off change animations keeps nested option rows from cross-fading each
                // time their holder is rebound with a new list; the cast requires the animator to
                // be a SimpleItemAnimator.
                if (null != itemAnimator) {
                    (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                }
            }
        }
    }
}
