// Alias: the recovery's name for Android-PickerView's ArrayWheelAdapter.
package adapter

typealias ArrayWheelAdapter<T> = com.bigkoo.pickerview.adapter.ArrayWheelAdapter<T>
