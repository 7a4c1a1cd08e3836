// Stand-in for BaseRecyclerViewAdapterHelper's item click listener under the obfuscated names r6.b_2
// and r6.c_2 (the same type as j4.b_2: OnItemClickListener with its method named `c`).
package r6

typealias b_2 = j4.b_2
typealias c_2 = j4.b_2
