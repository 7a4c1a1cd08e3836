/*
 * Renders a listening-study list from maps. Each map's type picks one of two rows: a styled
 * question-number header (0), or a question (2) with an HTML stem, an optional id label and a
 * nested option list. A missing type counts as 2. The nested list gets its layout manager, spacing
 * and a new ListenBookAnswerOptionAdapter the first time a row view is bound, and later bindings
 * only replace its data. answerEnabled is state shared with every option adapter, copied into its
 * showResult whenever a question row is bound.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import html.HtmlBuilder
import app.span.ShadowSpan
import app.util.ColorUtils
import app.util.dpToPx
import app.util.getTypedValue
import app.view2.AppUtils
import app.view2.ViewUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.customView.java.HtmlTextView2
import ui.layout.a_2
import listeners2.DispatchListener

/**
 * 听力教材学习列表 Adapter：
 * 类型 0（题号标题）和 2（题目及选项），按布局 ID 切换
 */
class ListenBookStudyRcvAdapter(data: MutableList<Map<String, Any>>) :
    BaseDelegateMultiAdapter<Map<String, Any>, BaseViewHolder>(data) {
    /**
     * Holds the OnAnswerSelectedListener declared below, whose single method receives an answer
     * map and a position.
     */
    var listener: OnAnswerSelectedListener? = null

    /**
     * 同步给选项列表 showResult 的状态
     */
    var answerEnabled: Boolean = false

    /**
     * 绑定数据
     */
    override fun e(holder: BaseViewHolder, item: Map<String, Any>) {
        // Rows without a type value are treated as type 2, matching TypeResolver. Any value other
        // than 0 or 2 leaves the row untouched.
        val type = getTypedValue(item, "type", 2)
        when (type) {
            // 类型 0: 题目号 + 问题标题文本 (带背景色)
            0 -> {
                val tvQuestionNo: TextView? =
                    holder.getViewOrNull<TextView>(R.id.tv_question_no)
                if (tvQuestionNo != null) {
                    val no = getTypedValue(item, "no", "问题")
                    // The header text is built up by appends, so it is cleared first; otherwise a
                    // recycled row would keep the previous number and title.
                    tvQuestionNo.setText("")
                    val spanUtils = SpanUtils.with(tvQuestionNo)
                    spanUtils.a(no)
                    spanUtils.o = 2
                    spanUtils.setFontSize(10, true)
                    spanUtils.g(
                        ShadowSpan(
                            ColorUtils.getColor(R.color.color_lightestGray_100),
                            ColorUtils.getColor(R.color.colorBlack),
                            AppUtils.getDimensionPixelSize2(context
, R.dimen.dp_13)
                        )
                    )
                    spanUtils.c()
                    // Two spaces separate the styled number from the title, whose HTML from
                    // content is parsed by HtmlBuilder and appended after it.
                    tvQuestionNo.append("  ")
                    tvQuestionNo.append(HtmlBuilder().parse(getTypedValue(item, "content", "")))
                }
            }

            // 类型 2: 听力子题渲染（HTML 题干 + 选项列表）
            2 -> {
                val htmlTvQuestion: HtmlTextView2? =
                    holder.getViewOrNull<HtmlTextView2>(R.id.html_tv_question)
                if (htmlTvQuestion != null) {
                    htmlTvQuestion.setHtml(getTypedValue(item, "content", ""))
                }
                val qId = getTypedValue(item, "questionId", "")
                val tvStatus: RTextView? =
                    holder.getViewOrNull<RTextView>(R.id.tv_question_status_rtv)
                // The status label shows questionId only when it is non-empty. An empty or absent
                // id hides the label, so a recycled row does not show another question's id.
                if (qId.length > 0) {
                    if (tvStatus != null) {
                        tvStatus.setText(qId)
                    }
                    if (tvStatus != null) {
                        ViewUtils.setVisible(
                            tvStatus, true
                        )
                    }
                } else if (tvStatus != null) {
                    ViewUtils.setVisible(
                        tvStatus, false
                    )
                }

                val answers = item.get("answers")
                // Options are filled only when answers is a List; any other value, or none, leaves
                // the nested list as it was.
                if (answers is List<*>) {
                    val rvOptions: RecyclerView? =
                        holder.getViewOrNull<RecyclerView>(R.id.rv_options)
                    val optionAdapter = (if (rvOptions != null) rvOptions.getAdapter() else null)
                    // A row view bound for the first time has no adapter yet, so the layout
                    // manager, 16dp spacing and a new option adapter are set up once. RecyclerView
                    // keeps every decoration added to it, so repeating this on each binding would
                    // stack the spacing.
                    if (optionAdapter == null) {
                        if (rvOptions != null) {
                            rvOptions.setLayoutManager(LinearLayoutManager(context
))
                        }
                        if (rvOptions != null) {
                            rvOptions.addItemDecoration(LinearItemDecoration(dpToPx(16)))
                        }
                        val newAdapter = ListenBookAnswerOptionAdapter(answers as MutableList<Map<String, Any>>)
                        // answerEnabled is copied into showResult before the adapter is attached,
                        // and the refresh is skipped when the values already match. Setting
                        // answerEnabled itself refreshes nothing, so a row picks up a new value
                        // only when it is bound again.
                        if (newAdapter.showResult != answerEnabled) {
                            newAdapter.showResult = answerEnabled
                            newAdapter.notifyDataSetChanged()
                        }
                        if (rvOptions != null) {
                            rvOptions.setAdapter(newAdapter)
                        }
                        // A DispatchListener built from this holder and this adapter is assigned
                        // to f_3 of the new option adapter.
                        newAdapter.f_3 = DispatchListener(
                            holder,
                            this
                        )
                    } else {
                        (optionAdapter as ListenBookAnswerOptionAdapter).u(answers as MutableList<Map<String, Any>>)
                        // On a reused view, after the answers are passed to u, showResult is
                        // synced the same way. For example, with answerEnabled true and showResult
                        // false, it is set to true and the whole option list is refreshed.
                        if (optionAdapter.showResult != answerEnabled) {
                            optionAdapter.showResult = answerEnabled
                            optionAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * 以是否为类型 0 设置标签，并关闭选项列表的 change 动画
     */
    override fun p(viewHolder: BaseViewHolder, viewType: Int) {
        // The tag is a Boolean, true only for header rows of type 0.
        viewHolder.itemView.setTag(viewType == 0)
        // Only question rows hold an option list, so only their change animations are turned off.
        // Changed option items are then redrawn in place instead of cross-fading.
        if (viewType == 2) {
            val rvOptions: RecyclerView? =
                viewHolder.getViewOrNull<RecyclerView>(R.id.rv_options)
            if (rvOptions != null) {
                val animator = rvOptions.getItemAnimator()
                if (animator != null) {
                    (animator as SimpleItemAnimator).setSupportsChangeAnimations(false)
                }
            }
        }
    }

    /**
     * 选项选择回调
     */
    interface OnAnswerSelectedListener {
        /**
         * 选中答案回调
         */
        fun onAnswerSelected(
            answerMap: HashMap<String, Any>,
            position: Int
        )
    }

    /**
     * 按 type 字段区分布局类型，缺省为 2：0 = 题号标题，2 = 题目及选项
     */
    class TypeResolver : a_2<Map<String, Any>>() {
        override fun a(data: List<Map<String, Any>>, position: Int): Int {
            // Reads type at the given position with 2 as the fallback, the same rule used when
            // binding.
            return getTypedValue<Int>(data.get(position), "type", 2)
        }
    }

    init {
        // TypeResolver is handed to v, and layout ids are put into the map held by m. They are
        // keyed by the values TypeResolver yields: 0 for the number header and 2 for the question
        // with options.
        this.v(TypeResolver())
        val delegate = this.m
        if (delegate != null) {
            val map = delegate.a
            map.put(0, R.layout.item_exam_question_no)
            map.put(2, R.layout.item_exam_question_option)
        }
    }
}
