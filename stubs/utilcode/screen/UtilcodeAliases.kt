// Names the recovery invented (package screen) for blankj utilcode classes: aliases of the stand-ins.
package screen

typealias ScreenUtils = z2.y_2
typealias StatusBarUtils = z2.StatusBarUtils
