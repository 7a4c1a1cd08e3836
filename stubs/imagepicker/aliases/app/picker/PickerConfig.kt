// Alias: the recovery's name for lzy imagepicker's ImagePicker.
package app.picker

typealias PickerConfig = com.lzy.imagepicker.ImagePicker
