/*
 * Builds the sectioned syllable chart from the list that r_2.b returns for path and shows it in
 * the fragment's RecyclerView. Entries are split by their syllable value into three sections, the
 * first is padded with blank cells, and each section is preceded by a header item. The list work
 * runs on the caller's dispatcher, and only the view updates switch to the main thread. There the
 * first call sets up the adapter and grid, and later calls pass the new list to the existing
 * adapter through t.
 */
package app.ui.callbacks

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.index.adapter.JapaneseSyllablesAdapter
import com.zenbemex.sakura.ui.index.fragment.JapaneseSyllablesFragment
import com.zenbemex.sakura.ui.index.fragment.SyllableSpanSizeLookup
import com.zenbemex.sakura.ui.index.model.SyllableBean
import app.callback2.ClickDispatcher
import app.callback2.ListenerDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import z2.r_2

class SyllableLoadCoroutine(
    private val path: String,
    private val fragment: JapaneseSyllablesFragment,
) {
    suspend fun load() {
        val qingList = ArrayList<SyllableBean>()
        val nasalList = ArrayList<SyllableBean>()
        val fuList = ArrayList<SyllableBean>()
        // Syllable 0 goes to the first list and 1 to the second, both as item type 1; 2 goes to
        // the third as type 2, and any other value is dropped.
        r_2
            .b<List<SyllableBean>>(
                path,
                object : TypeToken<List<SyllableBean?>?>() {}.type,
            ).forEach { bean ->
                when (bean.syllable) {
                    0 -> {
                        bean.itemType = 1
                        qingList.add(bean)
                    }
                    1 -> {
                        bean.itemType = 1
                        nasalList.add(bean)
                    }
                    2 -> {
                        bean.itemType = 2
                        fuList.add(bean)
                    }
                }
            }
        // Pad the first section with blank cells
        val remain = qingList.size % 5
        // Fills the first section up to the next multiple of five, and adds a full five when it
        // already is one. For example, 23 entries give remain 3 and two blanks for 25, while 25
        // entries give remain 0 and five blanks for 30.
        repeat(5 - remain) {
            qingList.add(SyllableBean().apply {
                itemType = 1
                faceShow = 1
            })
        }
        val entityList = ArrayList<SyllableBean>()
        // Each pass adds a header of item type 0 followed by its section, and only the first
        // header has needVoiceSex set.
        repeat(3) { sec ->
            val header = SyllableBean().apply { itemType = 0 }
            when (sec) {
                0 -> {
                    header.titleName = "清音"
                    header.needVoiceSex = true
                    entityList.add(header)
                    entityList.addAll(qingList)
                }
                1 -> {
                    header.titleName = "浊音"
                    entityList.add(header)
                    entityList.addAll(nasalList)
                }
                2 -> {
                    header.titleName = "拗音"
                    entityList.add(header)
                    entityList.addAll(fuList)
                }
            }
        }
        withContext(Dispatchers.Main) {
            // After this, while needsReload stays true, onError in ResourceDownloadCallback skips
            // calling d on the status view.
            synchronized(fragment) {
                fragment.needsReload = true
                if (entityList.isEmpty()) {
                    fragment.statusView?.b()
                } else {
                    fragment.statusView?.a()
                }
                val currentAdapter = fragment.adapter
                // The adapter and grid are set up only once, and later loads reuse them.
                if (currentAdapter == null) {
                    val newAdapter = JapaneseSyllablesAdapter(entityList)
                    fragment.adapter = newAdapter
                    newAdapter.a(R.id.rtv_voice_sex)
                    fragment.adapter?.let { adapter ->
                        adapter.f_3 = ClickDispatcher(fragment)
                        adapter.h_2 = ListenerDispatcher(fragment)
                    }
                    val rcv = R.id.rcv
                    val recyclerView = fragment.findCachedViewById(rcv) as RecyclerView
                    // The grid has 15 spans, and SyllableSpanSizeLookup decides how many of them
                    // each item takes.
                    val gridLayoutManager = GridLayoutManager(fragment.context, 15)
                    gridLayoutManager.spanSizeLookup = SyllableSpanSizeLookup(fragment)
                    recyclerView.layoutManager = gridLayoutManager
                    (fragment.findCachedViewById(rcv) as RecyclerView).setHasFixedSize(true)
                    // View types 1 and 2 are the two kinds of syllable cells
                    (fragment.findCachedViewById(rcv) as RecyclerView).recycledViewPool.setMaxRecycledViews(1, 100)
                    (fragment.findCachedViewById(rcv) as RecyclerView).recycledViewPool.setMaxRecycledViews(2, 25)
                    (fragment.findCachedViewById(rcv) as RecyclerView).adapter = fragment.adapter
                } else {
                    currentAdapter.t(entityList)
                }
            }
        }
    }
}
