// Names the recovery invented (package app.widget) for blankj utilcode classes: aliases of the stand-ins.
package app.widget

typealias FileUtils = z2.p_2
