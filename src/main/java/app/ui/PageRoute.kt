package app.ui

/**
 * Marks a screen that takes part in the event bus: BaseActivity and BaseFragment register it on
 * create and unregister it on destroy.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class PageRoute
