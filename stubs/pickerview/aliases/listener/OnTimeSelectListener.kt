// Alias: the recovery's name for Android-PickerView's OnTimeSelectListener.
package listener

typealias OnTimeSelectListener = com.bigkoo.pickerview.listener.OnTimeSelectListener
