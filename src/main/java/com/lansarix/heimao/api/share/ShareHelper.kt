/*
 * Builds Umeng web-link shares and starts them from an activity, with the result reported as a
 * toast. Each function fills a UMWeb with a link, title, thumbnail and description, attaches it to
 * a ShareAction, and registers a listener. On success or error the listener calls showToast on the
 * activity, and on start or cancel it does nothing. shareApp and shareGoods open a share panel
 * limited to the two WEIXIN targets, so the user picks one. shareInvitation instead shares
 * directly to a platform chosen by the caller, with no panel. Invitation content comes entirely
 * from the server response, while the goods link is built from request fields.
 */
package com.lansarix.heimao.api.share

import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.ProductDetailRequest
import com.lansarix.heimao.bean.response.NewcomerInvitationResponse
import com.lansarix.heimao.bean.response.ProductDetailResponse
import com.lansarix.heimao.ui.activity.BaseActivity
import com.lansarix.heimao.ui.activity.GoodsInfoActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

object ShareHelper {

    /**
     * 外部分享APP
     */
    fun shareApp(activity: BaseActivity?) {
        // Link, title and description are fixed, so every call shares the same content and only
        // the icon depends on the activity.
        val web = UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.shop")
        web.title = "示例商城"//标题

        web.setThumb(UMImage(activity, R.mipmap.ic_launcher))//缩略图
        web.description = "品质生活上示例商城\n赶快下载APP享受优惠吧!"//描述
        ShareAction(activity)
            .withMedia(web)
            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
            .setCallback(object : UMShareListener {
                // The safe call means a null activity still shares but shows no toast.
                override fun onResult(media: SHARE_MEDIA?) {
                    activity?.showToast("分享成功")
                }

                override fun onCancel(media: SHARE_MEDIA?) {
                }

                override fun onStart(media: SHARE_MEDIA?) {
                }

                override fun onError(media: SHARE_MEDIA?, e: Throwable?) {
                    activity?.showToast("分享出现错误")
                }
            })
            .open()
    }

    /**
     * 外部邀请好友
     */
    fun shareInvitation(activity: BaseActivity?, shareTarget: SHARE_MEDIA, response: NewcomerInvitationResponse?) {
        // Every field is read through safe calls, so a null response passes null link, title,
        // thumbnail and description into the Umeng objects.
        val web = UMWeb(response?.opertionUrl)
        web.title = response?.title//标题

        web.setThumb(UMImage(activity, response?.pictrueURL))//缩略图
        web.description = response?.childTitle//描述
        val action = ShareAction(activity)
                .withMedia(web)
                .setCallback(object : UMShareListener {
                    override fun onResult(media: SHARE_MEDIA?) {
                        activity?.showToast("分享成功")
                    }

                    override fun onCancel(media: SHARE_MEDIA?) {
                    }

                    override fun onStart(media: SHARE_MEDIA?) {
                    }

                    override fun onError(media: SHARE_MEDIA?, e: Throwable?) {
                        activity?.showToast("分享出现错误")
                    }
                })
        // setPlatform followed by share() sends straight to shareTarget without opening a chooser,
        // so the caller must have chosen the target already.
        action.setPlatform(shareTarget)
        action.share()
    }

    /**
     * 外部分享商品
     */
    fun shareGoods(activity: GoodsInfoActivity?, request: ProductDetailRequest?, response: ProductDetailResponse?) {
        // Query values are joined without URL encoding, and Kotlin writes a null request or null
        // field as the text null. For example, grmId 12, type 1 and killCode null give
        // grmId=12&type=1&killCode=null&isFromApp=true.
        val url = "http://shop.example/v2/views/hm/project/commodityDetails.html?" +
                "grmId=" + "" + request?.grmId +
                "&type=" + request?.type +
                "&killCode=" + "${request?.killCode}" +
                "&isFromApp=true"
        val web = UMWeb(url)

        web.title = response?.info?.goodsName//标题
        // Only the first carousel picture is used. A null or empty list gives a null thumb.
        web.setThumb(UMImage(activity, response?.turnsPictureList?.firstOrNull()))//缩略图
        // Only the title depends on the product; the description is the same for every goods
        // share.
        web.description = "我在示例商城发现一个不错的商品, 赶快看看吧!"//描述

        ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(object : UMShareListener {
                    override fun onResult(media: SHARE_MEDIA?) {
                        activity?.showToast("分享成功")
                    }

                    override fun onCancel(media: SHARE_MEDIA?) {
                    }

                    override fun onStart(media: SHARE_MEDIA?) {
                    }

                    override fun onError(media: SHARE_MEDIA?, e: Throwable?) {
                        activity?.showToast("分享出现错误")
                    }
                })
                .open()
    }
}
