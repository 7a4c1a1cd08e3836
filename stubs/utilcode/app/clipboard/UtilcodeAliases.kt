// Names the recovery invented (package app.clipboard) for blankj utilcode classes: aliases of the stand-ins.
package app.clipboard

typealias ClipboardUtils = z2.j_2
