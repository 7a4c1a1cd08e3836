/*
 * A shared lambda that does nothing, for callers that need an action.
 */
package question

val NoOpAction: () -> Unit = {}
