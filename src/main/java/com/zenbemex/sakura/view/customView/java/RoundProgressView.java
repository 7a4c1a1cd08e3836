/*
 * Draws a progress ring that starts at the top and sweeps clockwise in proportion to progress over
 * maxProgress, plus a small square outline at the centre. Each constructor stores the context and
 * reads progress, max and colour from XML attributes, then builds the shared Paint used by onDraw.
 * setProgress triggers a redraw, while setMax and setColor only change state.
 */
package com.zenbemex.sakura.view.customView.java;

import screen.DimenUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenbemex.sakura.R;

public class RoundProgressView extends View{

	public Paint paint;

	public int strokeWidth = 1;

	/**
	 * Field initialisers run before the constructor body, so this resource colour is the fallback
	 * when the XML gives none.
	 */
	public int progressColor = getResources()
			.getColor(R.color.progress_ring_ref);

	public int progress = 100;

	public int maxProgress = 100;

	public Context context;

	public RoundProgressView(Context context) {
		super(context);
		this.context = context;
		setRoundProgressAttributes(null);
	}

	public RoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setRoundProgressAttributes(attrs);
	}

	public RoundProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setRoundProgressAttributes(attrs);
	}

	private void setRoundProgressAttributes(AttributeSet attrs) {

		// With the one-argument constructor attrs is null, and the defaults passed to getInt and
		// getColor below then apply.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressView );

		// styleable indices: 2 = progress, 1 = max, 0 = color
		progress = a.getInt(2, 0);

		maxProgress = a.getInt(1, 100);

		progressColor = a.getColor(0, progressColor);

		a.recycle();

		// A 3dp stroke replaces the field default of 1. It is used both as the line width and as
		// the inset of the drawing area.
		strokeWidth = DimenUtils.dp(3);

		paint = new Paint();
		paint.setColor(progressColor);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int radius;

		// The radius comes from the smaller half-dimension minus the stroke. For example, a 100x80
		// view with a stroke of 6 gives 40 - 6 = 34.
		if(getWidth() / 2 <= getHeight() / 2)
			radius = getWidth() / 2 - strokeWidth;
		else {
			radius = getHeight() / 2 - strokeWidth;
		}

		// Insetting by the stroke width on every side keeps the stroke inside the view. In a
		// non-square view the arc is an oval.
		RectF rect = new RectF(strokeWidth, strokeWidth, getWidth()
				- strokeWidth, getHeight() - strokeWidth);

		paint.setStyle(Paint.Style.STROKE);

		// Nothing is drawn when progress exceeds the max, and the zero check avoids dividing by
		// zero. The sweep uses integer maths, so 37 of 100 gives 13320 / 100 = 133 degrees.
		if (progress <= maxProgress&& maxProgress != 0) {
			canvas.drawArc(rect, 270, 360 * progress / maxProgress, false, paint);
		}

		paint.setStyle(Paint.Style.STROKE);

		int stroke = strokeWidth;

		// This draws a square centred on the view with half-side (radius - 2*stroke)/3. For
		// example, radius 34 and stroke 6 give a half-side of 22/3 ≈ 7.3.
		canvas.drawRect(getWidth()/2 - (radius - 2*stroke)/3.0F, getHeight()/2 - (radius - 2*stroke)/3.0F, getWidth()/2 + (radius - 2*strokeWidth)/3.0F, getHeight()/2 + (radius - 2*strokeWidth)/3.0F, paint);

	}

	/**
	 * Does not request a redraw; the new colour shows on the next one.
	 */
	public void setColor(int color){
		this.progressColor = color;
		paint.setColor(color);
	}

	public void setMax(int max){
		// No invalidate, so a new max shows only on the next redraw.
		this.maxProgress = max;
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
