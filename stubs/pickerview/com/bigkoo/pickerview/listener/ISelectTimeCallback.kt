// Stand-in for Android-PickerView's ISelectTimeCallback (under the member name the app uses): a
// wheel of the time picker changed.
package com.bigkoo.pickerview.listener

fun interface ISelectTimeCallback {
    fun onTimeChanged()
}
