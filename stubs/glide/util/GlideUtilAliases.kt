// Recovered names of Glide's LruResourceCache and Util (thread checks).
package util

typealias LruMemoryCache = com.bumptech.glide.load.engine.cache.LruResourceCache
typealias ThreadUtil = com.bumptech.glide.util.Util
