package app.test

import android.os.Looper
import java.time.Duration
import app.api.ApiServiceHolder
import app.login.LoginHelper
import app.login.UserSessionStore
import app.util.buildSignedBody
import backend.BackendServer
import jsonpath.ResponseData
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in for tests: started once per JVM on a free port of 127.0.0.1, with the
 * settings that point the app at it.
 */
object TestBackend {
    const val KEY = "testkey123456789"

    val server: BackendServer by lazy {
        System.setProperty("server.key", KEY)
        BackendServer().also {
            it.start()
            System.setProperty("server.url", it.url)
        }
    }

    /**
     * Runs the main looper, its clock moving on 100 ms a turn, until the condition holds (replies
     * come back from the io threads; delayed steps come due).
     */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    /**
     * Logs a seed account in the way the login screens do: the server's login reply goes to
     * LoginHelper.login, which stores the member and its token. Returns the token.
     */
    fun login(phone: String = "13800000001", password: String = "123456"): String {
        server
        val body = buildSignedBody(ResponseData(null).apply { put("phone", phone); put("password", password) })
        val reply = ApiServiceHolder.service.loginV2(body).blockingFirst()
        check(reply.rtCode == "0000") { "login refused: ${reply.rtNote}" }
        check(LoginHelper.login(reply.outPojoMap))
        return UserSessionStore.getUserToken()
    }
}
