/*
 * WebView that takes part in nested scrolling as a child: vertical drags are offered to a
 * scrolling parent before and after the view's own scroll, and any window movement the parent
 * causes is fed back into event coordinates. On API 21 and 22 it is built on a context made from
 * an empty Configuration instead of the one given. onTouchEvent keeps lastY, nestedOffsetY and
 * isDragging across the events of one gesture; while the parent is consuming movement, the
 * WebView's own touch handling is cancelled, and it is restarted with a synthetic ACTION_DOWN once
 * the parent stops.
 */
package com.zenbemex.sakura.view.customView.java;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

/***
 * 版本适配的WebView
 */
public class LollipopFixedWebView extends WebView implements NestedScrollingChild {
    public NestedScrollingChildHelper childHelper;
    /**
     * Buffers reused on every move and filled by the helper; index 1 holds the vertical value,
     * pixels the parent consumed or how far this view moved in the window.
     */
    public final int[] scrollOffset = new int[2];
    public final int[] scrollConsumed = new int[2];
    /**
     * Total vertical window movement in the current gesture, added to each incoming event so its
     * coordinates stay consistent while the view is moving.
     */
    public int nestedOffsetY;
    public int lastY;
    public NestedScrollingParentHelper parentHelper;
    /**
     * True while the parent is taking the drag and the WebView's own gesture has been cancelled.
     */
    public boolean isDragging;

    public LollipopFixedWebView(Context context) {
        this(context, null);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(fixContextWrapper(context), attrs, defStyleAttr);
        childHelper = new NestedScrollingChildHelper(this);
        parentHelper = new NestedScrollingParentHelper(this);
        setNestedScrollingEnabled(true);
    }

    private static Context fixContextWrapper(Context context) {
        // Only API 21 and 22 get the new context; every other version uses the one passed in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return context.createConfigurationContext(new Configuration());

        return context;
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
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
        // Accepting a nested scroll from a child also starts this view's own nested scroll toward
        // its parent, limited to the vertical axis.
        childHelper.startNestedScroll(axes & ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        super.onStopNestedScroll(target);

        parentHelper.onStopNestedScroll(target);
        childHelper.stopNestedScroll();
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
        // y is read before the offset is applied, so lastY and dy are measured in raw event
        // coordinates.
        int y = (int) event.getY();
        event.offsetLocation(0, nestedOffsetY);

        boolean result = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                // Each new gesture starts with the WebView handling touches itself.
                isDragging = false;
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
                lastY = y - scrollOffset[1];
                // newScrollY is clamped at 0 so only the part that would pass the top stays in dy,
                // e.g. scrollY 10 and dy -30 give newScrollY 0 and dy -30 - (0 - 10) = -20
                // reported as unconsumed.
                int newScrollY = Math.max(0, oldY + dy);
                dy -= newScrollY - oldY;
                if (dispatchNestedScroll(0, newScrollY - dy, 0, dy, scrollOffset)) {
                    lastY -= scrollOffset[1];
                    trackedEvt.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                // While the parent is taking movement, the WebView receives one synthetic
                // ACTION_CANCEL so the two do not scroll together.
                if (scrollConsumed[1] != 0 || scrollOffset[1] != 0) {
                    if (!isDragging) {
                        isDragging = true;
                        super.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    }
                } else {
                    // Once the parent stops taking movement, the copied event is replayed as
                    // ACTION_DOWN so the WebView starts a fresh gesture from the current point.
                    if (isDragging) {
                        isDragging = false;
                        trackedEvt.setAction(MotionEvent.ACTION_DOWN);
                        super.onTouchEvent(trackedEvt);
                    } else {
                        result = super.onTouchEvent(trackedEvt);
                    }
                    trackedEvt.recycle();
                }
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
