/*
 * Checks two order-request rules without going through any screen: turning a recommended goods
 * item into a purchase-order goods item, and writing an installment request to a Parcel and
 * reading it back.
 */
package com.lansarix.heimao.order;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;
import com.lansarix.heimao.bean.convert.GoodsConvert;
import com.lansarix.heimao.bean.request.QueryInstallmentRequest;
import com.lansarix.heimao.bean.request.SubmitNiceProductOrderRequest;
import com.lansarix.heimao.bean.response.RecommendResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The order requests' rules: goods without insurance go into a purchase order; the installment request survives a parcel. */
@RunWith(RobolectricTestRunner.class)
public class OrderRequestRulesTest {

    @Test
    public void goodsWithoutInsuranceGoIntoThePurchaseOrder() {
        // Gson parses quantity from the JSON string "2"; the JSON has no insurance field.
        RecommendResponse.Goods goods = new Gson().fromJson("{\"grmId\":\"1001\",\"quantity\":\"2\",\"specification\":\"黑色\"}", RecommendResponse.Goods.class);
        ArrayList<SubmitNiceProductOrderRequest.Goods> order = GoodsConvert.INSTANCE.convert(new ArrayList<>(Arrays.asList(goods)));
        // The conversion turns quantity into the int 2 and leaves the last field null.
        assertEquals(Arrays.asList(new SubmitNiceProductOrderRequest.Goods("1001", 2, "黑色", null)), order);
    }

    @Test
    public void installmentRequestSurvivesAParcel() {
        QueryInstallmentRequest request = new QueryInstallmentRequest("C1", "B1", "12", "1001", "黑色", Arrays.asList("I1", "I2"));
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // The read position has to be rewound to the start, otherwise CREATOR reads from past the
        // written data.
        parcel.setDataPosition(0);
        assertEquals(request, QueryInstallmentRequest.CREATOR.createFromParcel(parcel));
    }
}
