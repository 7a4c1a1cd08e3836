// Obfuscated name of Glide's DrawableTransitionOptions.
package p3

typealias c_2 = com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
