/*
 * Backs a pager with a fixed list of fragments, taking the page count and titles from tabTitles,
 * so fragmentList needs at least as many entries as there are titles.
 */
package com.lansarix.heimao.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class FragmentTabAdapter(fm: FragmentManager,private val fragmentList:List<Fragment>,private val tabTitles:List<String>) : FragmentPagerAdapter(fm) {

    fun getTitle(position: Int): String {
        return tabTitles[position]
    }

    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return getTitle(position)
    }
}
