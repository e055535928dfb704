/*
 * Turns RecommendResponse.Goods and RecommendResponse.ActivityKill items into ProductDetailRequest
 * objects and always tags them with the NICE_PRODUCT search type.
 */
package com.lansarix.heimao.bean.convert;

import com.lansarix.heimao.bean.request.ProductDetailRequest;
import com.lansarix.heimao.bean.response.RecommendResponse;
import com.lansarix.heimao.enums.SearchGoodsTypeEnum;

public final class ProductRequestConvert {
    public static ProductRequestConvert INSTANCE = new ProductRequestConvert();

    private ProductRequestConvert() {
    }

    /**
     * Null goods yields a request with null grmId and killCode, yet the type argument is set
     * unconditionally.
     */
    public static final ProductDetailRequest goodsToProductRequestConvert(RecommendResponse.Goods goods) {
        return new ProductDetailRequest(
                goods != null ? goods.getGrmId() : null,
                SearchGoodsTypeEnum.NICE_PRODUCT.getType(),
                goods != null ? goods.getKillCode() : null
        );
    }

    /**
     * Same mapping from an ActivityKill. Both paths pass the same fixed type, so the request does
     * not record which source it came from.
     */
    public static final ProductDetailRequest killToProductRequestConvert(RecommendResponse.ActivityKill activityKill) {
        return new ProductDetailRequest(
                activityKill != null ? activityKill.getGrmId() : null,
                SearchGoodsTypeEnum.NICE_PRODUCT.getType(),
                activityKill != null ? activityKill.getKillCode() : null
        );
    }
}
