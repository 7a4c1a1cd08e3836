// Alias: the recovery's name for Android-PickerView's PickerOptions.
package app.picker

typealias PickerOptions = com.bigkoo.pickerview.configure.PickerOptions
