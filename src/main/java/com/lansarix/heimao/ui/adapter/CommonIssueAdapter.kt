/*
 * Feeds an expandable list where each CommonIssue is a group whose title is a string resource.
 * Each entry in its issueIdList is a child whose issueDetailId is also a string resource. Row
 * views are reused through holders kept in each view's tag. Group and child ids are plain
 * positions.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.CommonIssue

class CommonIssueAdapter(private val context: Context,private val issues:ArrayList<CommonIssue>) : BaseExpandableListAdapter() {
    private var inflater: LayoutInflater? = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    fun getIssue(position: Int): CommonIssue {
        return issues[position]
    }

    /**
     * Reads the child entry from the group's issueIdList and returns its issueDetailId, which
     * getChildView passes to getString; group 1, child 2 reads issues[1].issueIdList[2].
     */
    fun getDetailId(groupPosition: Int, childPosition: Int): Int? {
        val detail = issues[groupPosition]?.issueIdList?.get(childPosition)
        return detail?.issueDetailId
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return getDetailId(groupPosition, childPosition)
    }

    /**
     * The id is the child's position within its group, so child 2 of every group has id 2.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {

        var childViewHolder: ChildViewHolder
        var view: View? = convertView

        // A fresh row stores its holder in the tag and gets AutoLayout scaling once. A recycled
        // convertView reuses its tag, so it must come from this same child layout or the cast
        // throws.
        if (convertView == null) {
            view = inflater?.inflate(R.layout.item_common_issue_child, parent, false)
            childViewHolder = ChildViewHolder(view!!)
            view.tag = childViewHolder
            //使用AutoLayout
            com.zhy.autolayout.utils.AutoUtils.autoSize(view)
        } else {
            childViewHolder = convertView?.tag as ChildViewHolder
        }

        // A null detail id throws here, because getString needs a non-null resource id.
        childViewHolder.detailView?.text = context.getString(getDetailId(groupPosition, childPosition)!!)

        return view!!
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Every issue needs a non-null issueIdList or the !! throws; an empty list gives a group
        // with no children.
        return issues[groupPosition].issueIdList!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return getIssue(groupPosition)
    }

    override fun getGroupCount(): Int {
        return issues.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var parentViewHolder: ParentViewHolder
        var view: View? = convertView

        if (convertView == null) {
            view = inflater?.inflate(R.layout.item_common_issue_parent, parent, false)
            parentViewHolder = ParentViewHolder(view!!)
            view.tag = parentViewHolder
            //使用AutoLayout
            com.zhy.autolayout.utils.AutoUtils.autoSize(view)
        } else {
            parentViewHolder = convertView?.tag as ParentViewHolder
        }

        parentViewHolder.titleView?.text = context.getString(getIssue(groupPosition).issueTitleId!!)
        val expandIcon = parentViewHolder.expandIcon
        if (expandIcon != null) {
            // The icon is set from isExpanded on every bind, so a recycled group row never keeps
            // the icon of its previous state.
            expandIcon.setImageResource(if (isExpanded) R.mipmap.icon_bottom else R.mipmap.icon_enter)
        }
        return view!!
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    class ParentViewHolder(convertView: View) {

        val titleView: TextView? = convertView.findViewById(R.id.tv_title)
        val expandIcon: ImageView? = convertView.findViewById(R.id.iv_expanded_status)
    }

    class ChildViewHolder(convertView: View) {
        val detailView: TextView? = convertView.findViewById(R.id.tv_detail)
    }
}
