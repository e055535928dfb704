/*
 * Models a recommendation payload as nested data classes. The response holds optional lists of
 * banners, timed kill-activity items and topics, plus one recommend section. The recommend section
 * and each topic carry their own Goods lists. Every field is nullable and mutable, and nearly all
 * are strings, so callers must null-check and convert values before using them. Goods implements
 * MultiItemEntity so that a multi-type list adapter can ask each item which view type it needs.
 */
package com.lansarix.heimao.bean.response

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.util.ArrayList

/**
 * Each of the four parts can be null on its own, so a screen built from this must handle any
 * subset being absent.
 */
data class RecommendResponse(

    var bannerList: ArrayList<Banner>?,

    var recommendList: RecommendList?,

    var activityKillList: ArrayList<ActivityKill>?,

    var topicList: ArrayList<Topic>?

) : BaseResponse() {

    data class Banner(
        var pictureId: String?,
        var pictureName: String?,
        var pictureUrl: String?,
        var picPathUrl: String?,
        var categoryId: String?,
        var grmId: String?,
        var remark: String?,
        var categoryName: String?,
        var itemId: String?,
        var sort: String?,
        var isDetail: String?,
        var type: String?
    )

    /**
     * Prices, dates, times and the two time-diff fields are all strings, so any countdown or
     * arithmetic must parse them first and deal with null or malformed values.
     */
    data class ActivityKill(
        var grmId: String?,
        var goodsId: String?,
        var goodsName: String?,
        var tags: String?,
        var descript: String?,
        var repertoryId: String?,
        var costPrice: String?,
        var discountPrice: String?,
        var discount: String?,
        var listPicutre: String?,
        var quantity: String?,
        var productId: String?,
        var activityCode: String?,
        var killCode: String?,
        var status: String?,
        var startDate: String?,
        var startTime: String?,
        var endDate: String?,
        var endTime: String?,
        var killPrice: String?,
        var startTimeDiff: String?,
        var endTimeDiff: String?,
        var categoryName: String?,
        var pictureUrl: String?,
        var manyColor: String?
    )

    /**
     * Groups a category name with one banner and the goods under it.
     */
    data class RecommendList(
        var categoryName: String?,
        var recommend: RecommendBanner?,
        var list: ArrayList<Goods>?
    ) {
        data class RecommendBanner(
            var pictureId: String?,
            var pictureName: String?,
            var pictureUrl: String?,
            var picPathUrl: String?,
            var categoryId: String?,
            var grmId: String?,
            var remark: String?,
            var categoryName: String?,
            var isDetai: String?,
            var sort: String?
        )
    }

    data class Topic(
        var categoryId: String?,
        var categoryName: String?,
        var pictureId: String?,
        var pictureName: String?,
        var pictureUrl: String?,
        var picPathUrl: String?,
        var list: ArrayList<Goods>?
    )

    /**
     * Goods is shared by RecommendList.list and Topic.list, so any field added here affects both.
     */
    data class Goods(
        var grmId: String?,
        var goodsId: String?,
        var goodsName: String?,
        var tags: String?,
        var specification: String?,
        var repertoryId: String?,
        var costPrice: String?,
        var discountPrice: String?,
        var discount: String?,
        var listPicutre: String?,
        var quantity: String?,
        var productId: String?,
        var categoryId: String?,
        var activityCode: String?,
        var killCode: String?,
        var killPrice: String?,
        var descript: String?,
        var manyColor: String?,
        var insureList: ArrayList<NiceProductConfirmOrderResponse.Insure>?,
        var myItemType: Int = GOODS
    ) : MultiItemEntity {
        /**
         * The value comes from myItemType, which defaults to GOODS (0) unless the caller sets it,
         * for example to FINAL (1).
         */
        override fun getItemType(): Int = myItemType

        companion object {
            val GOODS = 0
            /**
             * The private setter lets other code read FINAL but never change it, so it stays 1
             * unless changed inside this companion.
             */
            var FINAL = 1
                private set
        }
    }
}
