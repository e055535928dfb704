/*
 * Shows the comment a user left on an ordered item. initData reads the OrderCommentData extra,
 * starts the comment query and collects the five star views. setupTitleBar renders the item title
 * from that same data. When the query returns a "200" code with a non-empty list, the first
 * comment fills the stars, the highlighted title, the text, the item image and a four-column grid
 * of comment photos. Tapping a photo opens the large-image viewer at the same index in a list
 * rebuilt from commentInfo.
 */
package com.lansarix.heimao.ui.activity

import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.OrderCommentData
import com.lansarix.heimao.bean.request.QueryCommentInfoRequest
import com.lansarix.heimao.bean.response.QueryCommentInfoResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.CollectionUtils
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.tools.TipTextHelper
import com.lansarix.heimao.ui.adapter.ShowCommentImageAdapter
import kotlinx.android.synthetic.main.activity_show_order_comment.*
import rx.Subscriber

class ShowOrderCommentActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener {

    private var orderData: OrderCommentData? = null
    /**
     * Holds the first comment of the last successful response. onItemClick reads it to rebuild the
     * picture list.
     */
    private var commentInfo: QueryCommentInfoResponse.CommentInfo? = null
    /**
     * Filled in initData in star order 1 to 5, so index i stands for star i+1.
     */
    private val starViews = ArrayList<ImageView>()
    private var starLevel = 5

    /**
     * Gathers picture0 through picture5 in that order and skips null or empty ones. For example,
     * if only picture0 and picture3 are set, the result has two items and position 1 is picture3.
     * A null info yields an empty list.
     */
    private fun extractPictures(info: QueryCommentInfoResponse.CommentInfo?): ArrayList<String> {
        val images = ArrayList<String>()
        if (!TextUtils.isEmpty(info?.picture0)) {
            images.add(info?.picture0!!)
        }

        if (!TextUtils.isEmpty(info?.picture1)) {
            images.add(info?.picture1!!)
        }

        if (!TextUtils.isEmpty(info?.picture2)) {
            images.add(info?.picture2!!)
        }

        if (!TextUtils.isEmpty(info?.picture3)) {
            images.add(info?.picture3!!)
        }

        if (!TextUtils.isEmpty(info?.picture4)) {
            images.add(info?.picture4!!)
        }

        if (!TextUtils.isEmpty(info?.picture5)) {
            images.add(info?.picture5!!)
        }
        return images
    }

    /**
     * Lights each star whose index is below level. Level 3 lights indexes 0 to 2 and leaves 3 and
     * 4 plain. A level of 0 or less lights none, and any level above 5 lights all of them.
     */
    private fun updateStars(level: Int) {
        this.starLevel = level
        starViews.forEachIndexed { index, imageView ->
            imageView.setImageResource(if (index < level) R.mipmap.icon_comment_star_pre else R.mipmap.icon_comment_star)
        }
    }

    private fun loadCommentInfo() {
        // 查询评论信息
        ApiClient.queryCommentInfo(this,
                QueryCommentInfoRequest(orderData?.orderId, orderData?.grmId),
                object : Subscriber<QueryCommentInfoResponse>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                        LogUtils.logInfo("queryCommentInfo:${e?.printStackTrace()}")
                    }

                    override fun onNext(t: QueryCommentInfoResponse?) {
                        handleResponse(t)
                    }

                    private fun handleResponse(response: QueryCommentInfoResponse?) {
                        if (response?.code == "200" && CollectionUtils.isNotEmpty(response.info)) {
                            commentInfo = response.info.get(0)

                            // parseInt throws NumberFormatException if level is null or not a
                            // whole number.
                            updateStars(Integer.parseInt(commentInfo?.level))
                            TipTextHelper.setHighlightText(this@ShowOrderCommentActivity, tv_goods_name, commentInfo?.manyColor!!, commentInfo?.detailTigs!!, 11f, 14, 5)

                            tv_comment_content.text = commentInfo?.content

                            sdv_goods_img.setImageURI(commentInfo?.pictureUrl)

                            // 评论图片展示
                            val imageAdapter = ShowCommentImageAdapter(activity, extractPictures(commentInfo))
                            imageAdapter.setOnItemClickListener(this@ShowOrderCommentActivity)
                            rv_img_list.adapter = imageAdapter
                        }
                    }
                })
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleText("评价")

        rv_img_list.layoutManager = GridLayoutManager(activity, 4)

        tv_goods_name.text = orderData?.title
        TipTextHelper.setHighlightText(this@ShowOrderCommentActivity, tv_goods_name, orderData?.manyColor!!, orderData?.title!!, 11f, 14, 5)
    }

    override fun setLayout() {
        setContentView(R.layout.activity_show_order_comment)
        com.b.a.a.a(this)
    }

    override fun initListeners() {
        // no-op
    }

    override fun initData() {
        // extras is used without a null check, so starting this screen without extras fails here.
        orderData = intent.extras.getParcelable<OrderCommentData>("key_order_item_object")

        loadCommentInfo()

        starViews.add(iv_star_1)
        starViews.add(iv_star_2)
        starViews.add(iv_star_3)
        starViews.add(iv_star_4)
        starViews.add(iv_star_5)
    }

    /**
     * position indexes the same ordered list the adapter was built from, so the viewer opens on
     * the tapped photo.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        Navigator.openLargeImage(activity, position, extractPictures(commentInfo))
    }

}
