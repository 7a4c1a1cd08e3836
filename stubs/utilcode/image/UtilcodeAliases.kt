// Names the recovery invented (package image) for blankj utilcode classes: aliases of the stand-ins.
package image

typealias BitmapLoader = z2.BitmapLoader
