// Stand-in for Lottie's LottieComposition (obfuscated o0.e_2): the frame range of a parsed animation.
package com.airbnb.lottie

/** An animation's first and last frame, from the "ip" and "op" fields of its JSON. */
class LottieComposition internal constructor(val startFrame: Float, val endFrame: Float)
