// Stand-in for greenrobot EventBus's @Subscribe annotation, with the member the app sets.
package org.greenrobot.eventbus

/** Marks a public one-argument method as an EventBus subscriber for its parameter type. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
@MustBeDocumented
annotation class Subscribe(val threadMode: ThreadMode = ThreadMode.MAIN)
