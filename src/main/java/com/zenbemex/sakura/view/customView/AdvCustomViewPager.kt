package com.zenbemex.sakura.view.customView

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** The pager of the ad banners (HomeAdvCustomView, DubAdvCustomView): a plain ViewPager. */
open class AdvCustomViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs)
