/*
 * A plain interface, not a fun interface, so Kotlin lambdas need an object expression.
 */
package app.ui

interface OnIntClickListener {
    fun onClick(position: Int)
}
