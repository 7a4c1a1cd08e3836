// Alias: the recovery's name for Android-PickerView's PickerOptions.
package options

typealias PickerOptions = com.bigkoo.pickerview.configure.PickerOptions
