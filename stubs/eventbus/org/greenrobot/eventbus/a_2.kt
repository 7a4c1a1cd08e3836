// Stand-in for greenrobot EventBus under its obfuscated class name a_2: the same default bus.
package org.greenrobot.eventbus

/** Obfuscated name of EventBus; [b] is getDefault and hands out the one default bus. */
object a_2 {
    @JvmStatic
    fun b(): EventBus = EventBus.getDefault()
}
