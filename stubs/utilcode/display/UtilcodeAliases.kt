// Names the recovery invented (package display) for blankj utilcode classes: aliases of the stand-ins.
package display

typealias ScreenUtils = z2.y_2
typealias StatusBarUtils = z2.StatusBarUtils
