/*
 * A WebView that takes part in nested scrolling as a child, so that an enclosing nested-scrolling
 * parent can react to vertical drags on the page. Each constructor passes its context through
 * wrapWithConfiguration and then calls initView, which creates the NestedScrollingChildHelper that
 * every NestedScrollingChild method here delegates to. Because of that, the helper is null until
 * initView has run. onInterceptTouchEvent and onTouchEvent share lastTouchY and isDragging. A down
 * event starts a vertical nested scroll. Each move first offers the delta to the parent and then
 * reports what is left. Up or cancel stops the nested scroll.
 */
package com.zenbemex.sakura.view.customView.java;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import androidx.annotation.Size;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedWebView extends WebView implements NestedScrollingChild {
    public NestedScrollingChildHelper nestedScrollingHelper;
    public int lastTouchY;
    public boolean isDragging;
    public int touchSlop;
    /**
     * Filled by dispatchNestedPreScroll with the x and y the parent consumed; only index 1, the
     * vertical part, is read.
     */
    public int[] consumedScrollOffset = new int[2];
    /**
     * Receives how far this view moved in its window while the parent scrolled, so the stored
     * touch position can be corrected for that movement.
     */
    public int[] scrollOffset = new int[2];

    // On API 21 and 22 the WebView is created with a context carrying a fresh Configuration
    public static Context wrapWithConfiguration(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Configuration configuration = new Configuration();
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        super(wrapWithConfiguration(context), attrs);
        initView();
    }

    public NestedWebView(Context context) {
        super(wrapWithConfiguration(context));
        initView();
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapWithConfiguration(context), attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // Touch slop in pixels, already scaled for this display's density.
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
        nestedScrollingHelper = new NestedScrollingChildHelper(this);
        // The helper's startNestedScroll does nothing unless nested scrolling is enabled, so this
        // turns the whole mechanism on.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Size(value = 2) int[] consumed, @Size(value = 2) int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Size(value = 2) int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) ev.getY();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                // isDragging is set to true only here, so the nested dispatch in onTouchEvent runs
                // only after this method has seen a down event.
                isDragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();
                int dy = Math.abs(y - lastTouchY);
                // The stored position moves only once the finger travels past the slop. For
                // example, with a slop of 8 and lastTouchY 100, a move to y 105 leaves it at 100,
                // while a move to 110 sets it to 110.
                if (dy > touchSlop) {
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopNestedScroll();
                break;
        }
        // Interception itself is left entirely to WebView.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) ev.getY();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();
                // The delta is positive when the finger moves up. For example, lastTouchY 300 and
                // y 280 give dy 20.
                int dy = lastTouchY - y;
                if (dispatchNestedPreScroll(0, dy, consumedScrollOffset, scrollOffset)) {
                    // Only what the parent left is passed on. For example, if the parent consumed
                    // 15 of 20, dy becomes 5.
                    dy -= consumedScrollOffset[1];
                }
                if (isDragging) {
                    // This offsets the new touch position by the view's own movement in the
                    // window. For example, if the parent moved the view up by 15, scrollOffset[1]
                    // is -15 and lastTouchY becomes 280 + 15 = 295.
                    lastTouchY = y - scrollOffset[1];
                    // The whole remaining dy is reported as unconsumed with zero consumed, even
                    // though the WebView scrolls its page separately through super.
                    if (dispatchNestedScroll(0, 0, 0, dy, scrollOffset)) {
                        lastTouchY -= scrollOffset[1];
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing isDragging means a later move without a fresh down in
                // onInterceptTouchEvent makes no nested scroll calls.
                isDragging = false;
                stopNestedScroll();
                break;
        }
        // Move events are passed to WebView's own onTouchEvent so the page content scrolls, in
        // addition to the nested scroll calls above.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            super.onTouchEvent(ev);
            // Move events are always reported as handled, whatever WebView returned.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll();
    }
}
