// Stand-in for RxJava 2's Function under the name the recovery gave it in package app.callback.
package app.callback

typealias ActionCallback = io.reactivex.functions.Function<Any?, Any>
