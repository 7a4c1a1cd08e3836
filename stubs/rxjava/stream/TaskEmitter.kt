// Alias of RxJava 2's ObservableEmitter (kc.f_2) under the recovered name stream.TaskEmitter,
// used without a type argument.
package stream

typealias TaskEmitter = kc.f_2<Any>
