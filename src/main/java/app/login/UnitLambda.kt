/*
 * A shared no-op callback for wherever a () -> Unit is required.
 */
package app.login

object UnitLambda: () -> Unit {
    override fun invoke() {

    }
}
