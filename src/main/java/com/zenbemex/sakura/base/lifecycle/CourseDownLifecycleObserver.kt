/*
 * Ties a fragment's EventBus subscription to a lifecycle: the fragment is registered on ON_CREATE
 * and unregistered on ON_DESTROY, so it stops receiving events once destroyed.
 */
package com.zenbemex.sakura.base.lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import org.greenrobot.eventbus.EventBus

class CourseDownLifecycleObserver(val fragment: Fragment):LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun register(){
        EventBus.getDefault().register(fragment)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun unRegister(){
        EventBus.getDefault().unregister(fragment)
    }
}
