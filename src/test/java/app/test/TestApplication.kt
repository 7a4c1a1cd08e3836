package app.test

import android.os.Environment
import android.os.Looper
import com.zenbemex.sakura.base.MyApplication
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycleApplication
import org.robolectric.shadows.ShadowEnvironment
import java.lang.reflect.Method

/**
 * The app's Application as the tests run it (robolectric.properties): the screens a test leaves
 * open stay subscribed to the process-wide event bus, so after each test they are dropped from it,
 * or a later test's login would have them reload and draw between tests; and the screens' 800 ms
 * tap guards, which keep the wall-clock time of the last tap in statics, start each test as if no
 * tap came before; and `server.url` points at this sandbox's backend stand-in.
 */
class TestApplication : MyApplication(), TestLifecycleApplication {
    override fun onCreate() {
        // A phone's shared storage is mounted (Robolectric's default is removed), so the app's
        // folders (AppPaths, fixed by the first test that reads them) lie in a test's data dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        super.onCreate()
    }

    override fun beforeTest(method: Method) {
        app.login.SizeHolder.lastClickTime = 0
        // A test in another graphics mode runs in another sandbox, with its own backend stand-in.
        System.setProperty("server.url", TestBackend.server.url)
    }

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        // Replies still on their way from the server stand-in land in this test, not in the next
        // one's fresh stores.
        val end = System.currentTimeMillis() + 300
        while (System.currentTimeMillis() < end) {
            runCatching { shadowOf(Looper.getMainLooper()).idle() }
            Thread.sleep(20)
        }
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("bySubscriber").apply { isAccessible = true }.get(bus) as MutableMap<*, *>
        synchronized(bus) { subscribers.clear() }
    }
}
