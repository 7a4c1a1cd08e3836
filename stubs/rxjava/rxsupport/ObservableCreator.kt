// Alias of RxJava 2's ObservableCreate (uc.b_2) under the recovered name rxsupport.ObservableCreator.
package rxsupport

typealias ObservableCreator<T> = uc.b_2<T>
