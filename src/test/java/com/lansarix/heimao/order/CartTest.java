/*
 * Checks the cart through real screens. Items are added from the goods detail, either directly or
 * through its spec sheet, and the cart tab is then read in MainActivity. The server is made fresh
 * once for the class, and each test logs in a new Buyer, so carts from different tests do not mix.
 * RecyclerViews are measured and laid out by hand so that their rows exist before they are tapped.
 * A selection toggled outside edit mode is sent to the server, while a check made in edit mode
 * stays local and drives the follow and delete actions.
 */
package com.lansarix.heimao.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.bean.request.ProductDetailRequest;
import com.lansarix.heimao.bean.response.CartResponse;
import com.lansarix.heimao.ui.activity.ConfirmOrderActivity;
import com.lansarix.heimao.ui.activity.GoodsInfoActivity;
import com.lansarix.heimao.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Jobs 19–21: add to cart from the goods detail and its spec sheet; the cart tab; its edit mode. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @BeforeClass
    public static void freshServer() {
        // Runs once for the whole class, so goods stock changes made by one test, such as the
        // sold-out case, stay on the server for later tests.
        Shop.fresh();
    }

    private static GoodsInfoActivity goods(String grmId) {
        Intent intent = new Intent().putExtra("key_goods_info_detail", new ProductDetailRequest(grmId, "0", null));
        GoodsInfoActivity goods = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
        // Polls up to 50 rounds until the goods detail has loaded its product attributes; the add
        // and spec-sheet buttons depend on them.
        for (int i = 0; i < 50 && goods.getProductAttribute() == null; i++) Shop.run(100);
        assertNotNull(goods.getProductAttribute());
        return goods;
    }

    /**
     * The quantity ends up as 1 + extra: each tap on the sheet's plus adds one, so extra 1 gives
     * 2.
     */
    private static void addToCart(String grmId, int extra) {
        GoodsInfoActivity goods = goods(grmId);
        goods.findViewById(R.id.ll_selected).performClick();
        // The spec sheet is a dialog, so its buttons are found through the latest dialog's decor
        // view rather than through the activity.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < extra; i++) sheet.findViewById(R.id.fl_goods_add).performClick();
        sheet.findViewById(R.id.tv_add_cart).performClick();
        Shop.run(800);
    }

    private static MainActivity cart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches Main to the cart tab and gives the cart time to load from the server.
        main.showCartTab();
        Shop.run(1500);
        return main;
    }

    /** The cart tab's own views (the home tab has an rv_goods too). */
    private static View cartView(MainActivity main) {
        return main.getCartFragment().getView();
    }

    private static String text(MainActivity main, int id) {
        return ((android.widget.TextView) cartView(main).findViewById(id)).getText().toString();
    }

    private static void click(MainActivity main, int id) {
        cartView(main).findViewById(id).performClick();
    }

    private static RecyclerView goodsList(MainActivity main) {
        RecyclerView rv = cartView(main).findViewById(R.id.rv_goods);
        // RecyclerView creates child rows only on layout, so the list is measured and laid out
        // 5000 pixels tall to bind every row before getChildAt is called.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    @Test
    public void addToCartNeedsLoginThenLandsInCart() {
        Shop.server();
        com.lansarix.heimao.App.Companion.setUSER_INFO(null);
        GoodsInfoActivity guest = goods("1001");
        guest.findViewById(R.id.tv_add_cart).performClick();
        // A guest's add-to-cart starts the login screen instead of adding anything.
        assertEquals("com.lansarix.heimao.ui.activity.LoginActivity", shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        Buyer.login();
        GoodsInfoActivity goods = goods("1001");
        goods.findViewById(R.id.tv_add_cart).performClick();
        Shop.run(800);
        assertTrue(ShadowToast.showedToast("加入购物车成功"));
        // Adding 3001 last puts it first in the cart, since the cart lists the newest item first.
        addToCart("3001", 1); // spec sheet, quantity 2

        MainActivity main = cart();
        RecyclerView rv = goodsList(main);
        assertEquals(2, rv.getAdapter().getItemCount());
        // newest first: 小米 8 × 2, then Mate 20 × 1
        assertEquals("2", ((android.widget.TextView) rv.getChildAt(0).findViewById(R.id.tv_goods_nums)).getText().toString());
        // 7997.00 = 2 × 1999.00 for 3001 + 3999.00 for 1001.
        assertEquals("¥7997.00", text(main, R.id.tv_total_money));
    }

    private static View row(MainActivity main, int i) {
        return goodsList(main).getChildAt(i);
    }

    @Test
    public void quantitySelectTotalAndCheckOut() {
        Buyer.login();
        addToCart("1001", 0);
        addToCart("3001", 0);
        MainActivity main = cart();
        // One of each: 3999.00 + 1999.00 = 5998.00.
        assertEquals("¥5998.00", text(main, R.id.tv_total_money));
        row(main, 0).findViewById(R.id.fl_goods_add).performClick(); // 小米 8: 1 → 2
        Shop.run(1500);
        assertEquals("2", ((android.widget.TextView) row(main, 0).findViewById(R.id.tv_goods_nums)).getText().toString());
        assertEquals("¥7997.00", text(main, R.id.tv_total_money));
        row(main, 0).findViewById(R.id.fl_goods_minus).performClick();
        Shop.run(1500);
        // Outside edit mode this tap changes the item's check-out selection on the server, so only
        // 1001's 3999.00 is counted afterwards.
        row(main, 0).findViewById(R.id.ll_choose).performClick(); // deselect 小米 8 on the server
        Shop.run(1500);
        assertEquals("¥3999.00", text(main, R.id.tv_total_money));

        click(main, R.id.tv_pay);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        // Only the items still selected are passed on to order confirmation.
        ArrayList<CartResponse.CartGoods> picked = next.getParcelableArrayListExtra("key_goods_list");
        assertEquals(1, picked.size());
        assertEquals("1001", picked.get(0).getGrmId());

        // Choose-all selects 3001 again, so the total goes back to 5998.00.
        click(main, R.id.ll_choose_all); // all selected again
        Shop.run(1500);
        assertEquals("¥5998.00", text(main, R.id.tv_total_money));
    }

    @Test
    public void editModeFollowsAndDeletesChecked() {
        Buyer.login();
        addToCart("1001", 0);
        addToCart("3001", 0);
        MainActivity main = cart();
        click(main, R.id.tv_edit);
        // Edit mode turns the edit button into its done label.
        assertEquals("完成", text(main, R.id.tv_edit));
        click(main, R.id.tv_delete);
        // Deleting with nothing checked only shows a prompt.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        row(main, 0).findViewById(R.id.ll_choose).performClick(); // check 小米 8 locally
        click(main, R.id.tv_follow);
        Shop.run(800);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        click(main, R.id.tv_delete);
        // Delete asks for confirmation first; the server is told only after the positive button is
        // pressed.
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.run(1500);
        assertEquals(1, goodsList(main).getAdapter().getItemCount());
        // With 3001 deleted, only 1001 is left.
        assertEquals("¥3999.00", text(main, R.id.tv_total_money));
    }

    @Test
    public void soldOutGoodsGoToInvalidListAndAreCleared() {
        // This user's phone is kept so the same account can be logged in again after another user
        // has emptied the stock.
        String other = Buyer.login();
        addToCart("1003", 0);
        Buyer.login(); // someone else buys all 8 left
        Buyer.addAddress();
        // Seven extra taps make a quantity of 8, which buys all of 1003 and makes it invalid in
        // the first user's cart.
        ConfirmOrderActivity confirm = OrderTest.confirm("1003", "0", 7);
        confirm.findViewById(R.id.tv_go_pay).performClick();
        Buyer.next(confirm);

        Buyer.login(other);
        MainActivity main = cart();
        // The invalid goods have their own list, which is laid out by hand like the main list.
        RecyclerView invalid = cartView(main).findViewById(R.id.rv_invalid_goods);
        invalid.measure(0, 0);
        invalid.layout(0, 0, 1080, 3000);
        assertEquals(View.VISIBLE, invalid.getVisibility());
        invalid.getChildAt(1).findViewById(R.id.fl_goods_add).performClick(); // row 0, after the header
        Shop.run(800);
        // The server refuses the increase for goods that are out of stock.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        invalid.getChildAt(1).findViewById(R.id.fl_goods_minus).performClick(); // at 1: nothing to send
        click(main, R.id.tv_clear_invalid_goods);
        Shop.run(1500);
        // After clearing the invalid goods the cart has nothing left, so the empty view shows.
        assertEquals(View.VISIBLE, cartView(main).findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void editModeFollowsGoodsNotCheckedForCheckOut() {
        Buyer.login();
        addToCart("1001", 0);
        MainActivity main = cart();
        row(main, 0).findViewById(R.id.ll_choose).performClick(); // not for check-out (on the server)
        Shop.run(1500);
        click(main, R.id.tv_edit);
        // In edit mode the tap checks the row locally, which is separate from the check-out
        // selection the server already turned off; follow still works on the locally checked row.
        row(main, 0).findViewById(R.id.ll_choose).performClick(); // checked in edit mode
        click(main, R.id.tv_follow);
        Shop.run(800);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }
}
