// Stand-in for greenrobot EventBus's ThreadMode, with the one mode the app's subscribers use.
package org.greenrobot.eventbus

/** Thread a subscriber method is called on. */
enum class ThreadMode {
    /** On the main looper: at once when posted there, else queued to the main Handler. */
    MAIN
}
