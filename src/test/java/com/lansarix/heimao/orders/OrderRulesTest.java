/*
 * Checks the order screens against the order-status rules, with each test starting from a reset
 * shop and a newly logged-in user. Two helpers turn the three action buttons of a list card or of
 * the detail screen into one "left|middle|right" string, with "-" for any button that is not
 * visible, so each rule is a single string comparison. List cards are built straight from
 * OrderInfo beans handed to OrderAdapter. The detail, pay and comment tests instead create real
 * orders on the server through Orders, drive the activities, and read the server's state back.
 */
package com.lansarix.heimao.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.bean.response.OrderListResponse.OrderInfo;
import com.lansarix.heimao.bean.response.OrderListResponse.OrderInfo.OrderGoods;
import com.lansarix.heimao.bean.response.SubmitNiceProductOrderResponse;
import com.lansarix.heimao.bean.response.SubmitOrderResponse;
import com.lansarix.heimao.ui.activity.ChoosePayTypeActivity;
import com.lansarix.heimao.ui.activity.H5PayActivity;
import com.lansarix.heimao.ui.activity.MyOrderActivity;
import com.lansarix.heimao.ui.activity.OrderCommentActivity;
import com.lansarix.heimao.ui.activity.OrderCommentListActivity;
import com.lansarix.heimao.ui.activity.OrderDetailActivity;
import com.lansarix.heimao.ui.adapter.OrderAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The order-status rules: which buttons each status shows (list and detail), pay by source, the multi-goods comment split, comment input checks. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @Before
    public void setUp() {
        // The reset comes first because Orders.login posts an address for the user it logs in, and
        // the order helpers later read the first address back from the server.
        Shop.reset();
        Orders.login();
    }

    /**
     * A hidden or gone button reads as "-", so a button's absence is asserted as plainly as its
     * label; a visible view is cast to TextView and must be one.
     */
    private static String shown(View v) {
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-";
    }

    /**
     * Joins the three labels in left, middle, right order with "|"; for example, with only the
     * right button visible the result is "-|-|" followed by its label.
     */
    private static String buttons(View root, int left, int middle, int right) {
        return shown(root.findViewById(left)) + "|" + shown(root.findViewById(middle)) + "|" + shown(root.findViewById(right));
    }

    /** The list card's buttons for an order of this status from this source ("0" 优品, "1" lease). */
    private static String listButtons(OrderDetailActivity host, String status, String source) {
        // The third argument is the source under test; the remaining goods fields are the same on
        // every call, since only status and source vary.
        OrderGoods goods = new OrderGoods("1", "1001", source, "黑色", "华为", null, "", "1", "1", "1", "0", "深圳", "SF1");
        // The fourth argument carries the status, and the single goods line is wrapped in a
        // mutable ArrayList.
        OrderInfo order = new OrderInfo("1", "B1", "1.00", status, "2019-01-01", new ArrayList<>(Arrays.asList(goods)));
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(new OrderAdapter(host, new ArrayList<>(Arrays.asList(order))));
        // A RecyclerView creates view holders only once it is measured and laid out, so this fixed
        // exact 1080x2000 pass is what makes position 0 available below; without it,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        return buttons(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_btn_left, R.id.tv_btn_middle, R.id.tv_btn_right);
    }

    @Test
    public void listButtonsFollowStatusAndSource() {
        // One detail activity, set up without an order id, is the context for every card built
        // below.
        OrderDetailActivity host = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        // Statuses "0" to "5" are walked for source "0", and for source "1" where the result
        // differs. Status "1" keeps the left cancel button only for source "0". Source "1" drops
        // every buy-again button, which leaves status "4" with none at all.
        assertEquals("取消订单|-|去支付", listButtons(host, "0", "0"));
        assertEquals("取消订单|-|提醒发货", listButtons(host, "1", "0"));
        assertEquals("-|-|提醒发货", listButtons(host, "1", "1"));
        assertEquals("查看物流|-|确认收货", listButtons(host, "2", "0"));
        assertEquals("-|再次购买|评价订单", listButtons(host, "3", "0"));
        assertEquals("-|-|评价订单", listButtons(host, "3", "1"));
        assertEquals("-|-|再次购买", listButtons(host, "4", "0"));
        assertEquals("-|-|-", listButtons(host, "4", "1"));
        assertEquals("删除订单|-|再次购买", listButtons(host, "5", "0"));
        assertEquals("删除订单|-|-", listButtons(host, "5", "1"));
    }

    private static String detailButtons(String orderId) {
        // The order id travels in the "key_order_id" extra; Shop.run(500) comes before the read,
        // so the buttons reflect the loaded detail and not the bare layout.
        Intent intent = new Intent().putExtra("key_order_id", orderId);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        Shop.run(500);
        // The detail screen uses its own button ids (tv_left_btn and so on), not the card's
        // tv_btn_left set.
        return buttons(detail.getWindow().getDecorView(), R.id.tv_left_btn, R.id.tv_middle_btn, R.id.tv_right_btn);
    }

    @Test
    public void detailButtonsFollowStatus() {
        // Each status is reached the way the server reaches it. A plain submit stays unpaid, pay
        // moves it on, and ship after pay gives shipped. receivedOrder runs pay, ship and receipt;
        // a comment on a received order gives the commented case, and a cancel request gives the
        // canceled one.
        String unpaid = Orders.niceOrder("1001");
        String paid = Orders.niceOrder("1001");
        Orders.pay(paid);
        String shipped = Orders.niceOrder("1001");
        Orders.pay(shipped);
        Orders.ship(shipped);
        String received = Orders.receivedOrder("1001");
        String commented = Orders.receivedOrder("1001");
        // The comment is posted straight to the server as the order-id object plus a content
        // field, without using the comment screen.
        com.google.gson.JsonObject p = Orders.order(commented);
        p.addProperty("content", "好");
        Shop.post("hmUser/insertComment", p);
        String canceled = Orders.niceOrder("1001");
        Shop.post("hmInfo/rentCancelOrder", Orders.order(canceled));

        // Unlike the list card, received and commented orders differ here: a received order offers
        // logistics in the middle and a comment on the right, while a commented order offers its
        // comments in the middle and moves logistics to the right.
        assertEquals("取消订单|-|去支付", detailButtons(unpaid));
        assertEquals("取消订单|-|提醒发货", detailButtons(paid));
        assertEquals("查看物流|-|确认收货", detailButtons(shipped));
        assertEquals("删除订单|查看物流|评价订单", detailButtons(received));
        assertEquals("删除订单|查看评价|查看物流", detailButtons(commented));
        assertEquals("删除订单|-|再次购买", detailButtons(canceled));
    }

    @Test
    public void payFromListGoesByOrderSource() {
        // The lease order is made first and the purchase order second; the test expects row 0 of
        // the wait-pay list to hold the purchase order and row 1 the lease order.
        String lease = Orders.leaseOrder("4001");
        String nice = Orders.niceOrder("1001");
        com.lansarix.heimao.ui.activity.MainActivity main = Orders.mine();
        main.findViewById(R.id.ll_wait_pay).performClick();
        MyOrderActivity orders = Orders.next(main, MyOrderActivity.class);

        // Paying a purchase order opens ChoosePayTypeActivity with a
        // SubmitNiceProductOrderResponse parcel, whose id and pay amount must match the server's
        // detail for that order.
        OrderListTest.row(orders, 0).findViewById(R.id.tv_btn_right).performClick();
        Intent choose = shadowOf(orders).getNextStartedActivity();
        assertEquals(ChoosePayTypeActivity.class.getName(), choose.getComponent().getClassName());
        SubmitNiceProductOrderResponse item = choose.getParcelableExtra("key_order_item_object");
        assertEquals(nice, item.getOrderId());
        assertEquals(Orders.detail(nice).get("payAmount").getAsString(), item.getPayAmount());

        // Paying a lease order instead needs a server answer first (hence Shop.run(800)), then
        // opens H5PayActivity directly with a pay URL that ends in that order's id.
        OrderListTest.row(orders, 1).findViewById(R.id.tv_btn_right).performClick();
        Shop.run(800);
        Intent h5 = shadowOf(orders).getNextStartedActivity();
        assertEquals(H5PayActivity.class.getName(), h5.getComponent().getClassName());
        SubmitOrderResponse pay = h5.getParcelableExtra("key_pay_object");
        assertEquals(lease, pay.getOrderId());
        assertTrue(pay.getUrl().endsWith("orderId=" + lease));
    }

    @Test
    public void multiGoodsOrderIsCommentedPerGoods() {
        // This is a received order with two goods lines, so the right detail button opens a
        // per-goods comment list; the single-goods test below goes straight to the comment screen
        // instead.
        String id = Orders.receivedOrder("1001", "3001");
        OrderDetailActivity detail = OrderDetailTest.openNewestOrder();
        detail.findViewById(R.id.tv_right_btn).performClick();
        OrderCommentListActivity list = Orders.next(detail, OrderCommentListActivity.class);
        RecyclerView goods = list.findViewById(R.id.rv_goods_list);
        // The list is laid out at a fixed size so that both goods rows get view holders.
        goods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        goods.layout(0, 0, 1080, 2000);
        assertEquals(2, goods.getAdapter().getItemCount());

        // Only the second goods (position 1) is commented, so the first can still be seen as
        // uncommented afterwards.
        goods.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_comment).performClick();
        Intent write = shadowOf(list).getNextStartedActivity();
        // The comment screen is built from the exact intent the list started, so it carries the
        // list's extras for that goods.
        OrderCommentActivity comment = Robolectric.buildActivity(OrderCommentActivity.class, write).setup().get();
        ((EditText) comment.findViewById(R.id.et_comment_content)).setText("第二件也好");
        comment.findViewById(R.id.tv_commit).performClick();
        Shop.run(1500);
        assertEquals("评价成功!", ShadowToast.getTextOfLatestToast());
        // Robolectric does not route activity results back on its own, so the comment screen's
        // result code and intent are handed to the list by hand before the list is laid out and
        // read again.
        shadowOf(list).receiveResult(write, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        goods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        goods.layout(0, 0, 1080, 2000);
        // Only row 1 switches to the commented label, while row 0 keeps its comment prompt; this
        // is the per-goods split.
        assertEquals("已评价", ((TextView) goods.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_comment)).getText().toString());
        assertEquals("晒单评价", ((TextView) goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment)).getText().toString());
        // The server files the comment under grmId 3001, and querying by order and grmId returns
        // the text typed above.
        com.google.gson.JsonObject q = Orders.order(id);
        q.addProperty("grmId", "3001");
        assertEquals("第二件也好", Shop.post("hmUser/queryCommentInfo", q).getAsJsonArray("info").get(0).getAsJsonObject().get("content").getAsString());
        // With one of its two goods commented, the order stays at status "3"; in the single-goods
        // test below, a comment moves the order to "4".
        assertEquals("3", Orders.detail(id).get("status").getAsString());
    }

    @Test
    public void commentRefusesEmptyTextTakesFiveHundred() {
        String id = Orders.receivedOrder("1001");
        OrderDetailActivity detail = OrderDetailTest.openNewestOrder();
        detail.findViewById(R.id.tv_right_btn).performClick();
        OrderCommentActivity comment = Orders.next(detail, OrderCommentActivity.class);
        EditText content = comment.findViewById(R.id.et_comment_content);

        // Whitespace-only text counts as empty. It gives the empty-content toast, and after
        // Shop.run(500) the order is still at "3", so nothing was submitted.
        content.setText("   ");
        comment.findViewById(R.id.tv_commit).performClick();
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
        Shop.run(500);
        assertEquals("3", Orders.detail(id).get("status").getAsString());

        StringBuilder text = new StringBuilder();
        // A comment of 500 characters is accepted: once it is submitted, the order moves from "3"
        // to "4".
        for (int i = 0; i < 500; i++) text.append('好');
        content.setText(text);
        comment.findViewById(R.id.tv_commit).performClick();
        Shop.run(1000);
        assertEquals("4", Orders.detail(id).get("status").getAsString());
    }
}
