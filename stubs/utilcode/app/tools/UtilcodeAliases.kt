// Names the recovery invented (package app.tools) for blankj utilcode classes: aliases of the stand-ins.
package app.tools

typealias StatusBarUtils = z2.StatusBarUtils
typealias DateFormatter = z2.f0_2
typealias FileUtils = z2.p_2
typealias BitmapLoader = z2.BitmapLoader
