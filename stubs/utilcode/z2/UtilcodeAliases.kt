// Readable names the recovery gave to blankj utilcode classes repackaged in z2: aliases of the
// stand-ins above.
package z2

typealias FileUtils = p_2
typealias DateFormatter = f0_2
typealias ScreenUtils = y_2
typealias ClipboardUtils = j_2
typealias StoragePathUtils = u_2
