// Names the recovery invented (package app.files) for blankj utilcode classes: aliases of the stand-ins.
package app.files

typealias FileHelper = z2.p_2
