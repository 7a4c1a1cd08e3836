// Alias of RxJava 2's Functions constants under the recovered name rxinternal.RxActions.
package rxinternal

typealias RxActions = qc.a_2
