// Names the recovery invented (package helper) for blankj utilcode classes: aliases of the stand-ins.
package helper

typealias CacheManager = com.blankj.utilcode.util.CacheDoubleUtils
