package app.test

import com.zenbemex.sakura.base.MyApplication
import org.greenrobot.eventbus.EventBus
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * The app's Application as the tests run it (robolectric.properties): the screens a test leaves
 * open stay subscribed to the process-wide event bus, so after each test they are dropped from it,
 * or a later test's login would have them reload and draw between tests; and the screens' 800 ms
 * tap guards, which keep the wall-clock time of the last tap in statics, start each test as if no
 * tap came before.
 */
class TestApplication : MyApplication(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {
        utils.ClickGuard.lastClickTime = 0
        debounce.ClickGuard.lastClickTime = 0
        app.login.SizeHolder.lastClickTime = 0
    }

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("bySubscriber").apply { isAccessible = true }.get(bus) as MutableMap<*, *>
        synchronized(bus) { subscribers.clear() }
    }
}
