// Alias: the recovery's name for lzy imagepicker's ImagePicker.
package picker

typealias PickerConfig = com.lzy.imagepicker.ImagePicker
