// Names the recovery invented (package statusbar) for blankj utilcode classes: aliases of the stand-ins.
package statusbar

typealias StatusBarUtils = z2.StatusBarUtils
