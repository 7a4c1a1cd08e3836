/*
 * Puts request options preferring DecodeFormat.PREFER_RGB_565 into the Glide builder's m field
 * through c_2.
 */
package com.zenbemex.sakura.base

import android.content.Context
import com.bumptech.glide.b_2
import com.bumptech.glide.c_2
import com.bumptech.glide.load.DecodeFormat
import w3.h

class MyAppGlideModule : u3.a_2() {

    override fun a(context: Context, builder: b_2) {
        val requestOptions = h().k(DecodeFormat.PREFER_RGB_565)
        builder.m = c_2(builder, requestOptions)
    }
}
