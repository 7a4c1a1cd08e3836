// Names the recovery invented (package cache) for blankj utilcode classes: aliases of the stand-ins.
package cache

typealias CacheManager = com.blankj.utilcode.util.CacheDoubleUtils
