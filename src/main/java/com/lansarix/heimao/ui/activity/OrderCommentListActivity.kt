/*
 * Lists an order's goods so the user can either write comments or view existing ones, choosing
 * between the two by a boolean extra. initData reads that flag and the parcelable goods list from
 * the launching intent. setupTitleBar wraps both in OrderCommentListAdapter and registers this
 * activity for child-view clicks. A click in comment mode starts OrderCommentActivity for a
 * result, and onActivityResult marks the returned index as commented and redraws the list.
 */
package com.lansarix.heimao.ui.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.OrderCommentData
import com.lansarix.heimao.enums.CommentStatusEnum
import com.lansarix.heimao.ui.adapter.OrderCommentListAdapter
import kotlinx.android.synthetic.main.activity_order_comment_list.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class OrderCommentListActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener {

    /**
     * The click and result handlers both index into this list by adapter position, so its order
     * must match the rows shown.
     */
    private var orderInfoList: ArrayList<OrderCommentData>? = null

    private var adapter: OrderCommentListAdapter? = null

    private var isFromComment: Boolean? = true

    override fun setLayout() = setContentView(R.layout.activity_order_comment_list)

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleText("晒单评价")
        rv_goods_list.layoutManager = LinearLayoutManager(this)
        adapter = OrderCommentListAdapter(this, isFromComment!!, orderInfoList)
        adapter?.setOnItemChildClickListener(this)
        rv_goods_list.adapter = adapter
    }

    override fun initListeners() {

    }

    override fun initData() {
        val extras = intent.extras
        isFromComment = extras?.getBoolean("key_is_from_comment")
        orderInfoList = extras?.getParcelableArrayList("key_order_info_list")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the one used when opening OrderCommentActivity. For example, tapping
        // row 2 sends index 2, and the returned index 2 sets that item's commentStatus to the
        // COMMENT status before replaceData refreshes the rows.
        if (requestCode == 0 && null != data) {
            val currentIndex = data.extras!!.getInt("key_current_index")
            orderInfoList?.get(currentIndex)?.commentStatus = CommentStatusEnum.COMMENT.status
            adapter?.replaceData(orderInfoList!!)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only comment mode asks for a result, because only then can an item's status change.
        if (isFromComment!!) {
            startActivityForResult<OrderCommentActivity>(0,
                    "key_current_index" to position,
                    "key_order_item_object" to orderInfoList!![position])
        } else {
            startActivity<ShowOrderCommentActivity>(
                    "key_order_item_object" to orderInfoList!![position])
        }
    }
}
