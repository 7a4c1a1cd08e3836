// Stand-in for Lottie's LottieListener (obfuscated o0.h).
package com.airbnb.lottie

fun interface LottieListener<T> {
    fun onResult(result: T)
}
