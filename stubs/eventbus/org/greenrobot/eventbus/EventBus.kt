// Stand-in for greenrobot EventBus, under the real and the obfuscated names the app calls:
// a small reflection dispatcher over @Subscribe methods, one default bus for the process.
package org.greenrobot.eventbus

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * Keeps, per registered object, its public `@Subscribe` methods taking one argument, and calls
 * those whose parameter type accepts a posted event (the event's class, superclasses and
 * interfaces). [ThreadMode.MAIN] methods run at once when posting on the main thread, otherwise
 * they are queued to the main looper and skipped if the subscriber was unregistered meanwhile.
 * An exception thrown by a subscriber is logged, not passed to the poster.
 */
class EventBus {

    private class Subscription(val subscriber: Any, val method: Method, val eventType: Class<*>)

    /** Subscriptions by subscriber, in registration order. */
    private val bySubscriber = LinkedHashMap<Any, List<Subscription>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Adds [subscriber]'s @Subscribe methods (its own and inherited ones). */
    fun register(subscriber: Any) {
        val found = findSubscriberMethods(subscriber.javaClass)
            .map { Subscription(subscriber, it, it.parameterTypes[0]) }
        synchronized(this) { bySubscriber[subscriber] = found }
    }

    /** Removes [subscriber]; events already queued for it are dropped. */
    fun unregister(subscriber: Any) {
        synchronized(this) { bySubscriber.remove(subscriber) }
    }

    fun isRegistered(subscriber: Any): Boolean = synchronized(this) { bySubscriber.containsKey(subscriber) }

    /** Hands [event] to every subscription whose parameter type accepts it. */
    fun post(event: Any) {
        val targets = synchronized(this) {
            bySubscriber.values.flatten().filter { it.eventType.isInstance(event) }
        }
        val onMain = Looper.myLooper() == Looper.getMainLooper()
        for (subscription in targets) {
            when (subscription.method.getAnnotation(Subscribe::class.java)!!.threadMode) {
                ThreadMode.MAIN ->
                    if (onMain) invoke(subscription, event)
                    else mainHandler.post {
                        val stillRegistered = synchronized(this) {
                            bySubscriber[subscription.subscriber]?.contains(subscription) == true
                        }
                        if (stillRegistered) invoke(subscription, event)
                    }
            }
        }
    }

    /** Obfuscated name of [isRegistered]. */
    fun f(subscriber: Any): Boolean = isRegistered(subscriber)

    /** Obfuscated name of [post]. */
    fun g(event: Any) = post(event)

    /** Obfuscated name of [register]. */
    fun k(subscriber: Any) = register(subscriber)

    /** Obfuscated name of [unregister]. */
    fun m(subscriber: Any) = unregister(subscriber)

    private fun invoke(subscription: Subscription, event: Any) {
        try {
            subscription.method.invoke(subscription.subscriber, event)
        } catch (e: InvocationTargetException) {
            Log.e(TAG, "Could not dispatch event: ${event.javaClass} to subscribing class "
                + subscription.subscriber.javaClass, e.targetException)
        }
    }

    /** Public, non-static one-argument methods with @Subscribe, from the class up to (not into) the platform classes. */
    private fun findSubscriberMethods(type: Class<*>): List<Method> {
        val methods = ArrayList<Method>()
        val seen = HashSet<String>()
        var c: Class<*>? = type
        while (c != null && !c.name.startsWith("java.") && !c.name.startsWith("javax.")
            && !c.name.startsWith("android.") && !c.name.startsWith("androidx.")) {
            for (method in c.declaredMethods) {
                val mod = method.modifiers
                if (method.isAnnotationPresent(Subscribe::class.java) && Modifier.isPublic(mod)
                    && !Modifier.isStatic(mod) && !method.isBridge && method.parameterTypes.size == 1
                    // an override in a subclass hides the superclass method for the same event type
                    && seen.add(method.name + ">" + method.parameterTypes[0].name)) {
                    methods.add(method)
                }
            }
            c = c.superclass
        }
        return methods
    }

    companion object {
        private const val TAG = "EventBus"
        private val DEFAULT = EventBus()

        /** The process-wide bus. */
        @JvmStatic
        fun getDefault(): EventBus = DEFAULT

        /** Obfuscated name of [getDefault]. */
        @JvmStatic
        fun b(): EventBus = DEFAULT
    }
}
