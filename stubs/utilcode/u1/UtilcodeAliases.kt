// Names the recovery invented (package u1) for blankj utilcode classes: aliases of the stand-ins.
package u1

typealias LogUtils = com.blankj.utilcode.util.LogUtils
