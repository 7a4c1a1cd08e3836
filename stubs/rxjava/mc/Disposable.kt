// Alias of RxJava 2's Disposable under the recovered name mc.Disposable (same type as mc.b_2).
package mc

typealias Disposable = io.reactivex.disposables.Disposable
