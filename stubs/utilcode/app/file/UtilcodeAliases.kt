// Names the recovery invented (package app.file) for blankj utilcode classes: aliases of the stand-ins.
package app.file

typealias FileUtils = z2.p_2
typealias BitmapLoader = z2.BitmapLoader
