// Obfuscated and recovered names of Glide's DiskCacheStrategy.
package g3

typealias k_2 = com.bumptech.glide.load.engine.DiskCacheStrategy
typealias CacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy
