// Names the recovery invented (package device) for blankj utilcode classes: aliases of the stand-ins.
package device

typealias ScreenUtils = z2.y_2
typealias StatusBarUtils = z2.StatusBarUtils
typealias ClipboardUtils = z2.j_2
