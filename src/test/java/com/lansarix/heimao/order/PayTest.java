/*
 * Drives checkout in Robolectric from the confirm screen through each pay result screen, following
 * every step by starting the activity whose intent the previous screen launched. The Alipay and
 * WeChat answers come from the two shadows' static paid flags. Unset, WeChat answers
 * user-cancelled and Alipay falls through to the real PayTask call, which these tests meet as a
 * failed payment. Each test raises a flag only around the step that pays and drops it in finally,
 * so a failed assertion cannot leave later tests paying. The server is made fresh once for the
 * class, not per test.
 */
package com.lansarix.heimao.order;

import static com.lansarix.heimao.order.Buyer.click;
import static com.lansarix.heimao.order.Buyer.next;
import static com.lansarix.heimao.order.Buyer.start;
import static com.lansarix.heimao.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.tools.PreferenceStore;
import com.lansarix.heimao.ui.activity.ChoosePayTypeActivity;
import com.lansarix.heimao.ui.activity.ConfirmOrderActivity;
import com.lansarix.heimao.ui.activity.OrderDetailActivity;
import com.lansarix.heimao.ui.activity.PayFailedActivity;
import com.lansarix.heimao.ui.activity.PaySuccessfullyActivity;
import com.lansarix.heimao.wxapi.WXPayEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 25–27: pay a purchase order with Alipay or WeChat, and pay an unpaid order again. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @BeforeClass
    public static void freshServer() {
        Shop.fresh();
    }

    /**
     * Every test logs in, adds an address and builds its own order again; the ¥1979.00 asserted
     * below is this order's total.
     */
    private static ConfirmOrderActivity confirm() {
        Buyer.login();
        Buyer.addAddress();
        return OrderTest.confirm("3001", "0", 0); // 1999.00 less the 20 coupon
    }

    @Test
    public void alipayPaidShowsSuccessThenOrder() {
        ConfirmOrderActivity confirm = confirm();
        click(confirm, R.id.tv_go_pay);
        PaySuccessfullyActivity paid;
        // The paid flag covers only the start of the screen the pay tap launched, and finally
        // clears it even if that start throws, since the static flag outlives this test.
        ShadowPaidPayTask.paid = true;
        try {
            paid = start(PaySuccessfullyActivity.class, next(confirm));
        } finally {
            ShadowPaidPayTask.paid = false;
        }
        click(paid, R.id.tv_show_order);
        // getNextStartedActivity takes the intent the success screen started when its show-order
        // button was pressed; it must name the detail screen and carry a non-empty order id.
        Intent detail = shadowOf(paid).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("key_order_id").length() > 0);
    }

    @Test
    public void wechatPayShowsItsResultAndClearsTheSavedOrder() {
        ConfirmOrderActivity confirm = confirm();
        // Picking WeChat before paying sends the pay tap through the proxied IWXAPI, whose sendReq
        // answers user-cancelled while the paid flag is unset.
        click(confirm, R.id.ll_wechat_pay);
        click(confirm, R.id.tv_go_pay);
        WXPayEntryActivity unpaid = start(WXPayEntryActivity.class, next(confirm));
        // Given that cancelled response, the entry screen launches the failed screen, where the
        // amount and the cleared saved pay info are checked.
        PayFailedActivity failed = start(PayFailedActivity.class, next(unpaid));
        assertEquals("¥1979.00", text(failed, R.id.tv_order_money)); // the order saved before WeChat opened
        assertEquals("", PreferenceStore.INSTANCE.getString("shared_key_wechat_pay_info"));

        // The retry from the failed screen picks WeChat again and pays with the flag raised,
        // passing the success answer through a new entry screen to the success screen; the saved
        // pay info must be empty afterwards too.
        click(failed, R.id.ll_wechat_pay);
        ShadowWeChatPay.paid = true;
        try {
            click(failed, R.id.tv_go_pay);
            start(PaySuccessfullyActivity.class, next(start(WXPayEntryActivity.class, next(failed))));
        } finally {
            ShadowWeChatPay.paid = false;
        }
        assertEquals("", PreferenceStore.INSTANCE.getString("shared_key_wechat_pay_info"));
    }

    @Test
    public void unpaidOrderIsPaidAgainFromFailedScreenAndOrderDetail() {
        ConfirmOrderActivity confirm = confirm();
        click(confirm, R.id.tv_go_pay);
        PayFailedActivity failed = start(PayFailedActivity.class, next(confirm));
        click(failed, R.id.tv_go_pay); // retry with Alipay
        // Both Alipay attempts fail, so a second failed screen appears; its order number is kept
        // so the choose screen reached later from the order detail can be checked against it.
        PayFailedActivity again = start(PayFailedActivity.class, next(failed));
        String orderNo = text(again, R.id.tv_order_no);

        click(again, R.id.tv_display_order);
        OrderDetailActivity detail = start(OrderDetailActivity.class, shadowOf(again).getNextStartedActivity());
        // The detail gets 1500 ms of Shop.run before its right button is tapped.
        Shop.run(1500);
        click(detail, R.id.tv_right_btn); // 去付款
        ChoosePayTypeActivity choose = start(ChoosePayTypeActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(orderNo, text(choose, R.id.tv_order_no));
        assertEquals("¥1979.00", text(choose, R.id.tv_order_money));
        click(choose, R.id.tv_go_pay);
        // The third attempt, again without the paid flag, ends on a failed screen showing the same
        // ¥1979.00.
        assertEquals("¥1979.00", text(start(PayFailedActivity.class, next(choose)), R.id.tv_order_money));
    }
}
