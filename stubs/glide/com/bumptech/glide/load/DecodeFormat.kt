// Stand-in for Glide's DecodeFormat, with the format the app asks for.
package com.bumptech.glide.load

/** Bitmap config for decoding; without one, images decode as ARGB_8888. */
enum class DecodeFormat {
    /** Decode as RGB_565 (2 bytes a pixel). */
    PREFER_RGB_565
}
