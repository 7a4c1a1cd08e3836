// Names the recovery invented (package storage) for blankj utilcode classes: aliases of the stand-ins.
package storage

typealias FileUtils = z2.p_2
typealias BitmapLoader = z2.BitmapLoader
