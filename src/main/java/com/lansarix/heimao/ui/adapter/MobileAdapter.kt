/*
 * Lists phone categories, and each row holds a nested two-column RecyclerView of that category's
 * goods. bindCategory sets up the nested list's layout manager and divider only while the row's
 * view has no adapter. It then installs a new MobileGoodsAdapter on every bind. Tapping a nested
 * item converts that goods entry into a product request and opens the goods detail screen through
 * Navigator.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.MobileResponse
import com.lansarix.heimao.bean.convert.ProductRequestConvert
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.ui.activity.BaseActivity
import com.lansarix.heimao.ui.view.decoration.GridSpacingItemDecoration

class MobileAdapter(val context: Context?, private val goodsInfos: ArrayList<MobileResponse.GoodsInfo>?) : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_mobile, goodsInfos) {

    /**
     * 绑定分类
     */
    @Suppress("DEPRECATION")
    protected fun bindCategory(helper: BaseViewHolder, goodsInfo: MobileResponse.GoodsInfo?) {
        val recyclerView = helper.getView<RecyclerView>(R.id.rv_mobile_list)
        // Recycled row views keep their adapter, so this guard stops a second layout manager and
        // another divider from being added on rebind.
        if (recyclerView?.adapter == null) {
            recyclerView?.layoutManager = GridLayoutManager(context, 2)
            recyclerView?.isFocusable = false
            recyclerView?.addItemDecoration(GridSpacingItemDecoration(1, Color.parseColor("#e6e6e6")))
        }
        val adapter = MobileGoodsAdapter(context, goodsInfo?.list)
        recyclerView?.adapter = adapter
        // v_space is shown for positions 0 and 1 and removed from position 2 onward.
        helper.setText(R.id.tv_title, goodsInfo?.categoryName).setGone(R.id.v_space, helper.layoutPosition > 1)
        adapter.setOnItemClickListener({ adapter, view, position ->
            val goods = goodsInfo?.list?.get(position)
            val productRequest = ProductRequestConvert.goodsToProductRequestConvert(goods)
            Navigator.openGoodsInfo(context as BaseActivity?, productRequest)
        })
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindCategory(helper, item as MobileResponse.GoodsInfo?)
    }
}
