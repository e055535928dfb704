/*
 * Supplies a fixed list of fragments to a ViewPager and pairs each position with a string resource
 * id from a parallel list, which is resolved into that page's title.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.lansarix.heimao.ui.fragment.BaseFragment

class FragmentTitlePagerAdapter(
        fm: FragmentManager,
        private val context: Context?,
        private val fragments: List<BaseFragment>,
        private val titles: List<Int>

): FragmentPagerAdapter(fm) {

    fun getFragment(position: Int): BaseFragment {

        return fragments[position]
    }

    override fun getCount(): Int {

        return fragments.size
    }

    override fun getItem(position: Int): Fragment {

        return getFragment(position)
    }

    override fun getPageTitle(position: Int): CharSequence? {

        return getTitleText(position)
    }

    fun getTitleText(position: Int): String? {

        // Returns null when no context was given; otherwise it reads the id at the same index as
        // the fragment, so titles needs at least as many entries as fragments.
        return context?.getString(titles[position])
    }
}
