// Alias of RxJava 2's Functions constants under the recovered name app.rx.RxActions.
package app.rx

typealias RxActions = qc.a_2
