// Stand-in for MPAndroidChart's AxisBase, under the names the app calls (obfuscated f() =
// getValueFormatter): labels, grid lines, range and limit lines of an axis.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    private DashPathEffect gridDash;
    private int labelCount = 6;
    private ValueFormatter valueFormatter;
    private Float axisMinimum;
    private Float axisMaximum;
    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean drawLimitLinesBehindData;

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() { return gridDash; }

    public int getLabelCount() { return labelCount; }

    /** Number of labels (2..25); [force] is kept for the library's exact-count mode. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public ValueFormatter f() { return valueFormatter; }

    /** null puts the default (plain number) labels back. */
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    /** Lower end of the axis (the data's minimum unless set). */
    public float getAxisMinimum() { return axisMinimum == null ? Float.NaN : axisMinimum; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public float getAxisMaximum() { return axisMaximum == null ? Float.NaN : axisMaximum; }

    public void setAxisMaximum(float max) { axisMaximum = max; }

    public List<LimitLine> getLimitLines() { return limitLines; }

    public boolean isDrawLimitLinesBehindDataEnabled() { return drawLimitLinesBehindData; }

    public void setDrawLimitLinesBehindData(boolean enabled) { drawLimitLinesBehindData = enabled; }
}
