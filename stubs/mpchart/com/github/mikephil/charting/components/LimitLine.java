// Stand-in for MPAndroidChart's LimitLine: a horizontal line at a value of the y axis.
package com.github.mikephil.charting.components;

public class LimitLine {
    private final float limit;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() { return limit; }
}
