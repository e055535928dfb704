/*
 * Binds product reviews: the reviewer's name, the review text, a star count and up to six review
 * pictures in a four-column grid. convert casts each item to ProductDetailResponse.GoodsRate, and
 * bindRate fills the row. Tapping a picture opens the large-image viewer at that position, over
 * the same picture list.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.ProductDetailResponse
import com.lansarix.heimao.tools.CollectionUtils
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.ui.activity.AllCommentActivity

class GoodsRateAdapter(val context: Context, private val rates: ArrayList<ProductDetailResponse.GoodsRate>)
    : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_goods_rate, rates) {

    protected fun bindRate(helper: BaseViewHolder, item: ProductDetailResponse.GoodsRate) {
        helper.setText(R.id.tv_rate_user_name, item.userCodeStr)
                .setText(R.id.tv_rate_content, item.content)
        val starIds = listOf(R.id.iv_rate_1, R.id.iv_rate_2, R.id.iv_rate_3, R.id.iv_rate_4, R.id.iv_rate_5)
        // An empty level counts as five stars, and a non-numeric level makes parseInt throw. With
        // level "3", the first three stars are visible and the last two are hidden.
        val rate = Integer.parseInt(if (TextUtils.isEmpty(item.level)) "5" else item.level)
        for (index in starIds.indices) {
            helper.setVisible(starIds[index], index < rate)
        }
        // Pictures are collected in slot order and empty slots are skipped. picture4 and picture5
        // are added only on AllCommentActivity, so other screens show at most four pictures, which
        // is one grid row.
        val imgs = ArrayList<String>()
        if (!TextUtils.isEmpty(item.picture0)) {
            imgs.add(item.picture0!!)
        }
        if (!TextUtils.isEmpty(item.picture1)) {
            imgs.add(item.picture1!!)
        }
        if (!TextUtils.isEmpty(item.picture2)) {
            imgs.add(item.picture2!!)
        }
        if (!TextUtils.isEmpty(item.picture3)) {
            imgs.add(item.picture3!!)
        }
        if (!TextUtils.isEmpty(item.picture4) && context is AllCommentActivity) {
            imgs.add(item.picture4!!)
        }
        if (!TextUtils.isEmpty(item.picture5) && context is AllCommentActivity) {
            imgs.add(item.picture5!!)
        }

        val rvRateImgs = helper.getView<RecyclerView>(R.id.rv_rate_imgs)
        if (CollectionUtils.isNotEmpty(imgs)) {
            val adapter = RateImgAdapter(context, imgs)
            rvRateImgs.visibility = View.VISIBLE
            rvRateImgs.isFocusable = false
            rvRateImgs.layoutManager = GridLayoutManager(context, 4)
            rvRateImgs.adapter = adapter

            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(parent: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    // The click passes the imgs list built for this bind, so the tapped position
                    // lines up with the pictures in the grid.
                    Navigator.openLargeImage(context, position, imgs)
                }
            })
        } else {
            // Rows with no pictures hide the grid with GONE, so a recycled row does not keep
            // showing an earlier review's pictures.
            rvRateImgs.visibility = View.GONE
        }
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindRate(helper, item as ProductDetailResponse.GoodsRate)
    }
}
