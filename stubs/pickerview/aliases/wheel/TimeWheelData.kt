// Alias: the recovery's name for Android-PickerView's WheelTime.
package wheel

typealias TimeWheelData = com.bigkoo.pickerview.view.WheelTime
