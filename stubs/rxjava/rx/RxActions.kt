// Alias of RxJava 2's Functions constants under the recovered name rx.RxActions.
package rx

typealias RxActions = qc.a_2
