// Stand-in for RxJava 2's Consumer (obfuscated oc.b_2, also oc.Consumer): the real interface.
package oc

typealias b_2<T> = io.reactivex.functions.Consumer<T>

typealias Consumer<T> = io.reactivex.functions.Consumer<T>
