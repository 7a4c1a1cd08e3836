// Alias of RxJava 2's Functions constants under the recovered name functions.RxActions.
package functions

typealias RxActions = qc.a_2
