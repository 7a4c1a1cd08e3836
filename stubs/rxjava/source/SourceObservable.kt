// Alias of RxJava 2's ObservableCreate (uc.b_2) under the recovered name source.SourceObservable.
package source

typealias SourceObservable<T> = uc.b_2<T>
