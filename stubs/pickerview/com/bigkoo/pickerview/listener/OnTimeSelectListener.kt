// Stand-in for Android-PickerView's OnTimeSelectListener, under the member names the app uses:
// the picked date. clickYes is what implementers provide; onDateSelected is the name the picker
// side calls it by.
package com.bigkoo.pickerview.listener

import java.util.Date

interface OnTimeSelectListener {
    fun clickYes(date: Date)

    fun onDateSelected(date: Date) = clickYes(date)
}
