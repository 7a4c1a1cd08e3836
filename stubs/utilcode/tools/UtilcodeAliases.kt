// Names the recovery invented (package tools) for blankj utilcode classes: aliases of the stand-ins.
package tools

typealias ScreenUtils = z2.y_2
typealias DateFormatter = z2.f0_2
typealias ClipboardUtils = z2.j_2
