// Stand-in for MPAndroidChart's Chart: the base chart view. It keeps the data, x axis, legend,
// description, marker and highlight, and the touch settings; subclasses draw.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected final XAxis xAxis = new XAxis();
    /**
     * The legend is only kept here; nothing in this stub draws it, while MPAndroidChart renders
     * data set labels by default.
     */
    private final Legend legend = new Legend();
    private Description description = new Description();
    private IMarker marker;
    protected Highlight highlight;
    private boolean touchEnabled = true;
    private boolean highlightPerDragEnabled = true;
    /**
     * Deceleration settings are only stored: a drag stops when the finger lifts, unlike
     * MPAndroidChart, which coasts after a fling.
     */
    private boolean dragDecelerationEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() { return data; }

    /** Shows [data] (null clears the chart); any highlight is dropped. */
    public void setData(T data) {
        this.data = data;
        highlight = null;
        notifyDataSetChanged();
    }

    /** Re-reads the data's value range and redraws. */
    public void notifyDataSetChanged() {
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public XAxis getXAxis() { return xAxis; }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }

    /** null hides the description. */
    public void setDescription(Description description) { this.description = description; }

    public IMarker getMarker() { return marker; }

    public void setMarker(IMarker marker) { this.marker = marker; }

    @Deprecated
    public IMarker getMarkerView() { return marker; }

    public boolean isTouchEnabled() { return touchEnabled; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public boolean isHighlightPerDragEnabled() { return highlightPerDragEnabled; }

    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDragEnabled = enabled; }

    public boolean isDragDecelerationEnabled() { return dragDecelerationEnabled; }

    public void setDragDecelerationEnabled(boolean enabled) { dragDecelerationEnabled = enabled; }

    public float getDragDecelerationFrictionCoef() { return dragDecelerationFrictionCoef; }

    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
