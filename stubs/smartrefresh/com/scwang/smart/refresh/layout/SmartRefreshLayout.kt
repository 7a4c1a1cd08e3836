// Stand-in for SmartRefreshLayout (com.scwang.smart), under the real and the obfuscated names the app
// calls: a FrameLayout around one content view (plus an optional MaterialHeader) that keeps the
// refresh state, triggers refresh / load-more from a drag, from reaching the list end or from
// autoRefresh, calls the listeners and finishes them.
package com.scwang.smart.refresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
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
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

open class SmartRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), RefreshLayout {

    /** Current state (obfuscated field name). */
    var D0: RefreshState = RefreshState.None
        private set

    /** Whether pulling down refreshes (obfuscated field; setEnableRefresh / `r`). */
    @JvmField
    var B = true

    /** Whether pushing up loads more (obfuscated field; setEnableLoadMore / `s`). */
    @JvmField
    var H = false

    /** Whether reaching the end of the list loads more without a drag. */
    @JvmField
    var O = true

    /** Pure scroll mode: drags never trigger a refresh or a load-more. */
    @JvmField
    var N = false

    /** Whether the content may be dragged past its ends when nothing is triggered (kept, not drawn). */
    @JvmField
    var Q = false

    /** The refresh listener (obfuscated field name). */
    @JvmField
    var e0: OnRefreshListener? = null

    private var loadMoreListener: OnLoadMoreListener? = null

    /** Set once the caller chose load-more itself; a load-more listener then no longer turns it on. */
    private var manualLoadMore = false

    /** After setNoMoreData(true) (`t`) no load-more is triggered until a refresh finishes. */
    private var noMoreData = false

    private var header: MaterialHeader? = null
    private var content: View? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val triggerDistance = 64 * resources.displayMetrics.density
    private var downY = 0f
    private var dragging = false

    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { checkAutoLoadMore() }
    private val listScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = checkAutoLoadMore()
    }
    private var scrollTarget: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child is MaterialHeader) {
                header = child
                (child.layoutParams as LayoutParams).gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                child.visibility = View.GONE
            } else if (content == null) {
                content = child
            }
        }
        header?.bringToFront()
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

    fun setEnableRefresh(enabled: Boolean) {
        B = enabled
    }

    /** setEnableRefresh. */
    fun r(enabled: Boolean) = setEnableRefresh(enabled)

    fun setEnableLoadMore(enabled: Boolean) {
        manualLoadMore = true
        H = enabled
    }

    /** setEnableLoadMore. */
    fun s(enabled: Boolean) = setEnableLoadMore(enabled)

    /** setNoMoreData: whether every page has been loaded. */
    fun t(noMoreData: Boolean) {
        this.noMoreData = noMoreData
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        e0 = listener
    }

    /** setOnRefreshListener. */
    fun u(listener: OnRefreshListener?) = setOnRefreshListener(listener)

    /** setOnRefreshLoadMoreListener; turns load-more on unless the caller set it. */
    fun v(listener: OnRefreshLoadMoreListener?) {
        e0 = listener
        loadMoreListener = listener
        if (!manualLoadMore) H = listener != null
    }

    /** Triggers a refresh after [delayed] ms, as if pulled down; false when refresh is off. */
    fun autoRefresh(delayed: Int): Boolean {
        if (!B) return false
        postDelayed({ startRefresh() }, delayed.toLong())
        return true
    }

    fun finishRefresh() = l(true)

    /** finishRefresh(success): ends a running refresh; more data may follow again. */
    fun l(success: Boolean) {
        if (D0 != RefreshState.Refreshing) return
        noMoreData = false
        setState(RefreshState.None)
    }

    /** finishLoadMore(success): ends a running load-more. */
    fun i(success: Boolean) {
        if (D0 != RefreshState.Loading) return
        setState(RefreshState.None)
    }

    private fun startRefresh() {
        if (D0 != RefreshState.None || !B) return
        setState(RefreshState.Refreshing)
        e0?.onRefresh(this)
    }

    private fun startLoadMore() {
        if (D0 != RefreshState.None || !canLoadMore()) return
        setState(RefreshState.Loading)
        loadMoreListener?.onLoadMore(this)
    }

    private fun setState(state: RefreshState) {
        D0 = state
        header?.visibility = if (state == RefreshState.Refreshing) View.VISIBLE else View.GONE
    }

    private fun canLoadMore() = H && !noMoreData && loadMoreListener != null

    /** Loads more once the content is scrolled to its end, when auto load-more is on. */
    private fun checkAutoLoadMore() {
        val view = findScrollTarget() ?: return
        if (O && D0 == RefreshState.None && canLoadMore() &&
            !view.canScrollVertically(1) && view.canScrollVertically(-1)
        ) {
            startLoadMore()
        }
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
        if (N || D0 != RefreshState.None) return false
        val view = findScrollTarget() ?: return false
        return (dy > touchSlop && B && !view.canScrollVertically(-1)) ||
            (dy < -touchSlop && canLoadMore() && !view.canScrollVertically(1))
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
                    if (dy >= triggerDistance) startRefresh()
                    else if (dy <= -triggerDistance) startLoadMore()
                }
                dragging = false
            }
        }
        return dragging || super.onTouchEvent(ev)
    }
}
