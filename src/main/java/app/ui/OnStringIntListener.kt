/*
 * A plain interface, so Kotlin lambdas cannot stand in for it directly.
 */
package app.ui

interface OnStringIntListener {
    fun onSelect(s: String, position: Int)
}
