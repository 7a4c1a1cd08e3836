// Obfuscated name of Glide's RoundedCorners.
package j2

typealias y_2 = com.bumptech.glide.load.resource.bitmap.RoundedCorners
