// Names the recovery invented (package app.statusbar) for blankj utilcode classes: aliases of the stand-ins.
package app.statusbar

typealias StatusBarUtils = z2.StatusBarUtils
