package app.test

import backend.Member
import java.util.concurrent.atomic.AtomicInteger

/** Steps shared by the exam tests. */
object ExamSteps {
    private val phones = AtomicInteger()

    /** A new account on the server with [coins] Sakura coins, logged in on this device. */
    fun newMember(coins: Long = 0): Member {
        val phone = "13700%06d".format(phones.incrementAndGet())
        val member = synchronized(TestBackend.server.store) {
            TestBackend.server.store.addMember(phone, "123456").also { it.balance = coins }
        }
        TestBackend.login(phone, "123456")
        return member
    }
}
