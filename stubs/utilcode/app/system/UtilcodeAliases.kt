// Names the recovery invented (package app.system) for blankj utilcode classes: aliases of the stand-ins.
package app.system

typealias ScreenUtils = z2.y_2
typealias ClipboardUtils = z2.j_2
