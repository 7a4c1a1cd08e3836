// Obfuscated name of Glide's DrawableTransitionOptions.
package l2

typealias c_2 = com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
