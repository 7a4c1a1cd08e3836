/*
 * Pages a caller-owned fragment list through a ViewPager that saves fragment state, with optional
 * tab titles matched by index.
 */
package com.zenbemex.sakura.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewPagerFragmentStateAdapter(
    fm: FragmentManager?,
    val fragments: ArrayList<Fragment>,
    val titles: ArrayList<String>?
) : FragmentStatePagerAdapter(fm!!) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A missing title list, or one shorter than the fragment list, gives a null title for the
        // positions it does not cover.
        if (titles == null || position >= titles.size) return null
        return titles[position]
    }
}
