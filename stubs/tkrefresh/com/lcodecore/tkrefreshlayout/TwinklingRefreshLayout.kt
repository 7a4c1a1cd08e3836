// Stand-in for tkrefreshlayout's TwinklingRefreshLayout, under the real and the obfuscated names the
// app calls: a FrameLayout around one content view that starts a refresh from a pull-down (or from
// the posted a_2 task) and a load-more from a push-up or from reaching the list end, reports them to
// the app's refresh.RefreshListener and finishes them.
package com.lcodecore.tkrefreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.view.ScrollingView
import androidx.recyclerview.widget.RecyclerView
import refresh.RefreshListener

open class TwinklingRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Controller shared with the posted refresh task a_2 (obfuscated name of the layout's CoContext).
     */
    inner class c_2 {
        /** Starts a refresh as if the user had pulled down. */
        fun startRefresh() {
            if (enableRefresh && !refreshing && !loadingMore) {
                refreshing = true
                listener?.onRefreshBegin(this@TwinklingRefreshLayout)
            }
        }

        /** Starts a load-more as if the user had pushed up. */
        fun startLoadMore() {
            if (enableLoadmore && !refreshing && !loadingMore) {
                loadingMore = true
                listener?.onRefresh(this@TwinklingRefreshLayout)
            }
        }
    }

    /** The controller (obfuscated field name). */
    @JvmField
    val A = c_2()

    /**
     * Receives onRefreshBegin when a refresh starts, onRefresh when a load-more starts, and
     * onHeaderFinish / onFooterFinish when they are finished.
     */
    private var listener: RefreshListener? = null
    private var enableRefresh = true
    private var enableLoadmore = true
    private var autoLoadMore = false
    private var floatRefresh = false
    private var overScrollRefreshShow = true
    private var refreshing = false
    private var loadingMore = false

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val triggerDistance = 64 * resources.displayMetrics.density
    private var downY = 0f
    private var dragging = false

    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { checkAutoLoadMore() }
    private val listScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = checkAutoLoadMore()
    }
    private var scrollTarget: View? = null

    /** The content: the first child from the layout. */
    private val content: View? get() = if (childCount > 0) getChildAt(0) else null

    fun setOnRefreshListener(listener: RefreshListener?) {
        this.listener = listener
    }

    fun setEnableRefresh(enable: Boolean) {
        enableRefresh = enable
    }

    fun setEnableLoadmore(enable: Boolean) {
        enableLoadmore = enable
    }

    /** Whether reaching the end of the list loads more without a push-up. */
    fun setAutoLoadMore(autoLoadMore: Boolean) {
        this.autoLoadMore = autoLoadMore
    }

    /** Whether the header floats over the content (kept; no header is drawn). */
    fun setFloatRefresh(floatRefresh: Boolean) {
        this.floatRefresh = floatRefresh
    }

    /** Whether an over-scroll shows the refresh header (kept; no header is drawn). */
    fun setOverScrollRefreshShow(show: Boolean) {
        overScrollRefreshShow = show
    }

    /** finishRefreshing: ends a running refresh. */
    fun m() {
        if (!refreshing) return
        refreshing = false
        listener?.onHeaderFinish()
    }

    /** finishLoadmore: ends a running load-more. */
    fun l() {
        if (!loadingMore) return
        loadingMore = false
        listener?.onFooterFinish()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(scrollListener)
        (findScrollTarget() as? RecyclerView)?.addOnScrollListener(listScrollListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        (scrollTarget as? RecyclerView)?.removeOnScrollListener(listScrollListener)
        super.onDetachedFromWindow()
    }

    private fun checkAutoLoadMore() {
        val view = findScrollTarget() ?: return
        if (autoLoadMore && !view.canScrollVertically(1) && view.canScrollVertically(-1)) A.startLoadMore()
    }

    /**
     * The view whose scroll position decides whether a pull may start: the content if it
     * scrolls, else the first scrolling view inside it (e.g. a RecyclerView in a wrapper).
     */
    private fun findScrollTarget(): View? {
        scrollTarget?.let { return it }
        val root = content ?: return null
        val queue = ArrayDeque<View>().apply { add(root) }
        while (queue.isNotEmpty()) {
            val view = queue.removeFirst()
            if (view is ScrollingView || view is AbsListView || view is ScrollView) {
                scrollTarget = view
                return view
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) queue.add(view.getChildAt(i))
        }
        return root
    }

    /** Whether a drag of [dy] (positive = down) from the touch-down point starts a pull. */
    private fun startsDrag(dy: Float): Boolean {
        if (refreshing || loadingMore) return false
        val view = findScrollTarget() ?: return false
        return (dy > touchSlop && enableRefresh && !view.canScrollVertically(-1)) ||
            (dy < -touchSlop && enableLoadmore && !view.canScrollVertically(1))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging) dragging = startsDrag(ev.y - downY)
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val dy = ev.y - downY
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) dragging = startsDrag(dy)
                // The content follows the finger at half speed while pulled.
                if (dragging) content?.translationY = dy / 2
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                content?.translationY = 0f
                if (dragging && ev.actionMasked == MotionEvent.ACTION_UP) {
                    if (dy >= triggerDistance) A.startRefresh()
                    else if (dy <= -triggerDistance) A.startLoadMore()
                }
                dragging = false
            }
        }
        return dragging || super.onTouchEvent(ev)
    }
}
