// Alias: the recovery's name for Android-PickerView's NumericWheelAdapter.
package adapter

typealias NumericWheelAdapter = com.bigkoo.pickerview.adapter.NumericWheelAdapter
