// Alias: the recovery's name for Android-PickerView's OnTimeSelectListener.
package v2

typealias OnTimeSelectListener = com.bigkoo.pickerview.listener.OnTimeSelectListener
