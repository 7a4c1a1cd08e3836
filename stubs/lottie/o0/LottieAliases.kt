// Obfuscated names of Lottie's LottieComposition (e_2) and LottieListener (h).
package o0

typealias e_2 = com.airbnb.lottie.LottieComposition
typealias h<T> = com.airbnb.lottie.LottieListener<T>
