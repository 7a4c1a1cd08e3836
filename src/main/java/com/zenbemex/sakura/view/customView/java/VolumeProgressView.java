/*
 * Draws up to volume bars, each placed in a slot one tenth of the view's width or height, filling
 * from the edge chosen by orientation. A single fill Paint is built in the constructors and used
 * by onDraw, which reads the measured size each time it draws. setVolume triggers a redraw, while
 * setColor and setOrientation only change state.
 */
package com.zenbemex.sakura.view.customView.java;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.zenbemex.sakura.R;

public class VolumeProgressView extends View{

	public Paint paint;

	public int height;
	public int width;

	public int color = getResources().getColor(R.color.progress_ring_ref);

	/**
	 * The number of bars drawn. Each bar takes one tenth of the axis, so values above 10 place
	 * bars past the far edge.
	 */
	public int volume = 0;

	public int orientation = 4;

	public VolumeProgressView(Context context) {
		super(context);
		setRoundProgressAttributes(null);
	}

	public VolumeProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRoundProgressAttributes(attrs);
	}

	public VolumeProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setRoundProgressAttributes(attrs);
	}

	private void setRoundProgressAttributes(AttributeSet attrs) {

		// attrs is not read; only the Paint is set up here.
		paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        // Drawing always uses the measured size read here.
        height = getMeasuredHeight();
        width = getMeasuredWidth();

        // orientation: 1 = bars from the left, 3 = from the right, 2 = from the top, 4 = from the bottom
        for (int i = 1; i <= volume; i++) {
            // Bar i covers the right third of slot i. For example, width 200 gives a slot of 20
            // and a third of 6, so bar 1 spans x 14 to 20 and bar 2 spans x 34 to 40.
            if (orientation == 1) {
                canvas.drawRect(
                        width / 10 * i - width / 10 / 3, 0,
                        width / 10 * i, height, paint);
            } else if (orientation == 3) {
                // This mirrors orientation 1 from the right edge. For example, width 200 puts bar
                // 1 at x 180 to 186.
                canvas.drawRect(
                        width - (width / 10 * i), 0,
                        width - (width / 10 * i - width / 10 / 3), height, paint);
            } else if (orientation == 2) {
                // Vertical bars take the lower half of each slot. For example, height 100 gives a
                // slot of 10, so bar 1 spans y 5 to 10.
                canvas.drawRect(0,
                        height / 10 * i - height / 10 / 2,
                        width,
                        height / 10 * i, paint);
            } else if (orientation == 4) {
                // This mirrors orientation 2 from the bottom. For example, height 100 puts bar 1
                // at y 90 to 95. Any orientation outside 1 to 4 draws nothing.
                canvas.drawRect(0,
                        height - (height / 10 * i),
                        width,
                        height - (height / 10 * i - height / 10 / 2), paint);
            }

        }

	}

	/**
	 * Does not request a redraw; the new colour shows on the next one.
	 */
	public void setColor(int color){
		this.color = color;
		paint.setColor(color);
	}

	public synchronized void setVolume(int volume) {
		this.volume = volume;
		invalidate();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = widthMeasureSpec;
		height = heightMeasureSpec;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	public void setOrientation(int orientation) {
		// No invalidate, so the new direction shows only on the next redraw.
		this.orientation = orientation;
	}

}
