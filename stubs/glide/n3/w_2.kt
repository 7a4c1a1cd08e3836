// Obfuscated name of Glide's RoundedCorners.
package n3

typealias w_2 = com.bumptech.glide.load.resource.bitmap.RoundedCorners
