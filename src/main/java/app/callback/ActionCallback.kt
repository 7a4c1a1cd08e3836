package app.callback

/**
 * The mapping a DataStore update runs (the preferences in, the updated preferences out), under the
 * name listeners2.DispatchListener implements.
 */
interface ActionCallback {
    fun apply(t: Any?): Any
}
