/*
 * A shared lambda that does nothing, for callers that need a callback.
 */
package question

val NoOpCallback: () -> Unit = {}
