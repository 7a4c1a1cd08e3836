// Alias of RxJava 2's Consumer under the recovered name reactive.Consumer.
package reactive

typealias Consumer<T> = io.reactivex.functions.Consumer<T>
