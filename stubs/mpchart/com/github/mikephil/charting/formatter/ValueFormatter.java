// Stand-in for MPAndroidChart's ValueFormatter, under the name the app calls (obfuscated b(value)
// = getFormattedValue): turns an axis value into its label.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String b(float value) {
        return String.valueOf(value);
    }
}
