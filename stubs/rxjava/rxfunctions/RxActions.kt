// Alias of RxJava 2's Functions constants under the recovered name rxfunctions.RxActions.
package rxfunctions

typealias RxActions = qc.a_2
