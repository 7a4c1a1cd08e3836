// Alias of RxJava 2's ObservableCreate (uc.b_2) under the recovered name rxsource.OnSubscribeObservable.
package rxsource

typealias OnSubscribeObservable<T> = uc.b_2<T>
