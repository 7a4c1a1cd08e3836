// Stand-in for androidkun's XTabLayout, under the real and the obfuscated names the app calls: a
// horizontal strip of tabs (text or a custom view) that selects a tab on click, tells its
// listeners, draws an indicator under the selected tab and follows / drives a ViewPager.
package com.androidkun.xtablayout

import android.content.Context
import android.content.res.ColorStateList
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

open class XTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    /** A tab under its obfuscated name: `b` text, `c` position, `d` custom view, `c()` updates its view. */
    abstract class f_2 {
        @JvmField
        var b: CharSequence? = null

        @JvmField
        var d: View? = null

        /** Position in the layout, or -1 while not added. */
        var c: Int = -1
            internal set

        /** Shows the current text / custom view in the tab's view. */
        abstract fun c()
    }

    /** A tab of this layout. */
    inner class Tab internal constructor() : f_2() {
        internal val view = TabView(this)

        override fun c() = view.update()

        fun select() = selectTab(this)
    }

    /** The tab selection listener under its obfuscated name: `a` selected, `b` unselected, `c` reselected. */
    interface c_2 {
        fun a(tab: f_2?)

        fun b(tab: f_2?)

        fun c(tab: f_2?)
    }

    /** The same listener with the tab typed as [Tab]. */
    interface OnTabSelectedListener : c_2 {
        fun a(tab: Tab?)

        fun b(tab: Tab?)

        fun c(tab: Tab?)

        override fun a(tab: f_2?) = a(tab as Tab?)

        override fun b(tab: f_2?) = b(tab as Tab?)

        override fun c(tab: f_2?) = c(tab as Tab?)
    }

    /** The view of one tab: a child of the strip holding a TextView or the tab's custom view. */
    internal inner class TabView(private val tab: Tab) : FrameLayout(context) {
        private val textView = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(
                ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                    intArrayOf(Color.parseColor("#FF333333"), Color.parseColor("#FF999999"))
                )
            )
        }

        init {
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, 0, padding, 0)
            setOnClickListener { tab.select() }
            update()
        }

        /** Shows the custom view (its android:id/text1 gets the tab text) or else the TextView. */
        fun update() {
            val shown = tab.d ?: textView
            if (shown.parent !== this) {
                (shown.parent as? ViewGroup)?.removeView(shown)
                removeAllViews()
                addView(shown, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
            val text = if (shown === textView) textView else shown.findViewById<TextView>(android.R.id.text1)
            if (text != null && tab.b != null) text.text = tab.b
        }
    }

    /** The strip holding one view per tab (child 0 of this layout). */
    private val tabStrip = LinearLayout(context)

    /** The tabs, in order (obfuscated field name). */
    @JvmField
    val c = ArrayList<Tab>()

    /** The selection listeners (obfuscated field name). */
    @JvmField
    val I = ArrayList<c_2>()

    private var selectedTab: Tab? = null
    private var selectedListener: c_2? = null

    private var viewPager: ViewPager? = null
    private var pagerAdapter: PagerAdapter? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var pagerTabListener: c_2? = null
    private val pagerAdapterObserver = object : DataSetObserver() {
        override fun onChanged() = populateFromPagerAdapter()
    }

    private val indicatorPaint = Paint().apply { color = Color.parseColor("#FF333333") }
    private val indicatorHeight = 2 * resources.displayMetrics.density

    init {
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        addView(tabStrip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setWillNotDraw(false)
    }

    val tabCount: Int get() = c.size

    /** newTab. */
    fun j(): Tab = Tab()

    /** getTabAt. */
    fun i(index: Int): Tab? = c.getOrNull(index)

    /** addTab: appends [tab], selecting it when [setSelected]. */
    fun c(tab: Tab, setSelected: Boolean) {
        tab.c = c.size
        c.add(tab)
        tabStrip.addView(tab.view, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        tab.c()
        if (setSelected) selectTab(tab)
    }

    fun addOnTabSelectedListener(listener: c_2) {
        if (!I.contains(listener)) I.add(listener)
    }

    /** Replaces the listener set by the previous call (listeners added otherwise stay). */
    fun setOnTabSelectedListener(listener: c_2?) {
        selectedListener?.let { I.remove(it) }
        selectedListener = listener
        listener?.let { addOnTabSelectedListener(it) }
    }

    private fun removeAllTabs() {
        c.forEach { it.c = -1 }
        c.clear()
        tabStrip.removeAllViews()
        selectedTab = null
    }

    /** Selects [tab] and tells the listeners (reselected when it already was). */
    internal fun selectTab(tab: Tab) {
        val previous = selectedTab
        if (previous === tab) {
            for (listener in ArrayList(I)) listener.c(tab)
            return
        }
        previous?.view?.isSelected = false
        tab.view.isSelected = true
        selectedTab = tab
        tab.view.post { smoothScrollTo(tab.view.left - (width - tab.view.width) / 2, 0) }
        invalidate()
        if (previous != null) for (listener in ArrayList(I)) listener.b(previous)
        for (listener in ArrayList(I)) listener.a(tab)
    }

    /** Draws the indicator under the selected tab. */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val view = selectedTab?.view ?: return
        canvas.drawRect(
            view.left.toFloat(), height - indicatorHeight, view.right.toFloat(), height.toFloat(), indicatorPaint
        )
    }

    /**
     * Makes one tab per page of [viewPager]'s adapter (titled by getPageTitle), selects the tab of
     * the current page on page changes, and shows the page of a selected tab.
     */
    fun setupWithViewPager(viewPager: ViewPager?) {
        this.viewPager?.let { old -> pageChangeListener?.let { old.removeOnPageChangeListener(it) } }
        pagerTabListener?.let { I.remove(it) }
        pagerAdapter?.unregisterDataSetObserver(pagerAdapterObserver)
        this.viewPager = viewPager
        pagerAdapter = viewPager?.adapter
        if (viewPager == null) {
            removeAllTabs()
            return
        }
        val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                i(position)?.let { if (it !== selectedTab) selectTab(it) }
            }
        }
        pageChangeListener = pageListener
        viewPager.addOnPageChangeListener(pageListener)
        val tabListener = object : c_2 {
            override fun a(tab: f_2?) {
                if (tab != null && viewPager.currentItem != tab.c) viewPager.currentItem = tab.c
            }

            override fun b(tab: f_2?) {}

            override fun c(tab: f_2?) {}
        }
        pagerTabListener = tabListener
        addOnTabSelectedListener(tabListener)
        pagerAdapter?.registerDataSetObserver(pagerAdapterObserver)
        populateFromPagerAdapter()
    }

    private fun populateFromPagerAdapter() {
        removeAllTabs()
        val adapter = pagerAdapter ?: return
        val current = viewPager?.currentItem ?: 0
        for (index in 0 until adapter.count) {
            val tab = j()
            tab.b = adapter.getPageTitle(index)
            c(tab, index == current)
        }
    }
}
