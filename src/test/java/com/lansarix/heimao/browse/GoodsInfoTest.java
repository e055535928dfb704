/*
 * Exercises the goods detail screen and the screens it opens under Robolectric, against the test
 * server that Shop.reset restores before each test. It covers the detail's texts and web pages,
 * the spec sheet, the comment list, follow and share. Screens are opened through the Browse
 * helpers, which build the activity from its intent and wait on Shop.run for the replies. Ids such
 * as 1001, 3001 and 4001 pick server goods, and type "1" marks a lease item. Tests that need a
 * buyer log in with Browse.login, and the comments helper creates received, commented orders
 * through direct API posts before any screen opens.
 */
package com.lansarix.heimao.browse;

import static com.lansarix.heimao.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.ui.activity.AllCommentActivity;
import com.lansarix.heimao.ui.activity.GoodsInfoActivity;
import com.lansarix.heimao.ui.activity.LargeImageActivity;
import com.lansarix.heimao.ui.activity.LoginActivity;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.fragment.CartFragment;
import com.lansarix.heimao.ui.fragment.dialog.EnsureDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 14–18: goods detail, spec sheet, all comments, follow/unfollow and share, each reached from the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class GoodsInfoTest {

    @Before
    public void start() {
        Shop.reset();
    }



    @Test
    public void detailShowsPicturesPriceWarrantyPagesAndViewer() {
        // Main is built first so that the cart button at the end has a live Main whose current
        // fragment can be checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GoodsInfoActivity goods = Browse.goods("1001", "0", null);
        assertEquals("自营 华为 Mate 20", text(goods, R.id.tv_goods_title));
        assertEquals("3999.00", text(goods, R.id.tv_price));
        assertEquals("¥4299.00", text(goods, R.id.tv_old_price));
        assertEquals("180天质保", text(goods, R.id.tv_price_label));
        // Goods 1001 has no comments yet, so the count reads zero.
        assertEquals("查看0条评论", text(goods, R.id.tv_rate_count));
        // The current-spec line joins colour, memory and quantity, and the quantity starts at 1.
        assertEquals("亮黑色, 6GB+128GB, 1件", text(goods, R.id.tv_current_goods));

        // The detail pager holds two web pages: page i loads the commodity page with pageType i,
        // so the loop checks pageType=0 and pageType=1.
        ViewPager pages = goods.findViewById(R.id.vp_detail_content);
        for (int i = 0; i < 2; i++) {
            WebView web = ((FragmentPagerAdapter) pages.getAdapter()).getItem(i).getView().findViewById(R.id.wv_detail);
            assertEquals("http://www.mall.example/v2/views/hm/project/commodityInfo.html?fromApp=true&grmId=1001&type=0&pageType=" + i,
                    shadowOf(web).getLastLoadedUrl());
        }

        // The warranty row opens a dialog fragment, which is found by its tag after a short run.
        goods.findViewById(R.id.ll_insurance).performClick();
        Shop.run(200);
        assertNotNull(goods.getSupportFragmentManager().findFragmentByTag("EnsureDialogFragment"));

        // The banner is tapped with touch events, and the viewer must open on the first of the
        // goods' three pictures.
        Browse.tapBanner(goods.findViewById(R.id.vp_goods_imags));
        LargeImageActivity viewer = Browse.next(goods, LargeImageActivity.class);
        assertEquals("1 / 3", text(viewer, R.id.tv_current_index));

        // The cart icon returns to Main on its cart tab and closes the detail.
        goods.findViewById(R.id.iv_cart_1).performClick();
        Shop.run(200);
        assertTrue(main.nowFragment instanceof CartFragment);
        assertTrue(goods.isFinishing());
    }

    @Test
    public void specSheetSwitchesSpecQuantityAndShowsLeaseChoices() {
        GoodsInfoActivity goods = Browse.goods("1001", "0", null);
        goods.findViewById(R.id.ll_selected).performClick();
        // The spec sheet is a Dialog, so the newest dialog is the one just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("立即购买", text(sheet.findViewById(android.R.id.content), R.id.tv_ok));

        // Each tag changes the request's grmId: blue with 6GB+128GB is 1002, then blue with
        // 8GB+256GB is 1003.
        tapTag(sheet, 0, 1); // 宝石蓝
        assertEquals("1002", goods.request.getGrmId());
        tapTag(sheet, 1, 1); // 8GB+256GB
        assertEquals("1003", goods.request.getGrmId());
        // After the reload, the sheet's price line shows the new spec's unit price.
        assertEquals("¥4599.00", text(sheet.findViewById(android.R.id.content), R.id.tv_month_lease_money));

        // Two taps on plus, starting from the default of 1, give a quantity of 3.
        sheet.findViewById(R.id.fl_goods_add).performClick();
        sheet.findViewById(R.id.fl_goods_add).performClick();
        Shop.run(100);
        assertEquals("3", text(sheet.findViewById(android.R.id.content), R.id.tv_goods_nums));
        // Dismissing the sheet copies the chosen spec and quantity back to the detail, where the
        // total is 3 × 4599.00 = 13797.00.
        sheet.dismiss();
        Shop.run(100);
        assertEquals("宝石蓝, 8GB+256GB, 3件", text(goods, R.id.tv_current_goods));
        assertEquals("¥13797.00", text(goods, R.id.tv_total_money));

        // Goods 4001 of type 1 is a lease item. Its sheet shows confirm instead of buy, hides
        // add-to-cart, preselects the first lease period and checks both insurance options.
        GoodsInfoActivity lease = Browse.goods("4001", "1", null);
        assertEquals("1年质保", text(lease, R.id.tv_price_label));
        assertEquals("仅剩5件", text(lease, R.id.tv_sale));
        lease.findViewById(R.id.ll_selected).performClick();
        View content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("确定", text(content, R.id.tv_ok));
        assertEquals(View.GONE, content.findViewById(R.id.tv_add_cart).getVisibility());
        ViewGroup periods = content.findViewById(R.id.tag_lease_time);
        assertTrue(((android.widget.Checkable) periods.getChildAt(0)).isChecked());
        ViewGroup insurance = content.findViewById(R.id.tag_insurance);
        assertEquals(2, insurance.getChildCount());
        for (int i = 0; i < 2; i++) assertTrue(((android.widget.Checkable) insurance.getChildAt(i)).isChecked());
    }

    /** Taps the tag at this position in the sheet's attribute row and lets the switch and the reload finish. */
    static void tapTag(Dialog sheet, int row, int tag) {
        RecyclerView rows = sheet.findViewById(R.id.rv_goods_attribute);
        // The attribute list must be laid out before its view holders can be found.
        Browse.layout(rows);
        ViewGroup tags = rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tag_attribute);
        tags.getChildAt(tag).performClick();
        // 1500 ms covers both the switch request and the detail reload that the tap starts.
        Shop.run(1500);
    }

    @Test
    public void allCommentsOpenFromTheDetail() {
        // With no comments on 3001, the empty-comment row is the way in, and both counts read
        // zero.
        GoodsInfoActivity goods = Browse.goods("3001", "0", null);
        goods.findViewById(R.id.ll_empty_comment).performClick();
        AllCommentActivity comments = Browse.next(goods, AllCommentActivity.class);
        assertEquals("全部(0)", text(comments, R.id.tv_all));
        assertEquals("有图(0)", text(comments, R.id.tv_image));
        // Switching to the with-picture tab reloads the list, but its count stays zero.
        comments.findViewById(R.id.tv_image).performClick();
        Shop.run(1000);
        assertEquals("有图(0)", text(comments, R.id.tv_image));
    }

    /** A new buyer's received orders of this goods, each commented on, posted as the order and comment screens post them. */
    private static void comments(String grmId, int orders) {
        // A new buyer logs in first, because the posts below act for the logged-in user.
        Browse.login();
        // Each order is one unit of the goods, paid with payType 1, with no coupons, sent to the
        // buyer's address.
        JsonObject line = new JsonObject(), order = new JsonObject();
        line.addProperty("grmId", grmId);
        line.addProperty("quantity", 1);
        order.add("list", new JsonArray());
        order.getAsJsonArray("list").add(line);
        order.addProperty("payType", "1");
        order.add("couponsList", new JsonArray());
        order.addProperty("addressId", Shop.address());
        // A zero ship delay lets the detail request in the loop ship each order at once; the delay
        // is set back to 60 seconds at the end.
        Shop.server().shipDelaySeconds(0);
        for (int i = 0; i < orders; i++) {
            JsonObject id = new JsonObject();
            // Each order goes through submit, the payment-done page, detail, receipt confirmation
            // and a comment, in the order a buyer would reach them.
            id.addProperty("orderId", Shop.post("hmSuperiorApi/submitSuperiorOrder", order).get("orderId").getAsString());
            Shop.request("https://www.shop.example/v2/pay/h5/done?orderId=" + id.get("orderId").getAsString(), null);
            Shop.post("hmInfo/getOrderDetail", id); // ships it
            Shop.post("hmInfo/rentSureReceiving", id);
            id.addProperty("content", "很好用");
            Shop.post("hmUser/insertComment", id);
        }
        Shop.server().shipDelaySeconds(60);
    }

    /** All comments' load-more: a page whose request fails is offered again (footer tap) instead of being skipped. */
    @Test
    public void commentsPageThatFailedIsAskedAgain() {
        comments("3001", 6); // more than the screen holds
        GoodsInfoActivity goods = Browse.goods("3001", "0", null);
        // Once comments exist, the full comment row is the entry point, not the empty one.
        goods.findViewById(R.id.ll_all_comment).performClick();
        AllCommentActivity comments = Browse.next(goods, AllCommentActivity.class);
        Shop.failedLastPageLoadsOnTap((RecyclerView) comments.findViewById(R.id.rv_comment), "hmUser/queryComment");
    }

    @Test
    public void followAndUnfollowNeedLogin() {
        // Without a login, tapping follow only opens the login screen.
        GoodsInfoActivity goods = Browse.goods("3001", "0", null);
        goods.findViewById(R.id.iv_follow_status).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());

        // After login the same detail screen is reused, so the second tap sends the follow to the
        // server.
        Browse.login();
        goods.findViewById(R.id.iv_follow_status).performClick();
        Shop.run(1000);
        assertEquals("收藏成功", Shop.toast());
        assertTrue(goods.getFollowed());
        // A freshly loaded detail must read the follow back, so it was stored and not only changed
        // on the first screen.
        GoodsInfoActivity again = Browse.goods("3001", "0", null);
        assertTrue("the server keeps the follow", again.getFollowed());

        // Unfollowing is checked the same way: a toast on this screen, then the cleared state on a
        // third freshly loaded screen.
        again.findViewById(R.id.iv_follow_status).performClick();
        Shop.run(1000);
        assertEquals("取消成功", Shop.toast());
        assertFalse(again.getFollowed());
        assertFalse(Browse.goods("3001", "0", null).getFollowed());
    }

    @Test
    public void shareReportsSuccess() {
        GoodsInfoActivity goods = Browse.goods("1001", "0", null);
        // Share reports success through a toast.
        goods.findViewById(R.id.iv_share_1).performClick();
        Shop.run(200);
        assertEquals("分享成功", Shop.toast());
    }
}
