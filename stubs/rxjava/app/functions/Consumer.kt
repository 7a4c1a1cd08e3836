// Alias of RxJava 2's Consumer under the recovered name app.functions.Consumer.
package app.functions

typealias Consumer<T> = io.reactivex.functions.Consumer<T>
