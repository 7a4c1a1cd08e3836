package utils

/**
 * The time of the last guarded tap, shared by the screens' 800 ms double-tap guards: a tap within
 * 800 ms of the previous one (accepted or not) is dropped.
 */
object ClickGuard {
    @JvmField
    var lastClickTime: Long = 0L
}

/** ClickGuard.lastClickTime under the top-level name the screens import. */
var lastClickTime: Long
    get() = ClickGuard.lastClickTime
    set(value) {
        ClickGuard.lastClickTime = value
    }
