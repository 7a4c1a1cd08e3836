// Alias: the recovery's name for lzy imagepicker's ImageFolder.
package bean

typealias ImageFolder = com.lzy.imagepicker.bean.ImageFolder
