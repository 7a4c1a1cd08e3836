/*
 * Loads every FlowProvider registered for ServiceLoader, using that interface's class loader, into
 * a fixed array the first time the object is used.
 */
package app.reactive.flow

import java.util.ServiceLoader

/**
 * [FlowProvider] implementations registered through [ServiceLoader].
 */
internal object flowProviders {
    val services: Array<FlowProvider> =
        ServiceLoader.load(
            FlowProvider::class.java,
            FlowProvider::class.java.classLoader
        ).iterator().asSequence().toList().toTypedArray()
}
