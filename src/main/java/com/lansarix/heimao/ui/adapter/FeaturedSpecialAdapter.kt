/*
 * Binds each recommended topic to a row that shows its banner picture and, when the topic has
 * goods, a horizontal list of those goods. convert casts every item to RecommendResponse.Topic and
 * passes it to bindTopic. Tapping the banner opens H5Activity with picPathUrl under key_h5_url.
 * Tapping a goods item converts it to a product request and opens the goods detail screen, so the
 * context must be a BaseActivity.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.convert.ProductRequestConvert
import com.lansarix.heimao.bean.response.RecommendResponse
import com.lansarix.heimao.tools.CollectionUtils
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.ui.activity.BaseActivity
import com.lansarix.heimao.ui.activity.H5Activity
import com.lansarix.heimao.ui.fragment.RecommendFragment
import com.lansarix.heimao.ui.view.NoScrollRecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.startActivity

class FeaturedSpecialAdapter(val context: Context, private val recommendFragment: RecommendFragment,
                             val topics: ArrayList<RecommendResponse.Topic>)
    : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_featured_special, topics) {

    protected fun bindTopic(holder: BaseViewHolder?, topic: RecommendResponse.Topic?) {
        holder?.getView<SimpleDraweeView>(R.id.iv_goods_img)?.setImageURI(topic?.pictureUrl)
        holder?.setOnClickListener(R.id.iv_goods_img, View.OnClickListener {
            context?.let {
                it.startActivity<H5Activity>("key_h5_url" to topic?.picPathUrl!!)
            }
        })
        if (CollectionUtils.isNotEmpty(topic?.list)) {
            // In BaseViewHolder.setGone, true makes the view visible and false sets it to GONE, so
            // the nested list appears only for topics that have goods.
            holder?.setGone(R.id.rv_horizontalScroll, true)
            var rv: NoScrollRecyclerView? = null
            if (holder != null) {
                rv = holder.getView(R.id.rv_horizontalScroll)
            }
            // A new goods adapter is built on every bind, so a recycled row never keeps the goods
            // of the topic it showed before.
            val adapter = FeaturedSpecialGoodsAdapter(context, topic?.list)
            rv?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rv?.adapter = adapter
            adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    // The goods are looked up at tap time through topics and the row's current
                    // layoutPosition, not through the topic captured at bind time. The row
                    // position must therefore still index the same topic in topics.
                    val goods = topics?.get(holder?.layoutPosition!!)?.list?.get(position)
                    val productRequest = ProductRequestConvert.goodsToProductRequestConvert(goods)
                    Navigator.openGoodsInfo(context as BaseActivity, productRequest)

                }
            })
        } else {
            holder?.setGone(R.id.rv_horizontalScroll, false)
        }
    }

    override fun convert(holder: BaseViewHolder?, item: Any?) {
        bindTopic(holder, item as RecommendResponse.Topic)
    }
}
