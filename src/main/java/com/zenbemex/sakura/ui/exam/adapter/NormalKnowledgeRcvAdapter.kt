/*
 * Renders a knowledge list from maps whose type, defaulting to 0, selects one of five rows. These
 * are a styled question-number header (0), an HTML hint example (1) and a question with HTML stem,
 * optional id label and nested ExamAnswerOptionAdapter list (2). The other two are optional HTML
 * text plus a rounded image loaded from a path (3), and a reading card where text fragments
 * alternate with question prompts and tappable answer spans (4). TypeResolver and the map filled
 * in init use the same keys, 0 to 4. Nested option lists are set up once per row view and only
 * refilled afterwards.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import html.HtmlBuilder
import app.knowledge.KnowledgeClickSpan
import app.span.ShadowSpan
import app.util.ColorUtils
import app.util.dpToPx
import app.util.getTypedValue
import app.view2.AppUtils
import app.view2.ImageLoader
import app.view2.ViewUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.customView.java.HtmlTextView2
import ui.layout.a_2
import listeners2.DispatchListener
import n3.w_2
import org.sufficientlysecure.htmltextview.HtmlTextView
import p3.c_2
import w3.h

/**
 * 知识点列表 Adapter：
 *   - 涵盖类型 0（题号标题）、1（例句）、2（选择题）、3（图文）、4（阅读填空）
 *   - 通过多布局 ID 动态切换
 */
class NormalKnowledgeRcvAdapter(examPaper: String?, data: MutableList<Map<String, Any>>) :
    BaseDelegateMultiAdapter<Map<String, Any>, BaseViewHolder>(data) {
    /** 填空点击回调 */
    var listener: OnSpanClickListener? = null


    /**
     * 绑定多类型内容，类型 4 生成可点击的填空 Span
     */
    override fun e(holder: BaseViewHolder, item: Map<String, Any>) {
        // Missing type falls back to 0, the header row, matching TypeResolver. Values outside 0 to
        // 4 leave the row unchanged.
        val type = getTypedValue(item, "type", 0)
        when (type) {
            0 -> {
                val tvQuestionNo: TextView? =
                    holder.getViewOrNull<TextView>(R.id.tv_question_no)
                if (tvQuestionNo != null) {
                    val no = getTypedValue(item, "no", "问题")
                    // Cleared first because the header is assembled with appends; a recycled row
                    // would otherwise keep its previous text.
                    tvQuestionNo.setText("")
                    val spanUtils = SpanUtils.with(tvQuestionNo)
                    spanUtils.a(no)
                    spanUtils.o = 2
                    spanUtils.setFontSize(10, true)
                    spanUtils.g(
                        ShadowSpan(
                            ColorUtils.getColor(R.color.color_lightestGray_100),
                            ColorUtils.getColor(R.color.colorBlack),
                            AppUtils.getDimensionPixelSize2(
                                context,

                                R.dimen.dp_13
                            )
                        )
                    )
                    spanUtils.c()
                    tvQuestionNo.append("  ")
                    tvQuestionNo.append(HtmlBuilder().parse(getTypedValue(item, "content", "")))
                }
            }

            // 类型 1: 提示示例
            1 -> {
                // The hint row takes its HTML from example, not content.
                val htmlTvHint: HtmlTextView2? =
                    holder.getViewOrNull<HtmlTextView2>(R.id.tv_hint)
                if (htmlTvHint != null) {
                    htmlTvHint.setHtml(getTypedValue(item, "example", ""))
                }
            }

            // 类型 2: 标准选择题
            2 -> {
                val htmlTvQuestion: HtmlTextView2? =
                    holder.getViewOrNull<HtmlTextView2>(R.id.html_tv_question)
                if (htmlTvQuestion != null) {
                    htmlTvQuestion.setHtml(getTypedValue(item, "content", ""))
                }
                // The label here is read from id. An empty or absent id hides
                // tv_question_status_rtv, so a reused row cannot show a previous question's label.
                val qId = getTypedValue(item, "id", "")
                val tvStatus: RTextView? =
                    holder.getViewOrNull<RTextView>(R.id.tv_question_status_rtv)
                if (qId.length > 0) {
                    tvStatus?.setText(qId)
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
                // Only a List under answers fills the option list; any other value leaves the
                // nested RecyclerView as it was.
                if (answers is List<*>) {
                    val rvOptions: RecyclerView? =
                        holder.getViewOrNull<RecyclerView>(R.id.rv_options)
                    val optionAdapter = rvOptions?.adapter
                    // Without an adapter the view is new, so the layout manager, 16dp spacing and
                    // ExamAnswerOptionAdapter are set only here. Each addItemDecoration call adds
                    // another decoration, so setting up on every binding would keep widening the
                    // gaps. A reused view only passes the new answers to u.
                    if (optionAdapter == null) {
                        rvOptions?.layoutManager = LinearLayoutManager(context)
                        rvOptions?.addItemDecoration(LinearItemDecoration(dpToPx(16)))
                        val newAdapter = ExamAnswerOptionAdapter(answers as MutableList<MutableMap<String, Any>>)
                        rvOptions?.adapter = newAdapter
                        // A DispatchListener built from this adapter and the holder, in that
                        // order, is assigned to f_3 of the option adapter.
                        newAdapter.f_3 = DispatchListener(this, holder)
                    } else {
                        (optionAdapter as ExamAnswerOptionAdapter).u(answers as MutableList<MutableMap<String, Any>>)

                    }
                }
            }

            // 类型 3: 图片文本解析
            3 -> {
                val htmlTv: HtmlTextView? =
                    holder.getViewOrNull<HtmlTextView>(R.id.html_tv)
                // Text and image are handled independently, so either may be hidden while the
                // other shows. For example, an empty content with a non-empty path gives an
                // image-only row.
                val content = getTypedValue(item, "content", "")
                if (content.length > 0) {
                    if (htmlTv != null) {
                        htmlTv.setHtml(content)
                    }
                    if (htmlTv != null) {
                        ViewUtils.setVisible(
                            htmlTv, true
                        )
                    }
                } else if (htmlTv != null) {
                    ViewUtils.setVisible(
                        htmlTv, false
                    )
                }

                val imgKnowledge: ImageView? =
                    holder.getViewOrNull<ImageView>(R.id.img_knowledge)
                val path = getTypedValue(item, "path", "")
                if (path.length > 0) {
                    // The local value shadows the adapter's context so it can be null-checked
                    // together with the image view before loading.
                    val context: Context? = context
                    val radius = dpToPx(5)
                    if (context != null && imgKnowledge != null) {
                        // The radius dpToPx(5) is passed to w_2, and the result of h.E on it
                        // enters the load chain through F_2 before M targets imgKnowledge.
                        val requestOptions = h.E(w_2(radius))
                        ImageLoader.load(context, path, R.mipmap.failure)
                            .i(R.mipmap.failure)
                            .c()
                            .a0(c_2.b())
                            .F_2(requestOptions)
                            .M(imgKnowledge)
                    }
                    // Visibility depends only on whether path is non-empty.
                    if (imgKnowledge != null) {
                        ViewUtils.setVisible(
                            imgKnowledge, true
                        )
                    }
                } else if (imgKnowledge != null) {
                    ViewUtils.setVisible(
                        imgKnowledge, false
                    )
                }
            }

            // 类型 4: 阅读填空卡片（含可点击的填空 Span）
            4 -> {
                val desc = getTypedValue(item, "content", "")
                // The card's description goes into tv_question_no, and tv_read_hint is hidden when
                // that description is empty.
                holder.setText(R.id.tv_question_no, desc)
                holder.setGone(
                    R.id.tv_read_hint,
                    desc.length == 0
                )

                val label = getTypedValue(item, "id", "")
                val tvQuestionTxt: RTextView? =
                    holder.getViewOrNull<RTextView>(R.id.tv_question_status_rtv)
                // As in type 2, the id label is shown only when non-empty.
                if (label.length > 0) {
                    tvQuestionTxt?.setText(label)
                    if (tvQuestionTxt != null) {
                        ViewUtils.setVisible(
                            tvQuestionTxt, true
                        )
                    }
                } else if (tvQuestionTxt != null) {
                    ViewUtils.setVisible(
                        tvQuestionTxt, false
                    )
                }

                // 解析填空内容列表和题目列表
                val contents = item.get("contents") as List<String>
                // contents must be a list of strings and questions an ArrayList of maps, since
                // both are cast directly from the item.
                val questions = item.get("questions") as ArrayList<HashMap<String, Any>>

                // 依次拼接内容片段，并在其后追加对应题目的提示与可点击的答案 Span
                val spanTextView: TextView? = holder.getViewOrNull<TextView>(R.id.tv_branch)
                if (spanTextView != null) {
                    // The text is rebuilt from empty on each binding because everything below is
                    // appended. LinkMovementMethod is what lets clickable spans in a TextView
                    // react to taps.
                    spanTextView.setText("")
                    spanTextView.setMovementMethod(LinkMovementMethod.getInstance())

                    var textIndex = 0
                    // Fragments and questions are paired by index. With three fragments and two
                    // questions the text reads fragment 0, prompt 0, answer 0, fragment 1, prompt
                    // 1, answer 1, fragment 2. Fragments past the question count get no blank, and
                    // questions past the fragment count are not shown.
                    for (content1 in contents) {
                        val i = textIndex
                        textIndex++
                        val questionText = content1
                        spanTextView.append(HtmlBuilder().parse(questionText))
                        if (i < questions.size) {
                            val questionMap = questions.get(i)

                            // The prompt is taken as plain text through SpanUtils, while each
                            // fragment is parsed as HTML.
                            val questionPromptRaw: String =
                                getTypedValue(questionMap, "content", "")
                            val promptSpan = SpanUtils()
                            promptSpan.a(questionPromptRaw)
                            promptSpan.n = true
                            // The size is the pixel value from getDimensionPixelSize, passed with
                            // false, whereas the header row passes 10 with true.
                            promptSpan.setFontSize(
                                MyApplication.getAppContext()
                                    .getResources()
                                    .getDimensionPixelSize(R.dimen.font_sub_16),
                                false
                            )
                            promptSpan.m = true
                            promptSpan.d = ColorUtils.getColor(R.color.colorHintGray2)
                            spanTextView.append(promptSpan.c())

                            // 未作答时显示占位提示
                            val answerMap = questions.get(i).get("answer") as Map<*, *>

                            // userAnswer comes from the question's answer map. When it is absent,
                            // the placeholder passed as fallback is shown and also handed to
                            // KnowledgeClickSpan as the answer text.
                            val answer: String =
                                getTypedValue(answerMap, "userAnswer", "（填写答案）")
                            val answerSpan = SpanUtils()
                            answerSpan.a(answer)
                            answerSpan.n = true
                            answerSpan.setFontSize(
                                MyApplication.getAppContext()
                                    .getResources()
                                    .getDimensionPixelSize(R.dimen.font_sub_16),
                                false
                            )
                            answerSpan.m = true
                            answerSpan.d = ColorUtils.getColor(R.color.parentTheme)
                            // KnowledgeClickSpan gets this adapter, the holder, the index i and
                            // the prompt and answer texts. i counts fragments and is used only
                            // below the question count, so it equals the question's position in
                            // questions.
                            answerSpan.d(
                                KnowledgeClickSpan(this, holder, i, questionPromptRaw, answer)
                            )
                            // The answer span lands right after its prompt and before the next
                            // fragment.
                            spanTextView.append(answerSpan.c())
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
        // The tag is true only for header rows of type 0.
        viewHolder.itemView.setTag(viewType == 0)
        // Only type 2 rows hold an option list, so change animations are turned off for those rows
        // alone.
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
     * 解析多布局类型，缺省为 0
     */
    class TypeResolver : a_2<Map<String, Any>>() {
        override fun a(data: List<Map<String, Any>>, position: Int): Int {
            // Falls back to 0 when type is missing, the same default used when binding.
            return getTypedValue<Int>(data.get(position), "type", 0)
        }
    }

    /**
     * 填空 Span 点击回调
     */
    interface OnSpanClickListener {
        /**
         * The callback receives a question number and a blank's index together with the prompt
         * text and the user's answer.
         */
        fun onBlankFilled(questionNo: Int, questionIndex: Int, questionContent: String, userAnswer: String)
    }

    // 初始化基类多布局解析器和其映射
    init {
        // Layout ids are keyed by the values TypeResolver returns: 0 header, 1 hint, 2 question
        // with options, 3 image text, 4 reading card. They are registered only when m is non-null.
        this.v(TypeResolver())
        val delegate = this.m
        if (delegate != null) {
            val map = delegate.a
            map.put(0, R.layout.item_exam_question_no)
            map.put(1, R.layout.item_knowledge_hint)
            map.put(2, R.layout.item_exam_question_option)
            map.put(3, R.layout.item_knowledge_image)
            map.put(4, R.layout.item_knowledge_read)
        }
    }
}
