/*
 * Casts its argument to Boolean for callback; any other type throws ClassCastException.
 */
package app.login

class BooleanCallbackLambda(val callback: (Boolean) -> Unit): (Any) -> Unit {

    override fun invoke(it: Any) {
        callback.invoke(it as Boolean)
    }
}
