/*
 * A common-issue title ID paired with a nullable list of detail IDs.
 */
package com.lansarix.heimao.bean

data class CommonIssue(
        var issueTitleId: Int?,
        var issueIdList: ArrayList<CommonIssueDetail>?
) {
    data class CommonIssueDetail(
            var issueDetailId: Int?
    )
}
