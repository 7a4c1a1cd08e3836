// Stand-in for the imagepicker fork's RecyclerViewLinearItemDecoration, with the obfuscated field
// names the app sets: dividers of colour a and height b between the rows of a vertical list, plus
// one above the first row when c and one below the last row when d.
package com.lzy.imagepicker.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewLinearItemDecoration extends RecyclerView.ItemDecoration {
    /** Divider colour. */
    public int a;
    /** Divider height in px. */
    public int b;
    /** Divider above the first row. */
    public boolean c;
    /** Divider below the last row. */
    public boolean d;
    /** Context of the list. */
    public Context j;

    private final Paint paint = new Paint();

    private boolean hasBelow(int position, int count) {
        return position < count - 1 || d;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        if (position == 0 && c) outRect.top = b;
        if (hasBelow(position, state.getItemCount())) outRect.bottom = b;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        paint.setColor(a);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            if (position == 0 && c) {
                canvas.drawRect(left, child.getTop() - b, right, child.getTop(), paint);
            }
            if (hasBelow(position, state.getItemCount())) {
                canvas.drawRect(left, child.getBottom(), right, child.getBottom() + b, paint);
            }
        }
    }
}
