package com.zenbemex.sakura.view.customView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.util.dpToPx
import java.util.Locale

/**
 * The member price of a course beside its normal price: a "会员价" tag and the price. The course
 * screen shows it only when there is a member price, and a tap opens the member centre.
 */
class CustomCourseVipPriceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val tagView = TextView(context)
    private val priceView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        tagView.text = "会员价"
        tagView.setTextColor(Color.WHITE)
        tagView.setBackgroundColor(Color.parseColor("#333333"))
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        tagView.setPadding(4.dpToPx(), 1.dpToPx(), 4.dpToPx(), 1.dpToPx())
        priceView.setTextColor(Color.parseColor("#333333"))
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        priceView.setPadding(4.dpToPx(), 0, 0, 0)
        addView(tagView)
        addView(priceView)
    }

    /** Shows [price] in yuan, e.g. 99.5 as "¥99.50". */
    fun setPrice(price: Float) {
        priceView.text = String.format(Locale.CHINA, "¥%.2f", price)
    }
}
