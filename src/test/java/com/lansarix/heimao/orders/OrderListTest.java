/*
 * Drives the order list reached from Mine through the Orders helpers. Each test first builds its
 * orders and status changes on the server, then checks rows, dialogs, toasts and the status the
 * server stores. The list helpers measure and lay out the RecyclerView on every call, so rows can
 * be found after each reload, and row counts come from the adapter's order list rather than from
 * laid-out views. Actions are followed by Shop.run with a duration so the request and the list
 * reload finish before anything is read.
 */
package com.lansarix.heimao.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.activity.MyOrderActivity;
import com.lansarix.heimao.ui.activity.OrderDetailActivity;
import com.lansarix.heimao.ui.adapter.OrderAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 29 and 31–34 from the order list: tabs by status, cancel, delete, confirm receipt / remind, reorder. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    /**
     * Each test starts from a reset shop with the user logged in again.
     */
    @Before
    public void setUp() {
        Shop.reset();
        Orders.login();
    }

    /** Mine › an order entry opens MyOrderActivity; returns it once its list has loaded. */
    private MyOrderActivity openOrders(MainActivity main, int entry) {
        // The entry id decides which tab the order screen opens on, e.g. ll_wait_pay shows only
        // unpaid orders.
        main.findViewById(entry).performClick();
        return Orders.next(main, MyOrderActivity.class);
    }

    /**
     * The list is measured at 1080 by 4000 pixels and laid out on every call, so lower rows are
     * bound and rows rebound after a reload are current; without a layout,
     * findViewHolderForAdapterPosition returns null.
     */
    static RecyclerView list(MyOrderActivity orders) {
        RecyclerView rv = orders.findViewById(R.id.rv_order);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static View row(MyOrderActivity orders, int position) {
        return list(orders).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts the adapter's order list, so orders outside the laid-out area still count, as the 11
     * orders in the paging test need.
     */
    static int rows(MyOrderActivity orders) {
        return ((OrderAdapter) list(orders).getAdapter()).getOrderList().size();
    }

    private static String status(MyOrderActivity orders, int position) {
        return ((TextView) row(orders, position).findViewById(R.id.tv_status)).getText().toString();
    }

    /**
     * Finds the tab inside the tab strip whose text equals the title, taps it and gives the reload
     * 500 ms.
     */
    private static void clickTab(MyOrderActivity orders, String title) {
        Orders.text(orders.findViewById(R.id.mi_tabs), title).performClick();
        Shop.run(500);
    }

    private static void click(MyOrderActivity orders, int position, int button) {
        row(orders, position).findViewById(button).performClick();
        Shop.run(300);
    }

    /**
     * Confirms the newest alert dialog; the following 1000 ms cover both the request and the list
     * reload.
     */
    private static void answerYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.run(1000); // the action, then the list reload
    }

    @Test
    public void tabsListOrdersByStatus() {
        // One order stays unpaid and one is cancelled on the server, so the pending tab shows one
        // row and All shows both.
        Orders.niceOrder("1001");
        String canceled = Orders.niceOrder("3001");
        Shop.post("hmInfo/rentCancelOrder", Orders.order(canceled));

        MyOrderActivity orders = openOrders(Orders.mine(), R.id.ll_wait_pay);
        assertEquals(1, rows(orders));
        assertEquals("待付款", status(orders, 0));
        assertEquals("去支付", ((TextView) row(orders, 0).findViewById(R.id.tv_btn_right)).getText().toString());
        assertEquals("自营 华为 Mate 20 亮黑色 6GB+128GB", ((TextView) row(orders, 0).findViewById(R.id.tv_title)).getText().toString()); // tag, name, spec

        clickTab(orders, "已取消");
        assertEquals(1, rows(orders));
        assertEquals("已取消", status(orders, 0));
        // A cancelled row shows its left button, the delete action tested below.
        assertEquals(View.VISIBLE, row(orders, 0).findViewById(R.id.tv_btn_left).getVisibility());

        clickTab(orders, "全部");
        assertEquals(2, rows(orders));
    }

    @Test
    public void cancelUnpaidOrAskRefundForPaid() {
        String unpaid = Orders.niceOrder("1001");
        MyOrderActivity orders = openOrders(Orders.mine(), R.id.ll_wait_pay);
        // On an unpaid order the left button asks to cancel; after confirming, the tab empties and
        // the server status reads 5.
        click(orders, 0, R.id.tv_btn_left);
        assertEquals("是否取消订单", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answerYes();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(orders));
        assertEquals("5", Orders.detail(unpaid).get("status").getAsString());

        String paid = Orders.niceOrder("3001");
        // A paid order sits in the to-receive tab as awaiting shipment; the same left button there
        // asks for a refund, and that order also ends with status 5.
        Orders.pay(paid);
        clickTab(orders, "待收货");
        assertEquals("待发货", status(orders, 0));
        click(orders, 0, R.id.tv_btn_left);
        answerYes();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("退款"));
        assertEquals(0, rows(orders));
        assertEquals("5", Orders.detail(paid).get("status").getAsString());
    }

    @Test
    public void deleteCanceledOrderFromItsDetail() {
        String id = Orders.niceOrder("1001");
        Shop.post("hmInfo/rentCancelOrder", Orders.order(id));
        MyOrderActivity orders = openOrders(Orders.mine(), R.id.ll_canceled);
        assertEquals("删除订单", ((TextView) row(orders, 0).findViewById(R.id.tv_btn_left)).getText().toString());
        // The delete starts from the detail the row opens, not from the row's own button.
        row(orders, 0).performClick();
        OrderDetailActivity detail = Orders.next(orders, OrderDetailActivity.class);
        detail.findViewById(R.id.tv_left_btn).performClick();
        assertEquals("确定要删除吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answerYes();
        assertTrue(detail.isFinishing()); // the detail of a deleted order closes
        assertEquals(0, rows(orders)); // and the list it came from reloads
    }

    @Test
    public void remindDeliveryThenConfirmReceipt() {
        // One order is only paid and one is paid and shipped; in the to-receive tab the shipped
        // one is row 0 and the paid one row 1.
        String paid = Orders.niceOrder("1001");
        Orders.pay(paid);
        String shipped = Orders.niceOrder("3001");
        Orders.pay(shipped);
        Orders.ship(shipped);
        MyOrderActivity orders = openOrders(Orders.mine(), R.id.ll_wait_received);
        assertEquals("卖家已发货", status(orders, 0));
        assertEquals("待发货", status(orders, 1));

        // The right button on the paid-only row reminds the seller and shows a message dialog that
        // is only dismissed; the paid order's status 1 checked below shows this changed nothing.
        click(orders, 1, R.id.tv_btn_right);
        assertEquals("已提醒卖家尽快发货", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // On the shipped row the right button confirms receipt; afterwards only the paid order
        // remains, the shipped one has status 3 and the paid one keeps 1.
        click(orders, 0, R.id.tv_btn_right);
        assertEquals("确认已收到商品吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answerYes();
        assertEquals(1, rows(orders));
        assertEquals("3", Orders.detail(shipped).get("status").getAsString());
        assertEquals("1", Orders.detail(paid).get("status").getAsString());
    }

    @Test
    public void reorderPutsGoodsInCartAndShowsIt() {
        String id = Orders.niceOrder("3001");
        Shop.post("hmInfo/rentCancelOrder", Orders.order(id));
        MainActivity main = Orders.mine();
        MyOrderActivity orders = openOrders(main, R.id.ll_canceled);
        assertEquals("再次购买", ((TextView) row(orders, 0).findViewById(R.id.tv_btn_right)).getText().toString());
        // Reorder plus another 300 ms (600 ms in all) must close the order screen, switch the main
        // screen to the cart tab and put goods 3001 in the server's cart.
        click(orders, 0, R.id.tv_btn_right);
        Shop.run(300);
        assertTrue(orders.isFinishing());
        assertTrue(Orders.cartTab(main));
        assertTrue(Shop.post("hmSuperiorApi/queryShopCartList", new com.google.gson.JsonObject()).toString().contains("\"grmId\":\"3001\""));
    }

    /** Load-more: a page whose request fails is offered again (footer tap) instead of being skipped. */
    @Test
    public void failedNextPageIsAskedAgain() {
        // Eleven orders are created; the retried page must bring the count to all 11 rows.
        for (int i = 0; i < 11; i++) Orders.niceOrder("3001");
        MyOrderActivity orders = openOrders(Orders.mine(), R.id.ll_all_order);
        RecyclerView list = orders.findViewById(R.id.rv_order);
        // Only the next order-list request fails, and that is the one the load-more sends, so the
        // footer shows the retry text.
        Shop.server().failNext("hmInfo/queryOrderList");
        Shop.loadMore(list);
        View footer = Shop.footer(list);
        assertEquals("加载失败，请点我重试", Shop.text(footer, android.R.id.text1));
        // Tapping the footer asks for the same page again; 11 rows after 1500 ms show that the
        // failed page was not skipped.
        footer.performClick();
        Shop.run(1500);
        assertEquals(11, rows(orders));
    }
}
