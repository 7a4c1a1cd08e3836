// Stand-in for the factory GlideBuilder.setDefaultRequestOptions creates (obfuscated c_2):
// it hands out the options it was given.
package com.bumptech.glide

import com.bumptech.glide.request.RequestOptions

class c_2(@Suppress("UNUSED_PARAMETER") builder: GlideBuilder, private val options: RequestOptions) : Glide.RequestOptionsFactory {
    override fun build(): RequestOptions = options
}
