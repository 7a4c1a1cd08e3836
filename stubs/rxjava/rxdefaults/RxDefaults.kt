// Alias of RxJava 2's Functions constants under the recovered name rxdefaults.RxDefaults.
package rxdefaults

typealias RxDefaults = qc.a_2
