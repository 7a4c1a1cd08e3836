/*
 * Marker popup for an MPAndroidChart chart. On each highlight it writes a value line and a time
 * line into its two text views, then lets MarkerView lay itself out. isShowInteger picks
 * whole-number or percent text, and getOffset places the marker centred above the touched point.
 */
package com.zenbemex.sakura.view.customView.java

import android.content.Context
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.zenbemex.sakura.R

class MyMarkView(context: Context)
  : MarkerView(context, R.layout.layout_markview) {
    private var offset: MPPointF? = null
    private var valueText: TextView? = null
    private var timeText: TextView? = null
    var isShowInteger = true
    var backgroundRes = -1

    override fun refreshContent(entry: Entry, highlight: Highlight) {
        // The integer form truncates with toInt, so 12.7 shows as 12; the other form prints the
        // value unchanged and appends a percent sign.
        if(isShowInteger){
            valueText?.apply {
                text = buildString {
                    append(chartView.data.d().get(0))
                    append("：")
                    append(entry.a().toInt())
                }
            }

        }else{
            valueText?.apply {
                text = buildString {
                    append(chartView.data.d().get(0))
                    append("：")
                    append(entry.a())
                    append("%")
                }
            }
        }
        timeText?.apply {
            text = buildString {
                append("时间")
                append("：")
                append(chartView.xAxis.f().b(entry.b()))
            }
        }

        // Called last so that MarkerView measures and lays out the view with the new text.
        super.refreshContent(entry, highlight)
    }
    
    override fun getOffset(): MPPointF = offsetTest()

    /**
     * 标记视图水平居中并显示在选中点上方
     */
    private fun offsetTest(): MPPointF {
        // Computed on the first call only: a 100x40 view gives (-50, -40), half its width to the
        // left and its full height up.
        if (offset == null) {
            offset = MPPointF(-(width / 2f), (-height).toFloat())
        }
        return offset!!
    }

    init {
        valueText = findViewById(R.id.valueText)
        timeText = findViewById(R.id.timeText)

        if (backgroundRes != -1) {
            findViewById<View>(R.id.rootView).setBackgroundResource(backgroundRes)
        }
    }
}
