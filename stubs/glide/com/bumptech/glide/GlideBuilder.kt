// Stand-in for Glide's GlideBuilder (obfuscated b_2), with the field the app's module sets.
package com.bumptech.glide

import com.bumptech.glide.request.RequestOptions

typealias b_2 = GlideBuilder

/** Collects what an AppGlideModule sets before Glide is built. */
class GlideBuilder {
    /** Default request options factory (setDefaultRequestOptions). */
    @JvmField
    var m: Glide.RequestOptionsFactory = Glide.RequestOptionsFactory { RequestOptions() }
}
