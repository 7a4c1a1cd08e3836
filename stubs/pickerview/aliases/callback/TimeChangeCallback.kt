// Alias: the recovery's name for Android-PickerView's ISelectTimeCallback.
package callback

typealias TimeChangeCallback = com.bigkoo.pickerview.listener.ISelectTimeCallback
