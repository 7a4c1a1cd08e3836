// Alias of RxJava 2's Functions constants under the recovered name app.reactive.RxActions.
package app.reactive

typealias RxActions = qc.a_2
