// Obfuscated name of Glide's RequestOptions.
package w3

typealias h = com.bumptech.glide.request.RequestOptions
