// Alias of RxJava 2's Functions constants under the recovered name app.rx.functions.RxActions.
package app.rx.functions

typealias RxActions = qc.a_2
