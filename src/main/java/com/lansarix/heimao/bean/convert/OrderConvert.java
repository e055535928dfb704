/*
 * Maps order data from two sources into three client-side shapes: OrderCommentData,
 * SubmitNiceProductOrderResponse and LogisticsInfo. One source is an OrderDetailResponse with its
 * OrderDetail and Goods list; the other is an OrderListResponse.OrderInfo with its OrderGoods
 * list. Every method is static and keeps no state. Each method accepts a null input or a null
 * nested list and yields nulls or an empty list. The conversions that build one object from a
 * goods list read only its first entry.
 */
package com.lansarix.heimao.bean.convert;

import com.lansarix.heimao.bean.LogisticsInfo;
import com.lansarix.heimao.bean.OrderCommentData;
import com.lansarix.heimao.bean.response.OrderDetailResponse;
import com.lansarix.heimao.bean.response.OrderDetailResponse.Goods;
import com.lansarix.heimao.bean.response.OrderDetailResponse.OrderDetail;
import com.lansarix.heimao.bean.response.OrderListResponse.OrderInfo;
import com.lansarix.heimao.bean.response.OrderListResponse.OrderInfo.OrderGoods;
import com.lansarix.heimao.bean.response.SubmitNiceProductOrderResponse;

import java.util.ArrayList;

public final class OrderConvert {
    public static OrderConvert INSTANCE = new OrderConvert();

    private OrderConvert() {
    }

    /**
     * Produces one OrderCommentData per Goods, in list order. A null response or null goods list
     * gives an empty list rather than null, so callers can iterate without checks. Each element
     * must be non-null, since it is dereferenced directly.
     */
    public static final ArrayList<OrderCommentData> orderDetailCommentConvert(OrderDetailResponse orderDetailResponse) {
        ArrayList<OrderCommentData> orderCommentDatas = new ArrayList<>();
        if (orderDetailResponse != null) {
            ArrayList<Goods> goodslist = orderDetailResponse.getGoodslist();
            if (goodslist != null) {
                for (Goods goods : goodslist) {
                    orderCommentDatas.add(new OrderCommentData(
                            goods.getId(),
                            goods.getGrmId(),
                            goods.getDetailTigs(),
                            goods.getPictureUrl(),
                            goods.getSource(),
                            goods.getManyColor(),
                            goods.getCommentStatus()
                    ));
                }
            }
        }
        return orderCommentDatas;
    }

    /**
     * Unlike orderListConvert, every field here comes from the OrderDetail itself, including
     * acceptAddress and source, so no goods list is read.
     */
    public static final SubmitNiceProductOrderResponse orderDetailConvert(OrderDetail orderDetail) {
        return new SubmitNiceProductOrderResponse(
                orderDetail != null ? orderDetail.getGrmId() : null,
                orderDetail != null ? orderDetail.getId() : null,
                orderDetail != null ? orderDetail.getBillNo() : null,
                orderDetail != null ? orderDetail.getPayAmount() : null,
                orderDetail != null ? orderDetail.getAcceptAddress() : null,
                orderDetail != null ? orderDetail.getSource() : null
        );
    }

    public static final LogisticsInfo orderDetailToLogisticsConvert(OrderDetailResponse orderDetailResponse) {
        ArrayList<OrderDetailResponse.Goods> goodslist;
        Goods goods;
        // The chain stops at the first null, but an empty goods list is not guarded: get(0) on an
        // empty ArrayList throws IndexOutOfBoundsException, so a non-empty list is assumed. The
        // assignments inside the condition set goodslist and goods only when the earlier checks
        // pass.
        String pictureUrl = (orderDetailResponse == null || (goodslist = orderDetailResponse.getGoodslist()) == null || (goods = goodslist.get(0)) == null) ? null : goods.getPictureUrl();
        // Status and tracking number come from the order-level detail, while the picture comes
        // from the first item, so either side may be null independently.
        OrderDetail detailInfo = orderDetailResponse != null ? orderDetailResponse.getDetailInfo() : null;
        String status = detailInfo != null ? detailInfo.getStatus() : null;
        String trackNumber = detailInfo != null ? detailInfo.getTrackNumber() : null;
        return new LogisticsInfo(pictureUrl, status, trackNumber);
    }

    /**
     * Same shape as orderDetailCommentConvert but over OrderGoods. The id placed in each
     * OrderCommentData is the goods entry's own id, not the order id.
     */
    public static final ArrayList<OrderCommentData> orderListCommentConvert(OrderInfo orderInfo) {
        ArrayList<OrderCommentData> orderCommentDatas = new ArrayList<>();
        if (orderInfo != null) {
            ArrayList<OrderGoods> goodsList = orderInfo.getGoodsList();
            if (goodsList != null) {
                for (OrderGoods orderGoods : goodsList) {
                    orderCommentDatas.add(new OrderCommentData(
                            orderGoods.getId(),
                            orderGoods.getGrmId(),
                            orderGoods.getDetailTigs(),
                            orderGoods.getPictureUrl(),
                            orderGoods.getSource(),
                            orderGoods.getManyColor(),
                            orderGoods.getCommentStatus()
                    ));
                }
            }
        }
        return orderCommentDatas;
    }

    /**
     * Mixes two levels: orderId, billNo and payAmount come from OrderInfo, while grmId,
     * acceptAddress and source come from the first OrderGoods. For example, an order with two
     * goods yields the grmId of goods 0 only.
     */
    public static final SubmitNiceProductOrderResponse orderListConvert(OrderInfo orderInfo) {
        ArrayList<OrderGoods> goodsList;
        OrderGoods orderGoods;
        String source = null;
        // Each first-item field repeats the full null chain and re-reads getGoodsList() every
        // time; the same non-empty precondition for get(0) applies.
        String grmId = (orderInfo == null || (goodsList = orderInfo.getGoodsList()) == null || (orderGoods = goodsList.get(0)) == null) ? null : orderGoods.getGrmId();
        String orderId = orderInfo != null ? orderInfo.getOrderId() : null;
        String billNo = orderInfo != null ? orderInfo.getBillNo() : null;
        String payAmount = orderInfo != null ? orderInfo.getPayAmount() : null;
        String acceptAddress = (orderInfo == null || (goodsList = orderInfo.getGoodsList()) == null || (orderGoods = goodsList.get(0)) == null) ? null : orderGoods.getAcceptAddress();
        // Written as a negated guard so that source keeps its initial null whenever any link in
        // the chain is missing.
        if (!(orderInfo == null || (goodsList = orderInfo.getGoodsList()) == null || (orderGoods = goodsList.get(0)) == null)) {
            source = orderGoods.getSource();
        }
        return new SubmitNiceProductOrderResponse(grmId, orderId, billNo, payAmount, acceptAddress, source);
    }

    /**
     * Here status is order-level but the tracking number comes from the first OrderGoods, the
     * reverse of orderDetailToLogisticsConvert, where the tracking number is read from the detail.
     */
    public static final LogisticsInfo orderListToLogisticsConvert(OrderInfo orderInfo) {
        ArrayList<OrderGoods> goodsList;
        OrderGoods orderGoods;
        String trackNumber = null;
        String pictureUrl = (orderInfo == null || (goodsList = orderInfo.getGoodsList()) == null || (orderGoods = goodsList.get(0)) == null) ? null : orderGoods.getPictureUrl();
        String status = orderInfo != null ? orderInfo.getStatus() : null;
        if (!(orderInfo == null || (goodsList = orderInfo.getGoodsList()) == null || (orderGoods = goodsList.get(0)) == null)) {
            trackNumber = orderGoods.getTrackNumber();
        }
        return new LogisticsInfo(pictureUrl, status, trackNumber);
    }

    /**
     * Builds a single comment entry for the whole order: the id is the order detail's id, and
     * every other field comes from the first goods entry, so later goods are ignored.
     */
    public static final OrderCommentData singleOrderDetailCommentConvert(OrderDetailResponse orderDetailResponse) {
        ArrayList<OrderDetailResponse.Goods> goodslist;
        Goods goods;
        // If detailInfo is null but goods exist, the result still carries the goods fields with a
        // null id.
        OrderDetail detailInfo = orderDetailResponse != null ? orderDetailResponse.getDetailInfo() : null;
        String id = detailInfo != null ? detailInfo.getId() : null;
        String grmId = (orderDetailResponse == null || (goodslist = orderDetailResponse.getGoodslist()) == null || (goods = goodslist.get(0)) == null) ? null : goods.getGrmId();
        String detailTigs = (orderDetailResponse == null || (goodslist = orderDetailResponse.getGoodslist()) == null || (goods = goodslist.get(0)) == null) ? null : goods.getDetailTigs();
        String pictureUrl = (orderDetailResponse == null || (goodslist = orderDetailResponse.getGoodslist()) == null || (goods = goodslist.get(0)) == null) ? null : goods.getPictureUrl();
        String source = (orderDetailResponse == null || (goodslist = orderDetailResponse.getGoodslist()) == null || (goods = goodslist.get(0)) == null) ? null : goods.getSource();
        String manyColor = (orderDetailResponse == null || (goodslist = orderDetailResponse.getGoodslist()) == null || (goods = goodslist.get(0)) == null) ? null : goods.getManyColor();
        String commentStatus = null;
        if (!(orderDetailResponse == null || (goodslist = orderDetailResponse.getGoodslist()) == null || (goods = goodslist.get(0)) == null)) {
            commentStatus = goods.getCommentStatus();
        }
        return new OrderCommentData(id, grmId, detailTigs, pictureUrl, source, manyColor, commentStatus);
    }

    /**
     * List-side counterpart of singleOrderDetailCommentConvert. It uses OrderInfo's orderId as the
     * id, whereas orderListCommentConvert gives each entry its goods id.
     */
    public static final OrderCommentData singleOrderListCommentConvert(OrderInfo orderInfo) {
        ArrayList<OrderGoods> goodsList;
        OrderGoods orderGoods;
        String orderId = orderInfo != null ? orderInfo.getOrderId() : null;
        String grmId = (orderInfo == null || (goodsList = orderInfo.getGoodsList()) == null || (orderGoods = goodsList.get(0)) == null) ? null : orderGoods.getGrmId();
        String detailTigs = (orderInfo == null || (goodsList = orderInfo.getGoodsList()) == null || (orderGoods = goodsList.get(0)) == null) ? null : orderGoods.getDetailTigs();
        String pictureUrl = (orderInfo == null || (goodsList = orderInfo.getGoodsList()) == null || (orderGoods = goodsList.get(0)) == null) ? null : orderGoods.getPictureUrl();
        String source = (orderInfo == null || (goodsList = orderInfo.getGoodsList()) == null || (orderGoods = goodsList.get(0)) == null) ? null : orderGoods.getSource();
        String manyColor = (orderInfo == null || (goodsList = orderInfo.getGoodsList()) == null || (orderGoods = goodsList.get(0)) == null) ? null : orderGoods.getManyColor();
        String commentStatus = null;
        if (!(orderInfo == null || (goodsList = orderInfo.getGoodsList()) == null || (orderGoods = goodsList.get(0)) == null)) {
            commentStatus = orderGoods.getCommentStatus();
        }
        return new OrderCommentData(orderId, grmId, detailTigs, pictureUrl, source, manyColor, commentStatus);
    }
}
