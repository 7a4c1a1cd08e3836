// Names the recovery invented (package clipboard) for blankj utilcode classes: aliases of the stand-ins.
package clipboard

typealias ClipboardUtils = z2.j_2
typealias ClipboardHelper = z2.j_2
