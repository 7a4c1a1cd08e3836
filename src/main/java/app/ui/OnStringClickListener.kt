/*
 * Declared as a fun interface, so Kotlin callers can pass a lambda.
 */
package app.ui

fun interface OnStringClickListener {
    fun onClick(s: String)
}
