// Stand-in for MPAndroidChart's LineChart, under the names the app calls: keeps its LineData and
// axes and draws them on a Canvas: grid and labels of the left axis, x labels, limit lines, each
// data set as a line (straight or horizontal bezier) with optional circles, values and fill, and
// the marker at the highlighted entry. A drag scrolls along x when more than the visible x range
// is present; a tap highlights the nearest entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineChart extends Chart<LineData> {
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis can be configured, but nothing draws it or reads its range, whereas
     * MPAndroidChart draws both y axes by default.
     */
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private boolean dragEnabled = true;
    /**
     * These scale and zoom flags are stored but never read, so this stub has no pinch or
     * double-tap zoom, unlike MPAndroidChart.
     */
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    /** Smallest x value shown (moved by dragging). */
    private float lowestVisibleX;
    private float downX, lastX;
    private boolean dragged;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public boolean isDragEnabled() { return dragEnabled; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() { return scaleXEnabled; }

    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }

    public boolean isScaleYEnabled() { return scaleYEnabled; }

    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoom = enabled; }

    /** At most [range] x units are shown at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        invalidate();
    }

    private float xMin() { return data == null ? 0f : data.getXMin(); }

    private float xMax() { return data == null ? 0f : data.getXMax(); }

    private float visibleRange() {
        return Math.max(Math.min(xMax() - xMin(), visibleXRangeMaximum), 1e-3f);
    }

    /**
     * The range is the data's exact minimum and maximum with no spacing, while MPAndroidChart's
     * YAxis pads 10% above and below by default.
     */
    private float yMin() {
        float set = axisLeft.getAxisMinimum();
        return Float.isNaN(set) ? (data == null ? 0f : data.getYMin()) : set;
    }

    private float yMax() {
        float set = axisLeft.getAxisMaximum();
        float max = Float.isNaN(set) ? (data == null ? 1f : data.getYMax()) : set;
        return max <= yMin() ? yMin() + 1f : max;
    }

    private float px(float x) {
        return content.left + (x - lowestVisibleX) / visibleRange() * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin()) / (yMax() - yMin()) * content.height();
    }

    private String yLabel(float value) {
        return axisLeft.getValueFormatter() != null ? axisLeft.getValueFormatter().b(value) : Utils.formatNumber(value, 0, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) return;
        paint.setTextSize(dp(10));
        float left = dp(4) + (axisLeft.isEnabled() ? paint.measureText(yLabel(yMax())) + dp(6) : 0);
        float bottom = getHeight() - dp(4) - (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? paint.getTextSize() + dp(4) : 0);
        content.set(left, dp(8), getWidth() - dp(8), bottom);
        lowestVisibleX = Math.max(xMin(), Math.min(lowestVisibleX, xMax() - visibleRange()));

        drawYAxis(canvas);
        if (axisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas);
        drawXAxis(canvas);
        canvas.save();
        canvas.clipRect(content.left - dp(6), 0, content.right + dp(6), getHeight());
        for (ILineDataSet set : data.getDataSets()) {
            if (set instanceof LineDataSet) drawDataSet(canvas, (LineDataSet) set);
        }
        canvas.restore();
        if (!axisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas);
        drawHighlight(canvas);
        drawDescription(canvas);
    }

    private void gridPaint(AxisBase axis) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        paint.setColor(0xFFDDDDDD);
        paint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void drawYAxis(Canvas canvas) {
        if (!axisLeft.isEnabled()) return;
        int count = axisLeft.getLabelCount();
        for (int i = 0; i < count; i++) {
            // Labels split the range into equal parts, e.g. 0..10 with 6 labels gives 0, 2, 4, 6,
            // 8, 10; MPAndroidChart instead rounds the interval to a tidy number unless the count
            // is forced.
            float value = yMin() + (yMax() - yMin()) * i / (count - 1);
            float y = py(value);
            if (axisLeft.isDrawGridLinesEnabled()) {
                gridPaint(axisLeft);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axisLeft.isDrawLabelsEnabled()) {
                paint.setPathEffect(null);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axisLeft.getTextColor());
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(yLabel(value), content.left - dp(4), y + paint.getTextSize() / 3, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        float start = (float) Math.ceil(lowestVisibleX);
        float end = lowestVisibleX + visibleRange();
        int step = Math.max(1, (int) Math.ceil(visibleRange() / Math.max(1, xAxis.getLabelCount() - 1)));
        for (float x = start; x <= end + 1e-3f; x += step) {
            float sx = px(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                gridPaint(xAxis);
                canvas.drawLine(sx, content.top, sx, content.bottom, paint);
            }
            if (!xAxis.isDrawLabelsEnabled()) continue;
            String label = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter().b(x) : Utils.formatNumber(x, 0, false);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            float width = paint.measureText(label);
            float lx = sx - width / 2;
            if (xAxis.isAvoidFirstLastClippingEnabled()) lx = Math.max(0, Math.min(lx, getWidth() - width));
            float ly = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top - dp(2) : content.bottom + paint.getTextSize() + dp(2);
            canvas.save();
            canvas.rotate(-xAxis.getLabelRotationAngle(), sx, ly);
            canvas.drawText(label, lx, ly, paint);
            canvas.restore();
        }
    }

    private void drawLimitLines(Canvas canvas) {
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFED5B5B);
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = py(line.getLimit());
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> values = set.getValues();
        if (values.isEmpty()) return;
        Path path = new Path();
        // STEPPED falls through to straight segments and CUBIC_BEZIER is drawn like the horizontal
        // bezier, whereas MPAndroidChart draws steps and a smoothed cubic curve.
        boolean bezier = set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER || set.getMode() == LineDataSet.Mode.CUBIC_BEZIER;
        float prevX = 0, prevY = 0;
        for (int i = 0; i < values.size(); i++) {
            float x = px(values.get(i).getX());
            float y = py(values.get(i).getY());
            if (i == 0) path.moveTo(x, y);
            else if (bezier) path.cubicTo((prevX + x) / 2, prevY, (prevX + x) / 2, y, x, y);
            else path.lineTo(x, y);
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(prevX, content.bottom);
            fill.lineTo(px(values.get(0).getX()), content.bottom);
            fill.close();
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        paint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : values) {
            float x = px(e.getX());
            float y = py(e.getY());
            // Circles are drawn solid; MPAndroidChart by default leaves a hole in each circle.
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
            }
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getColor());
                paint.setTextSize(dp(set.getValueTextSize()) / 1.5f);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(Utils.formatNumber(e.getY(), 1, true), x, y - dp(6), paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
        }
        paint.setTextSize(dp(10));
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null) return;
        LineDataSet set = (LineDataSet) data.getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null || !set.isHighlightEnabled()) return;
        float x = px(highlight.getX());
        float y = py(highlight.getY());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getHighlightLineWidth()));
        paint.setColor(set.getHighLightColor());
        paint.setPathEffect(set.getDashPathEffectHighlight());
        // Only the vertical highlight line is drawn; MPAndroidChart also draws the horizontal one
        // by default.
        canvas.drawLine(x, content.top, x, content.bottom, paint);
        paint.setPathEffect(null);
        IMarker marker = getMarker();
        if (marker != null) {
            for (Entry e : set.getValues()) {
                if (e.getX() == highlight.getX() && e.getY() == highlight.getY()) {
                    marker.refreshContent(e, highlight);
                    marker.draw(canvas, x, y);
                    break;
                }
            }
        }
    }

    private void drawDescription(Canvas canvas) {
        Description d = getDescription();
        if (d == null || !d.isEnabled() || d.getText() == null || d.getText().isEmpty()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(d.getTextColor());
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(d.getText(), getWidth() - dp(8), getHeight() - dp(4), paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** Highlights the entry whose x is nearest to screen position [sx] (over all data sets). */
    private void highlightAt(float sx) {
        // Only x distance counts, and ties keep the earlier data set, so the first set wins at a
        // shared x; MPAndroidChart also weighs the touch's y.
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getValues()) {
                float distance = Math.abs(px(e.getX()) - sx);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        highlight = best;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || data == null || data.getEntryCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > dp(8)) dragged = true;
                if (dragged && dragEnabled && xMax() - xMin() > visibleRange()) {
                    lowestVisibleX -= (event.getX() - lastX) / content.width() * visibleRange();
                    invalidate();
                } else if (dragged && isHighlightPerDragEnabled()) {
                    highlightAt(event.getX());
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap always highlights again; MPAndroidChart clears the highlight when the same
                // entry is tapped twice.
                if (!dragged) highlightAt(event.getX());
                return true;
            default:
                return true;
        }
    }
}
