// Stand-in for RxJava 2's internal Functions constants under the name eb.a (same object as qc.a_2).
package eb

typealias a = qc.a_2
