// Alias of RxJava 2's Disposable under the recovered name disposable.Disposable.
package disposable

typealias Disposable = io.reactivex.disposables.Disposable
