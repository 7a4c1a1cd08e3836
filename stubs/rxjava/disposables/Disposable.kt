// Alias of RxJava 2's Disposable under the recovered name disposables.Disposable.
package disposables

typealias Disposable = io.reactivex.disposables.Disposable
