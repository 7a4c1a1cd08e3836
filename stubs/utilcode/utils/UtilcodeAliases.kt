// Names the recovery invented (package utils) for blankj utilcode classes: aliases of the stand-ins.
package utils

typealias StatusBarUtils = z2.StatusBarUtils
typealias DateFormatter = z2.f0_2
typealias FileUtils = z2.p_2
typealias BitmapLoader = z2.BitmapLoader
typealias ClipboardUtils = z2.j_2
typealias GsonUtils = com.blankj.utilcode.util.GsonUtils
typealias LogUtils = com.blankj.utilcode.util.LogUtils
typealias DeviceUtils = com.blankj.utilcode.util.DeviceUtils
typealias ViewInflater = com.blankj.utilcode.util.ViewUtils
