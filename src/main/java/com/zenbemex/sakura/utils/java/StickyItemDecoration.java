/*
 * Draws a pinned header over a RecyclerView whose layout manager is a LinearLayoutManager. On each
 * onDrawOver pass it finds the first child for which stickyChecker.isStickyView returns true and
 * records the adapter positions of such children in stickyPositions. It then picks which position
 * the header should show, binds one reused view holder to it through bindHeader, and draws it with
 * drawHeader, shifted up by headerOffset so an incoming sticky item pushes it out. The adapter and
 * header holder are taken lazily on the first sticky child and kept afterwards.
 */
package com.zenbemex.sakura.utils.java;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import yb.StickyHeaderChecker;

public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Adapter positions of sticky items in the order they were first seen; emptied whenever the
     * list is back at position 0.
     */
    public List<Integer> stickyPositions = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    /**
     * Position currently bound into headerViewHolder; -1 means none, so the first bindHeader call
     * always binds.
     */
    public int currentStickyPosition = -1;
    public View headerView;
    public boolean hasStickyHeader;
    /**
     * Height of the bound header, used as the distance below the top at which an incoming sticky
     * child starts pushing the header up.
     */
    public int headerHeight;
    public StickyHeaderChecker stickyChecker;

    /**
     * 偏移量
     */
    public int headerOffset;
    public RecyclerView.ViewHolder headerViewHolder;

    public StickyItemDecoration(int type) {
        Paint headerPaint;
        stickyChecker = new StickyHeaderChecker(type);
        headerPaint = new Paint();
        headerPaint.setAntiAlias(true);
    }


    /**
     * 绑定头布局
     */
    public final void bindHeader(int position, int width) {
        // Rebinding the same position is skipped, so the header is not re-bound and re-measured on
        // every frame.
        if (currentStickyPosition == position) {
            return;
        }
        // The holder only exists once onDrawOver has met a sticky child, so earlier calls do
        // nothing and currentStickyPosition stays unchanged.
        if (headerViewHolder == null){
            return;
        }
        currentStickyPosition = position;
        adapter.onBindViewHolder(headerViewHolder, position);
        // Width is exact to the list width; height is exact when the layout params give a positive
        // height, otherwise unspecified so the view takes its content height.
        if (headerView != null && headerView.isLayoutRequested()) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec;
            ViewGroup.LayoutParams lp = headerView.getLayoutParams();
            if (lp != null && lp.height > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            headerView.measure(widthSpec, heightSpec);
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
        // Read from the laid-out bounds, so when no re-measure was needed the height from the
        // previous layout is kept.
        headerHeight = headerViewHolder.itemView.getBottom() - headerViewHolder.itemView.getTop();
    }

    /**
     * 绘制Header
     */
    public final void drawHeader(Canvas canvas) {
        if (headerView == null) {
            return;
        }
        int saveCount = canvas.save();
        // Example: headerHeight 100 and the next sticky child's top at 40 give headerOffset 60, so
        // the header spans y -60 to 40 and its bottom meets that child.
        canvas.translate(0, -headerOffset);
        headerView.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // With no adapter or no items, nothing is drawn and the header state is left as it was.
        if (parent.getAdapter() == null || parent.getAdapter().getItemCount() <= 0) {
            return;
        }

        layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        hasStickyHeader = false;
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            stickyPositions.clear();
        }

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            if (!stickyChecker.isStickyView(child)) {
                continue;
            }

            hasStickyHeader = true;
            if (adapter == null) {
                adapter = parent.getAdapter();
                if (adapter != null) {
                    headerViewHolder = adapter.onCreateViewHolder(parent, stickyChecker.viewType);
                    headerView = headerViewHolder.itemView;
                }
            }

            // Child index plus first visible position gives the adapter position, e.g. first
            // visible 10 and i = 2 give 12.
            int index = layoutManager.findFirstVisibleItemPosition() + i;
            if (!stickyPositions.contains(index)) {
                stickyPositions.add(index);
            }

            // A sticky child at or above the top edge means its section is current, so the header
            // shows the first visible position.
            if (child.getTop() <= 0) {
                bindHeader(layoutManager.findFirstVisibleItemPosition(), parent.getMeasuredWidth());
            } else if (stickyPositions.size() > 0) {
                if (stickyPositions.size() == 1) {
                    bindHeader(stickyPositions.get(0), parent.getMeasuredWidth());
                } else {
                    int firstIndex = layoutManager.findFirstVisibleItemPosition() + i;
                    int offsetPosition = stickyPositions.lastIndexOf(firstIndex);
                    if (offsetPosition >= 1) {
                        bindHeader(stickyPositions.get(offsetPosition - 1), parent.getMeasuredWidth());
                    }
                }
            }

            // A sticky child within one header height of the top pushes the header up by the
            // overlap.
            if (child.getTop() > 0 && child.getTop() <= headerHeight) {
                headerOffset = headerHeight - child.getTop();
            } else {
                headerOffset = 0;
                View nextChild = null;
                int stickyCount = 0;
                // Otherwise the loop looks for the second sticky child on screen and, if it is
                // within one header height of the top, takes the offset from it.
                int viewGroupHeight = parent.getChildCount();
                for (int j = 0; j < viewGroupHeight; j++) {
                    View view = parent.getChildAt(j);
                    if (stickyChecker.isStickyView(view)) {
                        stickyCount++;
                        nextChild = view;
                    }
                    if (stickyCount == 2) {
                        break;
                    }
                }
                if (stickyCount >= 2 && nextChild != null && nextChild.getTop() <= headerHeight) {
                    headerOffset = headerHeight - nextChild.getTop();
                }
            }
            drawHeader(c);
            // Only the first sticky child is handled in each pass.
            break;
        }

        // No sticky child on screen: the header is unshifted, and when the last item is visible
        // (children plus first position equals the item count) it shows the last recorded sticky
        // position.
        if (!hasStickyHeader) {
            headerOffset = 0;
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (parent.getChildCount() + firstItemPosition == parent.getAdapter().getItemCount() && stickyPositions.size() > 0) {
                bindHeader(stickyPositions.get(stickyPositions.size() - 1), parent.getMeasuredWidth());
            }
            drawHeader(c);
        }
    }


}
