// Stand-in for MPAndroidChart's Entry, under the names the app calls (getY/getX and the
// obfuscated a() = getY, b() = getX): one data point.
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }

    public float getY() { return y; }

    public float a() { return y; }

    public float b() { return x; }
}
