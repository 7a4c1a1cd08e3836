// Stand-in for classic's MultipleStatusView (com.classic.common), under the real and the obfuscated
// names the app calls: a FrameLayout whose XML children are the content; it inflates a loading,
// empty, error or no-network view when first needed and shows one state at a time.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbemex.sakura.R;

import java.util.ArrayList;
import java.util.List;

public class MultipleStatusView extends FrameLayout {

    public static final int STATUS_CONTENT = 0x00;
    public static final int STATUS_LOADING = 0x01;
    public static final int STATUS_EMPTY = 0x02;
    public static final int STATUS_ERROR = 0x03;
    public static final int STATUS_NO_NETWORK = 0x04;

    /** The children given in XML. */
    private final List<View> contentViews = new ArrayList<>();
    /** Status views already inflated, by status. */
    private final SparseArray<View> statusViews = new SparseArray<>();
    private int viewStatus = STATUS_CONTENT;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
        showContent();
    }

    /** The status shown, one of the STATUS_ constants. */
    public int getViewStatus() {
        return viewStatus;
    }

    public final void showContent() {
        viewStatus = STATUS_CONTENT;
        for (View view : contentViews) {
            view.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < statusViews.size(); i++) {
            statusViews.valueAt(i).setVisibility(View.GONE);
        }
    }

    public final void showLoading() {
        showStatus(STATUS_LOADING, R.layout.statusview_loading);
    }

    public final void showEmpty() {
        showStatus(STATUS_EMPTY, R.layout.statusview_empty);
    }

    public final void showError() {
        showStatus(STATUS_ERROR, R.layout.statusview_error);
    }

    public final void showNoNetwork() {
        showStatus(STATUS_NO_NETWORK, R.layout.statusview_no_network);
    }

    /** showContent. */
    public final void a() {
        showContent();
    }

    /** showEmpty. */
    public final void b() {
        showEmpty();
    }

    /** showError. */
    public final void d() {
        showError();
    }

    /** showLoading. */
    public final void f() {
        showLoading();
    }

    /** showNoNetwork. */
    public final void h() {
        showNoNetwork();
    }

    /**
     * Shows the view for {@code status} (inflated from {@code layoutId} the first time) over the
     * hidden content. The status views are not clickable, so a tap on them reaches this view's own
     * click listener (the app's retry handler).
     */
    private void showStatus(int status, int layoutId) {
        viewStatus = status;
        View statusView = statusViews.get(status);
        if (statusView == null) {
            statusView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            statusViews.put(status, statusView);
            addView(statusView);
        }
        for (View view : contentViews) {
            view.setVisibility(View.GONE);
        }
        for (int i = 0; i < statusViews.size(); i++) {
            View view = statusViews.valueAt(i);
            view.setVisibility(view == statusView ? View.VISIBLE : View.GONE);
        }
    }
}
