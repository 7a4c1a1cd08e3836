/*
 * Binds a list of question rows, each a map whose "type" value chooses what gets filled. Type 0 is
 * a title line with a styled number and HTML content, type 1 an HTML example, type 2 a question
 * with an optional number badge and a nested list of answer options, and type 3 an analysis text
 * and image. Views are looked up with getViewOrNull, so a branch skips any view its layout lacks.
 * Branches set both the shown and the hidden state, because recycled holders keep the previous
 * row's visibility.
 */
package com.zenbemex.sakura.ui.question.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import callback.NoOpItemListener
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.adapter.ExamAnswerOptionAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.customView.java.HtmlTextView2
import app.util.ColorUtils.getColor as colorOf
import app.util.dpToPx
import app.util.getTypedValue
import app.view2.AppUtils
import app.view2.loadImage
import app.view2.setVisible
import html.HtmlBuilder
import org.sufficientlysecure.htmltextview.HtmlTextView
import p3.c_2
import app.span.ShadowSpan

class BreakThoughListenRcvAdapter : BaseDelegateMultiAdapter<Map<String, Any>, BaseViewHolder>() {

    /**
     * Runs once per new holder. It tags the item view with whether it is a type 0 row, and for
     * type 2 it turns off change animations on the options list so that rebinding the options does
     * not cross-fade. The cast assumes that list's animator is a SimpleItemAnimator.
     */
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        viewHolder.itemView.tag = viewType == 0
        if (viewType == 2) {
            viewHolder.getViewOrNull<RecyclerView>(R.id.rcv_options)?.let { rcv ->
                val animator = rcv.itemAnimator
                if (animator != null) {
                    (animator as SimpleItemAnimator).supportsChangeAnimations = false
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: Map<String, Any>) {
        // Rows without a "type" key are treated as type 0.
        val type = item.getTypedValue("type", 0)
        when (type) {
            0 -> {
                helper.getViewOrNull<TextView>(R.id.tv_title)?.let { tvTitle ->
                    tvTitle.text = ""
                    SpanUtils.with(tvTitle).apply {
                        a(item.getTypedValue("no", "问题"))
                        o = 2
                        setFontSize(10, true)
                        g(ShadowSpan(
                            colorOf(R.color.basics_00_00),
                            colorOf(R.color.theme_main_color),
                            AppUtils.getDimensionPixelSize(context, R.dimen.dp_5)
                        ))

                    }.c()
                    tvTitle.append("  ")
                    tvTitle.append(HtmlBuilder().parse(item.getTypedValue("content", "")))
                }
            }

            1 -> {
                helper.getViewOrNull<HtmlTextView2>(R.id.tv_question_example)?.let {
                    it.setHtml(item.getTypedValue("example", ""))
                }
            }

            2 -> {
                helper.getViewOrNull<HtmlTextView2>(R.id.tv_question_content)?.apply {
                    setHtml(item.getTypedValue("content", ""))
                }
                // The badge is shown only when "id" is a non-empty string.
                val questionNum = item.getTypedValue("id", "")
                helper.getViewOrNull<RTextView>(R.id.rtv_questionNum)?.let {
                    if (questionNum.isNotEmpty()) {
                        it.text = questionNum
                        it.setVisible(true)
                    } else {
                        it.setVisible(false)
                    }
                }
                val answers = item["answers"]
                // A value under "answers" that is not a List leaves the options list as it was.
                // Its elements are assumed to be MutableMap<String, Any>; the unchecked cast does
                // not check them.
                if (answers is List<*>) {
                    val rcv = helper.getViewOrNull<RecyclerView>(R.id.rcv_options)
                    val adapter = rcv?.adapter
                    // A new holder gets its layout manager, a 16 dp decoration and an
                    // ExamAnswerOptionAdapter with a no-op item listener once. A recycled holder
                    // passes the new answers to the existing adapter through u, so decorations do
                    // not pile up.
                    if (adapter == null) {
                        rcv?.layoutManager =
                            LinearLayoutManager(context)
                        rcv?.addItemDecoration(LinearItemDecoration(16.dpToPx()))
                        @Suppress("UNCHECKED_CAST")
                        val optionAdapter = ExamAnswerOptionAdapter(answers as MutableList<MutableMap<String, Any>>)
                        rcv?.adapter = optionAdapter
                        optionAdapter.f_3 = NoOpItemListener
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        (adapter as ExamAnswerOptionAdapter).u(answers as MutableList<MutableMap<String, Any>>)
                    }
                }
            }

            3 -> {
                helper.getViewOrNull<HtmlTextView>(R.id.tv_analyze_content)?.let {
                    val html = item.getTypedValue("content", "")
                    // Empty content hides the analysis text.
                    if (html.isNotEmpty()) {
                        it.setHtml(html)
                        it.setVisible(true)
                    } else {
                        it.setVisible(false)
                    }
                }
                helper.getViewOrNull<ImageView>(R.id.iv_analyze_img)?.let {
                    val imgPath = item.getTypedValue("path", "")
                    // A non-empty path loads the image with 5 dp rounded corners and
                    // ic_banner_default as placeholder; an empty path hides the view.
                    if (imgPath.isNotEmpty()) {
                        val roundedCorners = RoundedCorners(5.dpToPx())
                        val options = RequestOptions.bitmapTransform(roundedCorners)
                        loadImage(context, imgPath, R.mipmap.ic_banner_default)
                            .i(R.mipmap.ic_banner_default)
                            .c()
                            .transition(c_2.b())
                            .apply(options)
                            .into(it)
                        it.setVisible(true)
                    } else {
                        it.setVisible(false)
                    }
                }
            }
        }
    }
}
