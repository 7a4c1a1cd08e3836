// Stand-in for Glide's AppGlideModule (obfuscated u3.a_2; a = applyOptions).
package com.bumptech.glide.module

import android.content.Context
import com.bumptech.glide.GlideBuilder

/** The app's hook to set Glide options before Glide is built. */
abstract class AppGlideModule {
    /** applyOptions. */
    open fun a(context: Context, builder: GlideBuilder) {}
}
