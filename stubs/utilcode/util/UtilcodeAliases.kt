// Names the recovery invented (package util) for blankj utilcode classes: aliases of the stand-ins.
package util

typealias ScreenUtils = z2.y_2
typealias StatusBarUtils = z2.StatusBarUtils
typealias DateFormatter = z2.f0_2
