/*
 * Shared no-op callback: invoking it does nothing and returns Unit.
 */
package exam.handlers

internal object EmptyAction3 : Function0<Unit> {
    override fun invoke() {
    }
}
