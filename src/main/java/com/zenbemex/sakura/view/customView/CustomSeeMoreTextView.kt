/*
 * Shows text marked with <b> and <vip> tags, cut to three lines, with controls to expand and
 * collapse it. setText splits the tags into typed segments, builds styled spans into contentView,
 * and copies the result into lineCountView. About 200 ms later refreshExpandState reads that
 * view's line count to set maxLines and choose which control is visible. toggleExpand animates the
 * height and flips collapsed, which refreshExpandState also reads.
 */
package com.zenbemex.sakura.view.customView

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.login.AutoFitText
import app.util.ColorUtils.getColor as getColorInt
import app.util.getTypedValue
import app.view2.visible
import com.blankj.utilcode.util.SpanUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity2

class CustomSeeMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): FrameLayout(context, attrs) {

    /**
     * Holds the same text as contentView; it is used only to count lines.
     */
    val lineCountView   // 计算3行高度
            : TextView
    /**
     * True at start and flipped only by toggleExpand.
     */
    var collapsed = true
    var contentView
            : TextView?
    var expandView // 展开
            : View? = null
    var collapseLayout // 展开 收起
            : LinearLayout?

    init {
        inflate(context, R.layout.item_see_more, this)
        contentView = findViewById<TextView>(R.id.tv_see_more_content)
        lineCountView = findViewById<TextView>(R.id.tv_line_count)
        collapseLayout = findViewById(R.id.ll_collapse)
    }

    /**
     * 设置关键字颜色相关
     */
    fun setText(rules: String) {
        // Example: "a<b>B</b>c<vip>V</vip>d" splits into text "a", bold "B", text "c", vip "V" and
        // text "d". <vip> is only looked for after a </b> in the same <b> chunk, so a <vip> tag
        // before any <b> stays as literal text.
        if(rules.isNotEmpty()){
            val ruleMap = mutableListOf<Map<String, String>>()
            val ruleList = rules.split("<b>")
            ruleList.forEach { str ->
                if(str.contains("</b>")){
                    val resultlist2 = str.split("</b>")
                    resultlist2.forEachIndexed { index, s ->
                        when(index){
                            0 -> {
                                ruleMap.add(mapOf("text" to s,"type" to "bold"))
                            }
                            else -> {
                                val resultlist3 = s.split("<vip>")
                                resultlist3.forEachIndexed { index, s ->
                                    when(index){
                                        0 -> ruleMap.add(mapOf("text" to s,"type" to "text"))
                                        else -> {
                                            val resultLastList = s.split("</vip>")
                                            resultLastList.forEachIndexed { index, s ->
                                                when(index){
                                                    0 -> ruleMap.add(mapOf("text" to s,"type" to "vip"))
                                                    else -> ruleMap.add(mapOf("text" to s ,"type" to "text"))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }else{
                    ruleMap.add(mapOf("text" to str,"type" to "text"))
                }
            }

            // Each SpanUtils set call styles the segment appended just before it.
            val sp = SpanUtils.with(contentView)
            ruleMap.forEach {
                when(it.getTypedValue("type","")){
                    "text" -> sp.append(it.getTypedValue("text",""))
                    "bold" -> {
                        sp.append(it.getTypedValue("text",""))
                        sp.setBold()
                        sp.setForegroundColor(getColorInt(R.color.color_27))
                    }
                    "vip" -> {
                        sp.append(it.getTypedValue("text",""))
                        sp.setBold()
                        sp.setUnderline()
                        sp.setForegroundColor(getColorInt(R.color.text_blue3))
                        // Tapping a vip segment opens the member centre screen.
                        sp.setClickSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                VipMemberCenterActivity2.start(context, 0)
                            }

                            // Colour and underline are set again at draw time, since a clickable
                            // span controls its own draw state.
                            override fun updateDrawState(paint: TextPaint) {
                                paint.color = MyApplication.getAppContext().resources.getColor(R.color.text_blue3)
                                paint.isUnderlineText = true
                            }

                        })
                    }
                }
            }
            sp.create()
            // lineCountView gets the same styled text as contentView, so the measured line count
            // is for the text as shown.
            lineCountView.text = contentView?.text

        }else{
            // Empty input clears both views without parsing.
            contentView?.text = rules
            lineCountView.text = rules
        }
        // Postponed so lineCountView has been laid out; before layout its lineCount is 0.
        postDelayed({ refreshExpandState(this) }, 200)
    }

    companion object {
        /**
         * 展开  or 收起
         */
        @JvmStatic
        fun toggleExpand(v: CustomSeeMoreTextView) {
            // Animates with 100 to open and 3 to close, the same values refreshExpandState uses as
            // maxLines.
            if (v.collapsed) { // open it
                AutoFitText.animateHeightToFit(
                    v.contentView!!, 100
                )
                if (v.collapseLayout != null) v.collapseLayout!!.visible = false
                if (v.expandView != null) v.expandView!!.visible = true
            } else { // collapse it
                AutoFitText.animateHeightToFit(
                    v.contentView!!,
                    3
                )
                if (v.collapseLayout != null) v.collapseLayout!!.visible = true
                if (v.expandView != null) v.expandView!!.visible = false
            }
            v.collapsed = !v.collapsed
        }

        @JvmStatic
        fun refreshExpandState(v: CustomSeeMoreTextView) {
            // Text of more than 3 lines gets the control that fits the current state: maxLines 3
            // with collapseLayout shown, or maxLines 100 with expandView shown. At 3 lines or
            // fewer both controls are hidden and maxLines is left unchanged.
            if (v.lineCountView.lineCount > 3) {
                if (v.collapsed) {
                    v.contentView?.maxLines = 3
                    if (v.collapseLayout != null) v.collapseLayout!!.visible = true
                    if (v.expandView != null) v.expandView!!.visible = false
                } else {
                    v.contentView?.maxLines = 100
                    if (v.collapseLayout != null) v.collapseLayout!!.visible = false
                    if (v.expandView != null) v.expandView!!.visible = true
                }
            } else {
                if (v.collapseLayout != null) v.collapseLayout!!.visible = false
                if (v.expandView != null) v.expandView!!.visible = false
            }
        }
    }
}
