// Stand-in for Glide's DrawableTransitionOptions (obfuscated p3.c_2 and l2.c_2; b = withCrossFade).
package com.bumptech.glide.load.resource.drawable

/** How a loaded drawable replaces the placeholder; this stand-in sets it at once, without a fade. */
class DrawableTransitionOptions private constructor() {
    companion object {
        /** Obfuscated name of withCrossFade(). */
        @JvmStatic
        fun b(): DrawableTransitionOptions = DrawableTransitionOptions()
    }
}
