/*
 * Checks the rules behind the goods detail against the test server that is reset before each test.
 * For goods 2001 under kill code K2001 it covers the seckill panel and its countdown, and what a
 * spec switch does to the grmId, kill code, price and stock. It also checks that quantity never
 * falls below one and that buying, cart, service and follow need a login. Screens are built
 * through Browse, and the spec sheet is driven with GoodsInfoTest.tapTag. Browse.advance moves the
 * main looper's clock so countdown text can be compared before and after.
 */
package com.lansarix.heimao.browse;

import static com.lansarix.heimao.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.bean.request.ProductDetailRequest;
import com.lansarix.heimao.ui.activity.GoodsInfoActivity;
import com.lansarix.heimao.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The rules the browsing jobs rest on: which price and seckill panel show, what a spec switch changes, the login gate. */
@RunWith(RobolectricTestRunner.class)
public class GoodsRulesTest {

    @Before
    public void start() {
        Shop.reset();
    }

    /** A closed detail page's seckill countdown stops: its clock no longer changes. */
    @Test
    public void closedDetailStopsItsSeckillCountdown() {
        Intent intent = new Intent().putExtra("key_goods_info_detail", new ProductDetailRequest("2001", "0", "K2001"));
        // The controller is kept so the test can take the activity through pause, stop and
        // destroy.
        ActivityController<GoodsInfoActivity> kill = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup();
        Shop.run(1500);
        kill.pause().stop().destroy();
        // The seconds text is read after destroy, then the clock moves 3000 ms; a running
        // countdown would change it, so equal text shows the timer stopped.
        String second = text(kill.get(), R.id.tv_start_second);
        Browse.advance(3000);
        assertEquals(second, text(kill.get(), R.id.tv_start_second));
    }

    @Test
    public void runningSeckillPriceAndSoldOutSpec() {
        GoodsInfoActivity kill = Browse.goods("2001", "0", "K2001");
        assertEquals(View.VISIBLE, kill.findViewById(R.id.ll_activity_kill_start).getVisibility());
        assertEquals(View.GONE, kill.findViewById(R.id.ll_activity_kill_unstart).getVisibility());
        // During a running seckill the normal price row is hidden, while tv_price and the total
        // for quantity 1 still show the seckill price of 4999.00.
        assertEquals(View.GONE, kill.findViewById(R.id.ll_price).getVisibility());
        assertEquals("4999.00", text(kill, R.id.tv_activity_kill_start_price));
        assertEquals("¥5999.00", text(kill, R.id.tv_activity_kill_start_old_price));
        assertEquals("4999.00", text(kill, R.id.tv_price));
        assertEquals("¥4999.00", text(kill, R.id.tv_total_money));
        String hour = text(kill, R.id.tv_start_hour);
        Browse.advance(1500);
        assertEquals("47", text(kill, R.id.tv_start_hour)); // a 48-hour seckill that started with the server
        assertTrue(!hour.isEmpty());

        // switching to the red spec leaves the seckill (its killCode is cleared): full price, and it is sold out
        kill.findViewById(R.id.ll_selected).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Colour tag 1 maps to grmId 2002, which has no seckill. The kill code empties, the price
        // returns to 5999.00, and with zero stock the buy button is disabled and a sold-out toast
        // shows.
        GoodsInfoTest.tapTag(sheet, 0, 1);
        assertEquals("2002", kill.request.getGrmId());
        assertEquals("", kill.request.getKillCode());
        assertEquals("5999.00", text(kill, R.id.tv_price));
        assertEquals(View.GONE, kill.findViewById(R.id.ll_activity_kill_start).getVisibility());
        assertEquals("商品已售罄", text(sheet.findViewById(android.R.id.content), R.id.tv_ok));
        assertFalse(kill.findViewById(R.id.tv_now_buy).isEnabled());
        assertEquals("该商品已售罄", Shop.toast());
        assertEquals("仅剩0件", text(kill, R.id.tv_sale));

        // and back to white: the seckill code and price return
        GoodsInfoTest.tapTag(sheet, 0, 0);
        assertEquals("2001", kill.request.getGrmId());
        assertEquals("K2001", kill.request.getKillCode());
        assertEquals("4999.00", text(kill, R.id.tv_price));
        assertTrue(kill.findViewById(R.id.tv_now_buy).isEnabled());
    }

    @Test
    public void specWithoutStockKeepsTheCurrentOneAndQuantityStaysAtLeastOne() {
        GoodsInfoActivity goods = Browse.goods("1003", "0", null);
        goods.findViewById(R.id.ll_selected).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Goods 1003 is 8GB+256GB, so choosing black in that memory asks for a spec with no stock;
        // the grmId stays 1003.
        GoodsInfoTest.tapTag(sheet, 0, 0); // 亮黑色 with 8GB+256GB: no such spec
        assertEquals("该规格暂无货", Shop.toast());
        assertEquals("1003", goods.request.getGrmId());
        // The sheet's loading spinner must be hidden again after the failed switch.
        assertEquals(View.GONE, sheet.findViewById(R.id.pb_loading).getVisibility());

        // Minus at a quantity of 1 leaves it at 1, both in the sheet and in the activity's
        // quantity.
        sheet.findViewById(R.id.fl_goods_minus).performClick();
        Shop.run(100);
        assertEquals("1", text(sheet.findViewById(android.R.id.content), R.id.tv_goods_nums));
        assertEquals(1, goods.getQuantity());
    }

    @Test
    public void buyingCartAndServiceNeedLogin() {
        GoodsInfoActivity goods = Browse.goods("1001", "0", null);
        // Each of the four buttons must send a logged-out user to login. getNextStartedActivity
        // removes the intent it returns, so each check sees only that button's start.
        for (int id : new int[]{R.id.tv_add_cart, R.id.tv_now_buy, R.id.tv_contact_service, R.id.iv_follow_status}) {
            goods.findViewById(id).performClick();
            Shop.run(100);
            assertEquals(LoginActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
        }
        // Nothing beyond the four login starts was requested.
        assertEquals(null, shadowOf(goods).getNextStartedActivity());
    }
}
