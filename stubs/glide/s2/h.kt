// Obfuscated name of Glide's RequestOptions.
package s2

typealias h = com.bumptech.glide.request.RequestOptions
