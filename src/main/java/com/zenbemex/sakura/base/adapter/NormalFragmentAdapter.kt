/*
 * Supplies pages for a classic ViewPager from a caller-owned fragment list, and the page count is
 * read from that list each time.
 */
package com.zenbemex.sakura.base.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class NormalFragmentAdapter(fm: FragmentManager, val fragments: ArrayList<Fragment>)
    : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Defers entirely to FragmentPagerAdapter, which detaches the fragment rather than destroying
     * it.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }

}
