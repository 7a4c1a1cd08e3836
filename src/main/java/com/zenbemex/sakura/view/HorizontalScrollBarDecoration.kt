/*
 * Draws a horizontal scroll indicator over a RecyclerView's content: a fixed track centred at the
 * bottom and a thumb whose position follows the horizontal scroll offset. Sizes come from
 * dimension resources and are read again on every draw. A single Paint is reused, with only its
 * colour changing between track and thumb.
 */
package com.zenbemex.sakura.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import app.view2.AppUtils
import com.zenbemex.sakura.R

class HorizontalScrollBarDecoration : RecyclerView.ItemDecoration() {

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val context = parent.context
        val progressWidth: Int =
            AppUtils.getDimensionPixelSize2(context, R.dimen.scroll_bar_progress_width)
        val layoutWidth: Int =
            AppUtils.getDimensionPixelSize2(context, R.dimen.scroll_bar_layout_width)
        val thumbWidth: Int = AppUtils.getDimensionPixelSize2(context, R.dimen.scroll_bar_thumb_width)
        val layoutMarginB: Int =
            AppUtils.getDimensionPixelSize2(context, R.dimen.layout_margin_bottom)
        // Centres the track horizontally; the line's centre sits one stroke width above the list's
        // bottom.
        val layoutX = parent.width / 2 - layoutWidth / 2
        val layoutY = parent.height - progressWidth
        val paint = Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#FFF5F6FA")
            // Round caps extend each drawn line by half the stroke width past both ends.
            strokeCap = Paint.Cap.ROUND
            strokeWidth = progressWidth.toFloat()
        }

        //画滑动条底部
        c.drawLine(
            layoutX.toFloat(),
            layoutY.toFloat(),
            (layoutX + layoutWidth).toFloat(),
            layoutY.toFloat(),
            paint
        )

        //画滑动条
        val recyclerViewWidth = parent.computeHorizontalScrollExtent() //当前屏幕显示的区域(可见项目区域)
        val recyclerViewScrollWidth = parent.computeHorizontalScrollRange() //整个recyclerView布局的大小（所有项目区域）
        val scrollWidth = parent.computeHorizontalScrollOffset() //当前滑动的距离

        // Scrollable distance is total content width minus visible width; it is zero or less when
        // everything fits.
        val range = (recyclerViewScrollWidth - recyclerViewWidth).toFloat()
        if (range > 0) {//表示可以滑动
            //计算当前滑动条的位置
            val diff = layoutWidth - thumbWidth //减去滑块的距离（滑动条的长度-滚动块的长度）
            val remaining = scrollWidth / range //当前滑动距离占总数的百分比
            // Example: track 100 and thumb 40 give diff 60. An offset of 150 in a range of 300
            // gives 0.5, so thumbX is 30 and the thumb runs from 30 to 70 past the track start.
            val thumbX =
                (diff * remaining) //计算出需要滑动的距离

            paint.color = Color.parseColor("#FFFF2F90")

            c.drawLine(
                layoutX + thumbX, layoutY.toFloat(),
                (layoutX + thumbWidth + thumbX), layoutY.toFloat(), paint
            )
        } else {
            // With nothing to scroll, the whole track is drawn in the thumb colour.
            paint.color = Color.parseColor("#FFFF2F90")
            c.drawLine(
                layoutX.toFloat(),
                layoutY.toFloat(),
                layoutX.toFloat() + layoutWidth,
                layoutY.toFloat(),
                paint
            )
        }
    }
}
