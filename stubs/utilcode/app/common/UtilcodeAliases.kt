// Names the recovery invented (package app.common) for blankj utilcode classes: aliases of the stand-ins.
package app.common

typealias ScreenUtils = z2.y_2
typealias DateFormatter = z2.f0_2
typealias FileUtils = z2.p_2
typealias JsonUtils2 = com.blankj.utilcode.util.GsonUtils
