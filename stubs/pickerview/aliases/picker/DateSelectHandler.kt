// Alias: the recovery's name for Android-PickerView's OnTimeSelectListener.
package picker

typealias DateSelectHandler = com.bigkoo.pickerview.listener.OnTimeSelectListener
