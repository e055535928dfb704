/*
 * Checks order confirmation and payment through real screens. confirm opens a goods detail and
 * presses buy or lease. chooseCoupon drives ChooseCouponActivity and hands its result back with
 * receiveResult, because screens started for a result are only recorded, not run. A purchase
 * submit lands on PayFailedActivity, where the amount the server recorded is read. A lease goes
 * through the installment screen to the H5 cashier, and that page's link opens the order detail.
 * Coupons and stock persist across tests, since the server is made fresh only once for the class.
 */
package com.lansarix.heimao.order;

import static com.lansarix.heimao.order.Buyer.click;
import static com.lansarix.heimao.order.Buyer.next;
import static com.lansarix.heimao.order.Buyer.start;
import static com.lansarix.heimao.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.bean.request.ProductDetailRequest;
import com.lansarix.heimao.bean.response.SubmitOrderResponse;
import com.lansarix.heimao.ui.activity.AddAddressActivity;
import com.lansarix.heimao.ui.activity.AddressListActivity;
import com.lansarix.heimao.ui.activity.ChooseCouponActivity;
import com.lansarix.heimao.ui.activity.ConfirmByStagesOrderActivity;
import com.lansarix.heimao.ui.activity.ConfirmOrderActivity;
import com.lansarix.heimao.ui.activity.GoodsInfoActivity;
import com.lansarix.heimao.ui.activity.H5PayActivity;
import com.lansarix.heimao.ui.activity.OrderDetailActivity;
import com.lansarix.heimao.ui.activity.PayFailedActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 22–24 and 28: confirm a purchase order from the goods detail, choose its coupon, and the lease order through its H5 payment page. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @BeforeClass
    public static void freshServer() {
        Shop.fresh();
    }

    /** The goods detail's buy (or lease) button, with `extra` taps on the spec sheet's plus first. */
    static ConfirmOrderActivity confirm(String grmId, String type, int extra) {
        // Type "1" selects the lease button below, and any other type selects buy.
        Intent intent = new Intent().putExtra("key_goods_info_detail", new ProductDetailRequest(grmId, type, null));
        GoodsInfoActivity goods = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
        for (int i = 0; i < 50 && goods.getProductAttribute() == null; i++) Shop.run(100);
        // Quantity starts at 1, so extra 1 orders 2 units.
        for (int i = 0; i < extra; i++) goods.incrementQuantity();
        click(goods, "1".equals(type) ? R.id.tv_free_lease : R.id.tv_now_buy);
        // Fails unless the goods screen has started ConfirmOrderActivity.
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, shadowOf(goods).getNextStartedActivity());
        // Gives the confirm screen time to load its address, coupons and amounts.
        Shop.run(1500);
        return confirm;
    }

    static int chooseCoupon(ConfirmOrderActivity confirm, int... taps) {
        click(confirm, R.id.ll_choose_coupon);
        // Starting for a result is recorded both as a result request and as a plain start; the
        // plain one is drained on the next line so that a later next() does not return it.
        Intent asked = shadowOf(confirm).getNextStartedActivityForResult().intent;
        shadowOf(confirm).getNextStartedActivity(); // the same start, kept in both lists
        ChooseCouponActivity choose = start(ChooseCouponActivity.class, asked);
        assertEquals(View.VISIBLE, choose.findViewById(R.id.ll_ok).getVisibility()); // the OK bar shows on opening
        RecyclerView list = choose.findViewById(R.id.rv_coupon_list);
        // Laid out 3000 pixels tall so every coupon row exists before it is tapped by index.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        // Each tap is a row index; tapping the row already chosen clears the choice.
        for (int tap : taps) list.getChildAt(tap).performClick();
        click(choose, R.id.tv_ok);
        assertTrue(choose.isFinishing());
        // Delivers ChooseCouponActivity's result to the confirm screen, as the framework would
        // after it finishes.
        shadowOf(confirm).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // Returns how many coupons the list showed, so a caller can check the count.
        return list.getAdapter().getItemCount();
    }

    @Test
    public void purchaseOrderShowsAmountAndSubmits() {
        Buyer.login();
        ConfirmOrderActivity noAddress = confirm("1001", "0", 0);
        click(noAddress, R.id.tv_go_pay);
        // Submitting without an address is refused with a toast.
        assertEquals("收货地址不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        click(noAddress, R.id.rl_empty_address); // add one from here
        Intent asked = shadowOf(noAddress).getNextStartedActivityForResult().intent;
        shadowOf(noAddress).getNextStartedActivity();
        AddAddressActivity add = start(AddAddressActivity.class, asked);
        Buyer.fillAddress(add);
        // Hands the new address back to the confirm screen that asked for it.
        shadowOf(noAddress).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Shop.run(1500);
        assertEquals("张三", text(noAddress, R.id.tv_user_name));
        click(noAddress, R.id.tv_go_pay);
        // 3999.00 less the 20 coupon = 3979.00; the 300 coupon is not usable at this amount.
        assertEquals("¥3979.00", text(start(PayFailedActivity.class, next(noAddress)), R.id.tv_order_money));

        ConfirmOrderActivity confirm = confirm("1001", "0", 1); // 2 × 3999.00
        assertEquals("张三", text(confirm, R.id.tv_user_name));
        assertEquals("¥7998.00", text(confirm, R.id.tv_goods_price_total));
        // Only the 300 coupon is left, because the first order used the 20 one.
        assertEquals("1张可用", text(confirm, R.id.tv_coupon_can_use_num)); // the 20 one went to the first order
        assertEquals("-300.00", text(confirm, R.id.tv_coupon_amount));
        // 7998.00 less the preselected 300 = 7698.00.
        assertEquals("¥7698.00", text(confirm, R.id.tv_order_money_bottom));
        click(confirm, R.id.tv_go_pay);
        PayFailedActivity failed = start(PayFailedActivity.class, next(confirm)); // the Alipay stand-in answers unpaid
        assertEquals("¥7698.00", text(failed, R.id.tv_order_money)); // the server's amount of the order
    }

    /** Job 42: an address picked from the list, opened from the confirm screen, becomes the order's. */
    @Test
    public void addressPickedFromTheListGoesToTheOrder() {
        Buyer.login();
        Buyer.addAddress();
        Buyer.fillAddress(Robolectric.buildActivity(AddAddressActivity.class).setup().get(), "李四");
        ConfirmOrderActivity confirm = confirm("1001", "0", 0);
        // Picks whichever of the two addresses is not already shown, so the change can be seen.
        String other = "张三".equals(text(confirm, R.id.tv_user_name)) ? "李四" : "张三";
        click(confirm, R.id.rl_address);
        Intent asked = shadowOf(confirm).getNextStartedActivityForResult().intent;
        shadowOf(confirm).getNextStartedActivity();
        AddressListActivity list = start(AddressListActivity.class, asked);
        Shop.run(1500);
        RecyclerView rows = list.findViewById(R.id.rv_address_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 3000);
        // Rows are matched by name rather than by position, since the list order is not relied on.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (other.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) rows.getChildAt(i).performClick();
        }
        assertTrue(list.isFinishing());
        shadowOf(confirm).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(other, text(confirm, R.id.tv_user_name));
    }

    @Test
    public void chosenCouponChangesAmountHereAndOnTheServer() {
        Buyer.login();
        Buyer.addAddress();
        ConfirmOrderActivity confirm = confirm("1001", "0", 1);
        // Two coupons are offered, and row 1 is the 20 one: 7998.00 less 20 = 7978.00.
        assertEquals(2, chooseCoupon(confirm, 1)); // the 20 coupon instead of the 300 one
        assertEquals("-20.00", text(confirm, R.id.tv_coupon_amount));
        assertEquals("¥7978.00", text(confirm, R.id.tv_order_money_bottom));
        click(confirm, R.id.tv_go_pay);
        assertEquals("¥7978.00", text(start(PayFailedActivity.class, next(confirm)), R.id.tv_order_money));

        ConfirmOrderActivity again = confirm("1001", "0", 1); // the 20 coupon is used now
        // After the first order the 20 coupon is used, so only one coupon is left.
        assertEquals("1张可用", text(again, R.id.tv_coupon_can_use_num));
        chooseCoupon(again, 0); // tapping the chosen one again: no coupon
        // With no coupon the amount is the full 2 × 3999.00.
        assertEquals("¥7998.00", text(again, R.id.tv_order_money_bottom));
        click(again, R.id.tv_go_pay);
        assertEquals("¥7998.00", text(start(PayFailedActivity.class, next(again)), R.id.tv_order_money));
    }

    /** Job 23: a row tapped on the unusable tab is not chosen; back on the usable tab, OK returns the user's own choice (none). */
    @Test
    public void unusableCouponIsNotChosen() {
        Buyer.login();
        Buyer.addAddress();
        ConfirmOrderActivity confirm = confirm("1001", "0", 0); // 3999.00: the 20 coupon is usable, the 300 one is not
        click(confirm, R.id.ll_choose_coupon);
        Intent asked = shadowOf(confirm).getNextStartedActivityForResult().intent;
        shadowOf(confirm).getNextStartedActivity();
        ChooseCouponActivity choose = start(ChooseCouponActivity.class, asked);
        RecyclerView list = choose.findViewById(R.id.rv_coupon_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        list.getChildAt(0).performClick(); // the preselected 20 coupon: none now
        // On the unusable tab the tap on row 0 must not choose a coupon.
        choose.onUnusableTabClick();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        list.getChildAt(0).performClick();
        choose.onUsableTabClick();
        click(choose, R.id.tv_ok);
        shadowOf(confirm).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // No coupon is returned, so the order keeps its full 3999.00.
        assertEquals("¥3999.00", text(confirm, R.id.tv_order_money_bottom));
    }

    @Test
    public void leaseOrderGoesThroughStagesToH5Pay() {
        Buyer.login();
        Buyer.addAddress();
        // Type "1" uses the lease button and leads to the installment confirmation instead of
        // payment.
        ConfirmOrderActivity confirm = confirm("4001", "1", 0);
        click(confirm, R.id.tv_go_pay);
        ConfirmByStagesOrderActivity stages = start(ConfirmByStagesOrderActivity.class, next(confirm));
        Shop.run(1500);
        assertEquals("(每期30天)", text(stages, R.id.tv_by_stages_day));
        // 6999.00 less 30 % residual 2099.70 = 4899.30 financed: 408.28 a month + 1 % fee 48.99 + the 99 + 149 insurances over 12 months, 20.67
        assertEquals("¥477.94", text(stages, R.id.tv_every_date_payment));
        // 12 × 477.94 = 5735.28, less 300 = 5435.28.
        assertEquals("¥5435.28", text(stages, R.id.tv_need_total_money)); // 12 × 477.94 less the preselected 300 coupon
        // The residual 2099.70 is 30 % of 6999.00 and is repaid at the end of the lease.
        assertEquals("¥2099.70", text(stages, R.id.tv_timing_repay));
        click(stages, R.id.tv_now_payment);
        Intent pay = next(stages);
        assertEquals(H5PayActivity.class.getName(), pay.getComponent().getClassName());
        // The submitted order travels to the cashier as a Parcelable, carrying its id and page
        // URL.
        SubmitOrderResponse order = pay.getParcelableExtra("key_pay_object");

        // job 28: the H5 cashier page loads the order's url; its "me.html" link leads to the order detail
        H5PayActivity h5 = start(H5PayActivity.class, pay);
        WebView web = h5.findViewById(R.id.wv_h5);
        assertEquals(order.getUrl(), shadowOf(web).getLastLoadedUrl());
        assertTrue(order.getUrl().endsWith("/v2/pay/h5?orderId=" + order.getOrderId()));
        // The WebViewClient catches me.html instead of loading it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.shop.example/v2/views/hm/project/me.html");
        Intent detail = shadowOf(h5).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getOrderId(), detail.getStringExtra("key_order_id"));
        // Opening the order detail also closes the cashier, the installment screen and the confirm
        // screen.
        assertTrue(h5.isFinishing() && stages.isFinishing() && confirm.isFinishing());
    }
}
