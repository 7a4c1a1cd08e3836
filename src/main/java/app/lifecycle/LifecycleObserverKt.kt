/*
 * Nullable-receiver extensions named after each DefaultLifecycleObserver callback; every one has
 * an empty body and ignores its owner, so calling any of them does nothing.
 */
package app.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * [DefaultLifecycleObserver] 各生命周期回调的默认空实现
 */
public fun DefaultLifecycleObserver?.onCreate(owner: LifecycleOwner) {

}

public fun DefaultLifecycleObserver?.onStart(owner: LifecycleOwner) {

}

public fun DefaultLifecycleObserver?.onResume(owner: LifecycleOwner) {

}

public fun DefaultLifecycleObserver?.onPause(owner: LifecycleOwner) {

}

public fun DefaultLifecycleObserver?.onStop(owner: LifecycleOwner) {

}

public fun DefaultLifecycleObserver?.onDestroy(owner: LifecycleOwner) {

}
