package com.lansarix.heimao.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.activity.MyOrderActivity;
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

    @Before
    public void setUp() {
        Orders.reset();
        Orders.login();
    }

    /** Mine › an order entry opens MyOrderActivity; returns it once its list has loaded. */
    private MyOrderActivity openOrders(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        return Orders.next(main, MyOrderActivity.class);
    }

    static RecyclerView list(MyOrderActivity orders) {
        RecyclerView rv = orders.findViewById(R.id.rv_order);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static View row(MyOrderActivity orders, int position) {
        return list(orders).findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(MyOrderActivity orders) {
        return ((OrderAdapter) list(orders).getAdapter()).getOrderList().size();
    }

    private static String status(MyOrderActivity orders, int position) {
        return ((TextView) row(orders, position).findViewById(R.id.tv_status)).getText().toString();
    }

    private static void clickTab(MyOrderActivity orders, String title) {
        Orders.text(orders.findViewById(R.id.mi_tabs), title).performClick();
        Shop.run(500);
    }

    private static void click(MyOrderActivity orders, int position, int button) {
        row(orders, position).findViewById(button).performClick();
        Shop.run(300);
    }

    private static void answerYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.run(500);
    }

    @Test
    public void tabsListOrdersByStatus() {
        Orders.niceOrder("1001");
        String canceled = Orders.niceOrder("3001");
        Orders.post("hmInfo/rentCancelOrder", Orders.order(canceled));

        MyOrderActivity orders = openOrders(Orders.mine(), R.id.ll_wait_pay);
        assertEquals(1, rows(orders));
        assertEquals("待付款", status(orders, 0));
        assertEquals("去支付", ((TextView) row(orders, 0).findViewById(R.id.tv_btn_right)).getText().toString());

        clickTab(orders, "已取消");
        assertEquals(1, rows(orders));
        assertEquals("已取消", status(orders, 0));
        assertEquals(View.VISIBLE, row(orders, 0).findViewById(R.id.tv_btn_left).getVisibility());

        clickTab(orders, "全部");
        assertEquals(2, rows(orders));
    }
}
