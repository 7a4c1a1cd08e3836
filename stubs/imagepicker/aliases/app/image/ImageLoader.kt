// Alias: the recovery's name for lzy imagepicker's ImageLoader.
package app.image

typealias ImageLoader = com.lzy.imagepicker.loader.ImageLoader
