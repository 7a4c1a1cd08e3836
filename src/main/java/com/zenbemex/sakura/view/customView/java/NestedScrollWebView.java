/*
 * WebView acting as a nested-scrolling child on the vertical axis, with every NestedScrollingChild
 * call delegated to a helper created in each constructor. onTouchEvent offers each drag to the
 * parent first and, only when the finger moves down, reports the part that would scroll past the
 * top of the page as unconsumed. Each event then goes on to the WebView as a copy shifted by the
 * window movement the parent caused, so the page keeps receiving every move event of a gesture.
 */
package com.zenbemex.sakura.view.customView.java;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/***
 * 嵌套滑动
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    public NestedScrollingChildHelper childHelper;

    /**
     * Every delegate method dereferences childHelper, so each constructor calls this right after
     * super.
     */
    public final void initChildHelper() {
        childHelper = new NestedScrollingChildHelper(this);
        // 设置允许嵌套滚动
        setNestedScrollingEnabled(true);
    }

    /**
     * Buffers reused on every move; index 1 holds the pixels the parent consumed or how far this
     * view moved in the window.
     */
    public final int[] scrollOffset = new int[2];
    public final int[] scrollConsumed = new int[2];
    /**
     * Total vertical window movement in the current gesture, added to each incoming event so its
     * coordinates stay consistent.
     */
    public int nestedOffsetY;
    public int lastY;

    public NestedScrollWebView(Context context) {
        super(context);
        initChildHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChildHelper();
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        MotionEvent trackedEvt = MotionEvent.obtain(event);
        int action = MotionEventCompat.getActionMasked(event);

        if (action == MotionEvent.ACTION_DOWN) {
            // Each gesture starts from zero accumulated offset.
            nestedOffsetY = 0;
        }

        int dy;
        // y is read before the offset is applied, so lastY and dy stay in raw event coordinates.
        int y = (int) event.getY();
        event.offsetLocation(0, nestedOffsetY);

        boolean result = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                break;
            // A second finger ends the nested scroll the same way a release or cancel does.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved up, e.g. lastY 500 and y 480 give dy 20.
                dy = lastY - y;
                // The parent gets the first chance at dy; what it consumed is removed and its
                // window shift is applied to the copied event.
                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
                    dy -= scrollConsumed[1];
                    trackedEvt.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                int oldY = getScrollY();
                // lastY is stored minus the parent's window shift, so the next dy measures only
                // the finger's own movement.
                lastY = y - scrollOffset[1];
                // Only downward finger movement reaches the parent after the view's own scroll;
                // e.g. scrollY 15 and dy -40 give newScrollY 0 and leave -25 unconsumed.
                if (dy < 0) {
                    int newScrollY = Math.max(0, oldY + dy);
                    dy -= newScrollY - oldY;
                    if (dispatchNestedScroll(0, newScrollY - dy, 0, dy, scrollOffset)) {
                        lastY -= scrollOffset[1];
                        trackedEvt.offsetLocation(0, scrollOffset[1]);
                        nestedOffsetY += scrollOffset[1];
                    }
                }
                // The WebView sees the copy, shifted only by this event's parent movements, and
                // the copy is recycled once super has handled it.
                result = super.onTouchEvent(trackedEvt);
                trackedEvt.recycle();
                break;
        }

        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }
}
