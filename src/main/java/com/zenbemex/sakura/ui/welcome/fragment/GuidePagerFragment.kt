/*
 * Shows one guide image, sized to the screen width, chosen by a page index taken from the
 * fragment's arguments. initView relies on pageIndex already holding the value onCreate read, and
 * it reaches iv_pic through findCachedView. findCachedView memoizes lookups in viewCache, which is
 * emptied whenever the view is destroyed.
 */
package com.zenbemex.sakura.ui.welcome.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import app.view2.setViewWidth
import screen.ScreenUtils

class GuidePagerFragment : BaseFragment() {

    @JvmField
    var pageIndex = 0

    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getLayoutId(): Int {
        return R.layout.fragment_guide_pager
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing "index" key leave pageIndex at 0, so the first guide
        // image is shown.
        arguments?.let { pageIndex = it.getInt("index", 0) }
    }

    override fun initView() {
        (findCachedView(R.id.iv_pic) as AppCompatImageView?)?.setViewWidth(ScreenUtils.getScreenWidth())
        // Only indexes 0, 1 and 2 get an image here; any other index leaves iv_pic with whatever
        // the layout gives it.
        when (pageIndex) {
            0 -> {
                (findCachedView(R.id.iv_pic) as AppCompatImageView?)
                    ?.setImageResource(R.mipmap.guide_page1)
            }

            1 -> {
                (findCachedView(R.id.iv_pic) as AppCompatImageView?)
                    ?.setImageResource(R.mipmap.guide_page2)

            }

            2 -> {
                (findCachedView(R.id.iv_pic) as AppCompatImageView?)
                    ?.setImageResource(R.mipmap.guide_page3)
            }

            else -> {}
        }
    }

    override fun loadData() {

    }

    /**
     * Looks up a view of the fragment's layout, caching it by id; null while there is no view.
     */
    fun findCachedView(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) return cached
        val found = this.view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // findCachedView returns cached entries before searching, so without this clear a
        // recreated view would be handed views from the old hierarchy.
        viewCache.clear()
    }
}
