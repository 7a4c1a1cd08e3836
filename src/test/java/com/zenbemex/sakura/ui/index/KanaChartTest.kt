package com.zenbemex.sakura.ui.index

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.test.TestBackend
import backend.number
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.index.fragment.JapaneseSyllablesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The kana chart on the Discovery tab: downloaded from the server, its voices played in the chosen voice. */
@RunWith(RobolectricTestRunner::class)
class KanaChartTest {

    /** The voices the device played, each lasting a second. */
    private val played = mutableListOf<DataSource>()

    private fun voice(path: String) = DataSource.toDataSource("https://media.example$path")

    /** The chart's cell showing [kana]. */
    private fun cell(list: RecyclerView, kana: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView?>(R.id.tvRomanized)?.text?.toString() == kana }

    @Test
    fun theChartDownloadsAndPlaysEachKanaInTheChosenVoice() {
        TestBackend.server
        ShadowMediaPlayer.setMediaInfoProvider { source -> played.add(source); ShadowMediaPlayer.MediaInfo(1000, 0) }
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().visible().get()
        index.findViewById<View>(R.id.ll_discover).performClick()
        assertEquals(2, index.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpIndex).currentItem)
        val chart = index.supportFragmentManager.fragments.first { it is JapaneseSyllablesFragment } as JapaneseSyllablesFragment
        val list = chart.requireView().findViewById<RecyclerView>(R.id.rcv)
        TestBackend.waitFor { (chart.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
        assertEquals("清音", (list.getChildAt(0).findViewById<TextView>(R.id.tv_title)).text.toString())
        assertEquals("ア", cell(list, "あ").findViewById<TextView>(R.id.tvKatakana).text.toString())
        // The chart's update time is kept, so it is fetched again only when the server has a newer one.
        val updateTime = number(TestBackend.server.store.setting("syllablesUpdateTime"))!!.toLong()
        TestBackend.waitFor { MMKV.defaultMMKV().decodeLong("keySyllablesUpdateTime", 0L) == updateTime }

        // Tapping あ plays its male voice; the cell stays marked while it plays.
        cell(list, "あ").performClick()
        assertEquals(listOf(voice("/audio/kana/m/a.mp3")), played)
        TestBackend.waitFor { cell(list, "あ").findViewById<View>(R.id.clItem).isSelected }
        TestBackend.waitFor { !cell(list, "あ").findViewById<View>(R.id.clItem).isSelected }

        // The header's voice button offers the voices; choosing the female one plays that voice next.
        list.getChildAt(0).findViewById<View>(R.id.rtv_voice_sex).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val types = popup.contentView.findViewById<RecyclerView>(R.id.rcv)
        TestBackend.waitFor { types.childCount > 1 }
        types.getChildAt(1).performClick()
        assertTrue(!popup.isShowing)
        TestBackend.waitFor { list.getChildAt(0).findViewById<TextView>(R.id.tv_gender).text.toString() == "女声朗读" }
        cell(list, "い").performClick()
        assertEquals(voice("/audio/kana/f/i.mp3"), played.last())
    }
}
