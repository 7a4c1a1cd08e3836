package app.test

import java.security.Permission

/**
 * Records System.exit calls made while it is in use and stops them (the app ends itself when the
 * user refuses the agreement), so the test JVM goes on.
 */
class ExitRecorder : AutoCloseable {
    val codes = mutableListOf<Int>()
    private val previous = System.getSecurityManager()

    @Suppress("DEPRECATION")
    private val manager = object : SecurityManager() {
        override fun checkPermission(perm: Permission) {}
        override fun checkExit(status: Int) {
            codes.add(status)
            throw SecurityException("exit($status)")
        }
    }

    fun use(block: () -> Unit) {
        @Suppress("DEPRECATION")
        System.setSecurityManager(manager)
        try {
            block()
        } catch (e: SecurityException) {
        } finally {
            close()
        }
    }

    @Suppress("DEPRECATION")
    override fun close() = System.setSecurityManager(previous)
}
