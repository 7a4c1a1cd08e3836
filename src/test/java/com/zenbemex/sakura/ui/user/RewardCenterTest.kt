/*
 * Gives a fresh member two awards straight in the backend store, opens the reward center from the
 * Mine tab, claims the first listed reward and checks the list, the balance and the award records.
 */
package com.zenbemex.sakura.ui.user

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.test.MineSteps
import app.test.ShopSteps
import app.test.TestBackend
import backend.giveAward
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.user.activity.RewardCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The reward center: open rewards are listed and claimed. */
@RunWith(RobolectricTestRunner::class)
class RewardCenterTest {
    /** Each run on an account of its own, so a rerun starts with no rewards. */
    private companion object { val runs = java.util.concurrent.atomic.AtomicInteger() }

    @Test
    fun claimingARewardAddsItsCoinsAndRemovesItFromTheList() {
        val store = TestBackend.server.store
        // Pads the counter to two digits: the first run in this process gets 13900004901, the
        // second 13900004902.
        val phone = "139000049%02d".format(runs.incrementAndGet())
        MineSteps.newMember(phone)
        val member = store.memberByPhone(phone)!!
        // Store changes made from the test hold the store's lock, as the other tests do.
        synchronized(store) {
            store.giveAward(member, "a1")
            store.giveAward(member, "a2")
        }
        val center = ShopSteps.openFromMine(R.id.ll_award, RewardCenterActivity::class.java)
        val list = center.findViewById<RecyclerView>(R.id.rcv)
        // Waits for the first row to be bound, not only for the adapter to have items.
        TestBackend.waitFor { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(2, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("题库闯关达人", first.findViewById<TextView>(R.id.tv_tittle).text.toString())
        first.findViewById<View>(R.id.tv_exchange).performClick()
        TestBackend.waitFor { list.adapter!!.itemCount == 1 }
        assertEquals(30L, member.balance)
        // The award records, reversed, have status 1 and then 0: one reward is claimed and one is
        // still open.
        assertEquals(listOf("1", "0"), member.records("awards").map { it["status"] }.reversed())
    }
}
