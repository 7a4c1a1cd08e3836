/*
 * Feeds a fixed list of views to a ViewPager as a carousel. With more than one view, the page
 * count is made practically endless and page positions wrap onto the list.
 */
package com.zenbemex.sakura.ui.index.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class GuangGaoPagerAdapter(private val list: ArrayList<View>) :PagerAdapter() {

    // 多于一页时无限循环
    override fun getCount(): Int {
        // For example, 3 views give Int.MAX_VALUE pages, while a single view gives one page.
        return if (list.size > 1) Int.MAX_VALUE else list.size
    }

    override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
        return arg0 === arg1
    }

    // 视图复用，不在此移除
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Position 7 with 3 views maps to list index 1.
        var newPosition = position % list.size
        if (newPosition < 0) {
            newPosition += list.size
        }

        val view = list[newPosition]
        // A view can have only one parent, and destroyItem never removes it, so it is detached
        // from its last container before being added.
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        container.addView(view)
        return view
    }
}
