// Obfuscated name of Glide's AppGlideModule.
package u3

typealias a_2 = com.bumptech.glide.module.AppGlideModule
