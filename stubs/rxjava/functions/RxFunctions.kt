// Alias of RxJava 2's Functions constants under the recovered name functions.RxFunctions.
package functions

typealias RxFunctions = qc.a_2
