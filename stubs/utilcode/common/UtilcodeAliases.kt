// Names the recovery invented (package common) for blankj utilcode classes: aliases of the stand-ins.
package common

typealias ScreenUtils = z2.y_2
typealias StatusBarUtils = z2.StatusBarUtils
typealias DateFormatter = z2.f0_2
typealias FileUtils = z2.p_2
