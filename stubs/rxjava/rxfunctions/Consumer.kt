// Alias of RxJava 2's Consumer under the recovered name rxfunctions.Consumer.
package rxfunctions

typealias Consumer<T> = io.reactivex.functions.Consumer<T>
