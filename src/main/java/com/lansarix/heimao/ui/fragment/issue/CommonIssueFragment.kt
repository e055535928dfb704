/*
 * Shows frequently asked questions in an expandable list. The issue type, read from the arguments,
 * chooses between the lease question set and the general set. initView picks the groups using the
 * current issueType and passes them to CommonIssueAdapter.
 */
package com.lansarix.heimao.ui.fragment.issue

import android.view.View
import android.widget.ExpandableListView

import com.lansarix.heimao.R
import com.lansarix.heimao.common.CommonData
import com.lansarix.heimao.ui.activity.CommonIssueActivity
import com.lansarix.heimao.ui.adapter.CommonIssueAdapter
import com.lansarix.heimao.ui.fragment.BaseFragment

class CommonIssueFragment : BaseFragment() {

    /**
     * Until initData replaces it, this default selects the lease question set.
     */
    private var issueType: Int = CommonIssueActivity.getSecondIssueType()

    override fun initView(view: View) {
        val groups = if (issueType == CommonIssueActivity.getSecondIssueType()) {
            CommonData.instance.leaseCommonIssues
        } else {
            CommonData.instance.commonIssues
        }
        requireView().findViewById<ExpandableListView>(R.id.elv_issue).setAdapter(CommonIssueAdapter(baseActivity, groups))
    }

    override fun getLayoutId(): Int = R.layout.fragment_common_issue

    override fun initData() {

        // If the key is missing, getInt yields 0, which selects the general set unless the second
        // issue type is also 0.
        issueType = arguments!!.getInt("key_issue_type")
    }

    override fun initListener() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
