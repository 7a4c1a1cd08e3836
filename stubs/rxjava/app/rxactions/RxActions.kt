// Alias of RxJava 2's Functions constants under the recovered name app.rxactions.RxActions.
package app.rxactions

typealias RxActions = qc.a_2
