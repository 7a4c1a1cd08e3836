// Alias of RxJava 2's Observable (kc.e_2) under the recovered name observable.ApiObservable.
package observable

typealias ApiObservable<T> = kc.e_2<T>
