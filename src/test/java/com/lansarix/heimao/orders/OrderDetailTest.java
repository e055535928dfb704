/*
 * Checks what the order detail and the screens it opens do, with server data set up through the
 * Orders helpers and Shop.post. Results are read back from views, started intents, dialogs, toasts
 * and server queries. Each test starts from a reset shop and a logged-in user. Most tests reach
 * the detail through Mine › all orders with openNewestOrder; others build a screen directly with
 * Robolectric.buildActivity and the extras it reads. Shop.run is called with a duration after each
 * step whose result must be waited for, and lists are measured and laid out before their view
 * holders are looked up.
 */
package com.lansarix.heimao.orders;

import static com.lansarix.heimao.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.ui.activity.AllCommentActivity;
import com.lansarix.heimao.ui.activity.CommentLargeImageActivity;
import com.lansarix.heimao.ui.activity.MyOrderActivity;
import com.lansarix.heimao.ui.activity.OrderCommentActivity;
import com.lansarix.heimao.ui.activity.OrderDetailActivity;
import com.lansarix.heimao.ui.activity.ShowLogisticsActivity;
import com.lansarix.heimao.ui.activity.ShowOrderCommentActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Jobs 30 and 35–37 from the order detail: number, service phone and chat, logistics, comment with a picture, view the comment. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /**
     * Reset runs before login, so each test logs in against the reset shop.
     */
    @Before
    public void setUp() {
        Shop.reset();
        Orders.login();
    }

    /** Mine › all orders › the newest order's card. */
    static OrderDetailActivity openNewestOrder() {
        // Row 0 is taken as the newest order; each test that calls this has created the order it
        // means to open last.
        Activity main = Orders.mine();
        main.findViewById(R.id.ll_all_order).performClick();
        MyOrderActivity orders = Orders.next(main, MyOrderActivity.class);
        OrderListTest.row(orders, 0).performClick();
        return Orders.next(orders, OrderDetailActivity.class);
    }


    @Test
    public void detailCopiesNumberAndReachesService() {
        // niceOrder leaves the order unpaid, so the detail shows the pending-payment status and a
        // countdown line starting with 请在; the bill number the screen must show comes from the
        // server's own detail.
        String id = Orders.niceOrder("1001");
        String billNo = Orders.detail(id).get("billNo").getAsString();
        OrderDetailActivity detail = openNewestOrder();
        assertEquals("待付款", text(detail, R.id.tv_order_status));
        assertEquals(billNo, text(detail, R.id.tv_order_number));
        assertTrue(text(detail, R.id.tv_order_status_detail).startsWith("请在"));

        // Copying shows a toast and puts the bill number as the first item of the clipboard's
        // primary clip.
        detail.findViewById(R.id.tv_copy_order_number).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(billNo, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The service phone row opens a sheet dialog; its call item starts an ACTION_DIAL intent,
        // which only opens the dialer with the number.
        detail.findViewById(R.id.ll_service_phone).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_call_service).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-00000000", dial.getData().toString());

        // The online service row starts MQConversationActivity; only the component name of the
        // started intent is checked.
        detail.findViewById(R.id.ll_service_online).performClick();
        assertEquals(MQConversationActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logisticsShowsWaybillAndTraces() {
        String id = Orders.niceOrder("1001");
        // Paying and then shipping puts the order in the shipped state, where the left button
        // becomes the logistics entry.
        Orders.pay(id);
        Orders.ship(id);
        OrderDetailActivity detail = openNewestOrder();
        assertEquals("卖家已发货", text(detail, R.id.tv_order_status));
        assertEquals("查看物流", text(detail, R.id.tv_left_btn));
        detail.findViewById(R.id.tv_left_btn).performClick();
        ShowLogisticsActivity logistics = Orders.next(detail, ShowLogisticsActivity.class);
        // The waybill must match the trackNumber in the server's order detail; the company, the
        // phone and the single trace row are checked as shown.
        assertEquals(Orders.detail(id).get("trackNumber").getAsString(), text(logistics, R.id.tv_waybill_number));
        assertEquals("顺丰速运", text(logistics, R.id.tv_deliver_company));
        assertEquals("95338", text(logistics, R.id.tv_official_phone));
        assertEquals(1, ((RecyclerView) logistics.findViewById(R.id.rv_logistics)).getAdapter().getItemCount());
    }

    @Test
    public void commentWithPictureFromPicker() throws Exception {
        // A received order offers the comment action on the right button.
        String id = Orders.receivedOrder("1001");
        OrderDetailActivity detail = openNewestOrder();
        assertEquals("评价订单", text(detail, R.id.tv_right_btn));
        detail.findViewById(R.id.tv_right_btn).performClick();
        OrderCommentActivity comment = Orders.next(detail, OrderCommentActivity.class);

        // Camera and storage permissions are granted on the application before the picture tile is
        // tapped.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView images = comment.findViewById(R.id.rv_img_list);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this findViewHolderForAdapterPosition would return null; position 0 is the tile that
        // opens the picker, and the count goes to 2 once one picture is added.
        images.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        images.layout(0, 0, 1080, 1000);
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pick = shadowOf(comment).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        // A real 8×8 PNG is written to the cache, so the Uri handed back points to a file that
        // exists.
        File photo = new File(comment.getCacheDir(), "photo.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's own next started activity is answered with RESULT_OK and the file Uri; the
        // picker must then finish itself with a result.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are passed back to the comment screen under the
        // original pick intent, which is how Robolectric delivers an activity result to its
        // caller.
        shadowOf(comment).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, images.getAdapter().getItemCount());

        // Tapping the fourth star is what the server later stores as level 4.
        comment.findViewById(R.id.iv_star_4).performClick();
        ((EditText) comment.findViewById(R.id.et_comment_content)).setText("屏幕清晰,物流很快");
        comment.findViewById(R.id.tv_commit).performClick();
        // After the commit and 1500 ms of Shop.run, the comment screen closes and the still-open
        // detail shows the commented status; the server's comment record is then read directly to
        // check the content, the level and a first picture.
        Shop.run(1500);
        assertEquals("评价成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isFinishing());
        assertEquals("已评价", text(detail, R.id.tv_order_status));
        JsonObject info = Shop.post("hmUser/queryCommentInfo", Orders.order(id)).getAsJsonArray("info").get(0).getAsJsonObject();
        assertEquals("屏幕清晰,物流很快", info.get("content").getAsString());
        assertEquals("4", info.get("level").getAsString());
        assertNotNull(info.get("picture0").getAsString());
    }

    /** Once the screen is closed, the payment countdown stops: its text stays as it was. */
    @Test
    public void countdownStopsWhenTheScreenCloses() {
        String id = Orders.niceOrder("1001");
        // The detail is built through an ActivityController and opened directly with the order id
        // extra, so the test can drive it through pause, stop and destroy.
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("key_order_id", id)).setup();
        Shop.run(600);
        String shown = text(c.get(), R.id.tv_order_status_detail);
        assertTrue(shown, shown.startsWith("请在"));
        // After destroy, three seconds of main looper time let any still-posted countdown tick
        // run; the text must still equal the one read before closing.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, text(c.get(), R.id.tv_order_status_detail));
    }

    /** The comment screen's picture viewer: after the second of four is removed, the counter and the next removal follow the picture shown. */
    @Test
    public void removingPicturesFollowsThePictureShown() {
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png", "/sdcard/c.png", "/sdcard/d.png"));
        // The viewer opens on index 1, the second of four paths.
        Intent intent = new Intent().putExtra("key_current_index", 1).putStringArrayListExtra("key_image_list", photos);
        CommentLargeImageActivity viewer = Robolectric.buildActivity(CommentLargeImageActivity.class, intent).setup().get();
        viewer.findViewById(R.id.ll_remove).performClick();
        // The test reads which page the pager shows after the removal instead of assuming one; the
        // counter must read that page one-based out of 3, e.g. page 1 gives 2 / 3.
        int shown = ((ViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem();
        assertEquals((shown + 1) + " / 3", text(viewer, R.id.tv_index));
        // The second removal takes the picture shown, and onBackPressed hands the remaining list
        // back as the result.
        viewer.findViewById(R.id.ll_remove).performClick();
        viewer.onBackPressed();
        // The expected list repeats both removals: with shown = 1, removing index 1 from a,b,c,d
        // leaves a,c,d, and removing index 1 again leaves a,d.
        photos.remove(1);
        photos.remove(shown);
        assertEquals(photos, shadowOf(viewer).getResultIntent().getStringArrayListExtra("key_image_list"));
    }

    @Test
    public void viewMyComment() {
        // The level 3 comment is stored straight through the server, so the detail opens on an
        // order that already has a comment and offers the view-comment middle button.
        String id = Orders.receivedOrder("1001");
        JsonObject p = Orders.order(id);
        p.addProperty("level", 3);
        p.addProperty("content", "还不错");
        Shop.post("hmUser/insertComment", p);
        OrderDetailActivity detail = openNewestOrder();
        assertEquals("查看评价", text(detail, R.id.tv_middle_btn));
        detail.findViewById(R.id.tv_middle_btn).performClick();
        ShowOrderCommentActivity show = Orders.next(detail, ShowOrderCommentActivity.class);
        assertEquals("还不错", text(show, R.id.tv_comment_content));
        // Level 3 gives the third star the pressed drawable and leaves the fourth star the plain
        // one, read back through each drawable's creating resource id.
        assertEquals(R.mipmap.icon_comment_star_pre, shadowOf(((android.widget.ImageView) show.findViewById(R.id.iv_star_3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_comment_star, shadowOf(((android.widget.ImageView) show.findViewById(R.id.iv_star_4)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Stores a comment for the order through the server, with content built from the level, e.g.
     * level 2 gives 2星, so a list row can be matched to its comment.
     */
    private static void comment(String orderId, int level) {
        JsonObject p = Orders.order(orderId);
        p.addProperty("level", level);
        p.addProperty("content", level + "星");
        Shop.post("hmUser/insertComment", p);
    }

    @Test
    public void allCommentsShowEachCommentsStars() {
        comment(Orders.receivedOrder("1001"), 5);
        // The extras name goods type 0, product P1 and grm id 1001, the same id the received
        // orders were made with.
        Intent goods = new Intent().putExtra("key_goods_type", "0").putExtra("key_product_id", "P1").putExtra("key_grm_id", "1001");
        AllCommentActivity all = Robolectric.buildActivity(AllCommentActivity.class, goods).setup().get();
        Shop.run(1000);
        RecyclerView list = all.findViewById(R.id.rv_comment);
        // Shop.layoutList is called after each load so the list has view holders to read.
        Shop.layoutList(list);
        // A 5-star comment shows its fifth star.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_rate_5).getVisibility());

        comment(Orders.receivedOrder("1001"), 2);
        all.findViewById(R.id.tv_all).performClick(); // the list again: the new comment comes first
        Shop.run(1000);
        Shop.layoutList(list);
        // After the reload, row 0 holds the 2-star comment: star 2 is visible and star 3 is
        // INVISIBLE rather than GONE.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2星", text(first, R.id.tv_rate_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_rate_2).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.iv_rate_3).getVisibility());
    }
}
