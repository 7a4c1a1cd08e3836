package app.callback

import io.reactivex.functions.Function

/**
 * The Rx mapping function a DataStore update takes (preferences in, updated preferences out),
 * under the name listeners2.DispatchListener implements.
 */
interface ActionCallback : Function<Any?, Any>
