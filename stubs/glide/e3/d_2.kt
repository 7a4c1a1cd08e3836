// Obfuscated name of Glide's MultiTransformation.
package e3

typealias d_2 = com.bumptech.glide.load.MultiTransformation
