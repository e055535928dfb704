/*
 * Shows common questions in two swipeable tabs, each page a CommonIssueFragment told by an integer
 * argument which issue category to list. FragmentTabAdapter pairs the tab titles and the fragments
 * list by index, so the order of the adds in initData must match the title order.
 */
package com.lansarix.heimao.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import com.lansarix.heimao.R
import com.lansarix.heimao.tools.TabIndicatorFactory
import com.lansarix.heimao.ui.adapter.FragmentTabAdapter
import com.lansarix.heimao.ui.fragment.issue.CommonIssueFragment
import kotlinx.android.synthetic.main.activity_common_issue.*
import net.lucode.hackware.magicindicator.ViewPagerHelper

class CommonIssueActivity : BaseActivity() {

    private val fragments = ArrayList<Fragment>()

    override fun setLayout() {
        setContentView(R.layout.activity_common_issue)
    }

    override fun setupTitleBar() {
        bindTitleBarViews()

        setTitleResource(R.string.common_issue)

        val tabs = listOf("优品", "租赁")
        mi_tabs.navigator = TabIndicatorFactory.createPagerNavigator(this, vp_content, tabs)
        vp_content.adapter = FragmentTabAdapter(supportFragmentManager, fragments, tabs)
        // Reads fragments.size at the moment this method runs, so it counts only the fragments
        // already added by then.
        vp_content.offscreenPageLimit = fragments.size
        ViewPagerHelper.bind(mi_tabs, vp_content)
    }

    override fun initListeners() {

    }

    override fun initData() {
        fragments.add(createFragment(getFirstIssueType()))
        fragments.add(createFragment(getSecondIssueType()))
    }

    private fun createFragment(issueType: Int): CommonIssueFragment {
        val fragment = CommonIssueFragment()
        val args = Bundle()
        // The category travels in the arguments bundle under this key: 0 from getFirstIssueType, 1
        // from getSecondIssueType.
        args.putInt("key_issue_type", issueType)
        fragment.arguments = args
        return fragment
    }

    companion object {
        private val firstIssueType = 0 // 常见问题优品类型
        private var secondIssueType = 1 // 常见问题租赁类型

        fun getFirstIssueType(): Int {
            return firstIssueType
        }

        fun getSecondIssueType(): Int {
            return secondIssueType
        }
    }
}
