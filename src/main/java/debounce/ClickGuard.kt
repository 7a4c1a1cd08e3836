package debounce

/** When the last guarded click happened, shared by every listener that ignores rapid repeats. */
object ClickGuard {
    @JvmField
    var lastClickTime = 0L
}
