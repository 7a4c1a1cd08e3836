// Stand-in for Glide's RequestOptions, under the real and obfuscated names the app calls
// (also known as w3.h and s2.h; static E / I = bitmapTransform).
package com.bumptech.glide.request

import com.bumptech.glide.load.Transformation

/** A reusable set of request options, applied to a request with apply(). */
class RequestOptions : BaseRequestOptions<RequestOptions>() {
    companion object {
        /** Options that apply [transformation] to the decoded bitmap. */
        @JvmStatic
        fun bitmapTransform(transformation: Transformation): RequestOptions = RequestOptions().transform(transformation)

        /** Obfuscated name of [bitmapTransform]. */
        @JvmStatic
        fun E(transformation: Transformation): RequestOptions = bitmapTransform(transformation)

        /** Obfuscated name of [bitmapTransform]. */
        @JvmStatic
        fun I(transformation: Transformation): RequestOptions = bitmapTransform(transformation)
    }
}
