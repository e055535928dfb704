/*
 * Exercises the message center: the badge on the home message icon, the three rows for promotions,
 * personal messages and customer-service chat with their unread counts, and the lists each row
 * opens. Each test logs in a fresh phone through Msgs.login, so that user starts with one unread
 * promotion and two unread personal messages, and one order raises the personal count from 2 to 3.
 * Counts are read off the row badges and reloaded by cycling the activity through restart, which
 * is how the tests see what opening a list marked read. Paging tests make the server fail or
 * refuse one page and check that a tap on the footer loads that same page again.
 */
package com.lansarix.heimao.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lansarix.heimao.App;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.R;
import com.lansarix.heimao.bean.request.ProductDetailRequest;
import com.lansarix.heimao.enums.HomeClassifyEnum;
import com.lansarix.heimao.ui.activity.AboutUsActivity;
import com.lansarix.heimao.ui.activity.GoodsInfoActivity;
import com.lansarix.heimao.ui.activity.H5Activity;
import com.lansarix.heimao.ui.activity.LoginActivity;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.activity.MessageActivity;
import com.lansarix.heimao.ui.activity.MyCouponActivity;
import com.lansarix.heimao.ui.activity.OrderDetailActivity;
import com.lansarix.heimao.ui.activity.PreferentialActivity;
import com.lansarix.heimao.ui.activity.SelfMessageActivity;
import com.lansarix.heimao.ui.fragment.PreferentialActivityFragment;
import com.lansarix.heimao.ui.fragment.SelfMessageFragment;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** Jobs 50–53: the message center with its unread counts, promotion and personal messages, the customer-service chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Before
    public void fresh() {
        // Reset before each test; the counts asserted below assume the server holds no data from
        // another test.
        Shop.reset();
    }

    /**
     * Returns a row's unread badge text when the badge is visible and an empty string when it is
     * hidden, so a fully read row compares equal to "". The row must already have a view holder,
     * or findViewHolderForAdapterPosition gives null and the call throws.
     */
    private static String count(Activity center, int row) {
        RecyclerView list = center.findViewById(R.id.rv_message);
        TextView badge = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_msg_count);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /**
     * Builds and resumes the message center, then waits for its count requests so callers can read
     * badges at once.
     */
    private static ActivityController<MessageActivity> center() {
        ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
        Msgs.run();
        return c;
    }

    /**
     * Takes the activity through pause, stop, restart, start and resume, as when the user comes
     * back from another screen; the screen reloads its counts on the way, and Msgs.run waits for
     * the replies.
     */
    private static void restart(ActivityController<?> c) {
        c.pause().stop().restart().start().resume();
        Msgs.run();
    }

    @Test
    public void messageIconNeedsLoginThenShowsBadgeAndCounts() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Msgs.run();
        // With nobody logged in, the icon opens login instead of the center.
        main.get().findViewById(R.id.fl_message).performClick();
        assertEquals(LoginActivity.class.getName(), Msgs.nextClass(main.get()));

        Msgs.login();
        // Brought back to the foreground so the main screen asks for unread counts as the user now
        // logged in.
        restart(main);
        // Two newcomer-coupon messages and one promotion are unread; the MeiQia stand-in has none.
        assertEquals("3", ((TextView) main.get().findViewById(R.id.tv_message_count)).getText().toString());
        main.get().findViewById(R.id.fl_message).performClick();
        Activity center = Msgs.next(main.get());
        assertTrue(center instanceof MessageActivity);
        String shown = Msgs.texts(center.getWindow().getDecorView());
        assertTrue(shown, shown.contains("优惠活动\n双十一手机狂欢") && shown.contains("个人消息\n优惠券到账") && shown.contains("客服消息"));
        // Rows in order: promotions with 1, personal messages with 2, chat with no badge; together
        // they make the 3 on the home icon.
        assertEquals("1", count(center, 0));
        assertEquals("2", count(center, 1));
        assertEquals("", count(center, 2));
    }

    @Test
    public void promotionOpensItsPageAndIsReadAfterwards() {
        Msgs.login();
        ActivityController<MessageActivity> c = center();
        Msgs.clickRow((RecyclerView) c.get().findViewById(R.id.rv_message), 0);
        Activity promotions = Msgs.next(c.get());
        assertTrue(promotions instanceof PreferentialActivity);
        String shown = Msgs.texts(promotions.getWindow().getDecorView());
        assertTrue(shown.contains("双十一手机狂欢"));
        assertFalse(shown.contains("活动已结束")); // it ends in 30 days

        Msgs.clickRow((RecyclerView) promotions.findViewById(R.id.rv_preferential_activity), 0);
        Intent page = shadowOf(promotions).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // Tapping a promotion opens its page in H5Activity and passes the promotion's address as
        // key_h5_url.
        assertEquals("http://www.mall.example/activity/1.html", page.getStringExtra("key_h5_url"));

        // Back in the message center the counts reload: the promotion is read, personal messages are not.
        restart(c);
        // Only the opened list counts as read: promotions go from 1 to no badge while personal
        // messages keep 2.
        assertEquals("", count(c.get(), 0));
        assertEquals("2", count(c.get(), 1));
    }

    @Test
    public void personalMessagesOpenTheOrderOrTheCoupons() {
        Msgs.login();
        // One order on top of the two coupon messages takes the personal count from 2 to 3.
        String orderId = Msgs.order();
        ActivityController<MessageActivity> c = center();
        assertEquals("3", count(c.get(), 1));
        Msgs.clickRow((RecyclerView) c.get().findViewById(R.id.rv_message), 1);
        Activity personal = Msgs.next(c.get());
        assertTrue(personal instanceof SelfMessageActivity);
        String shown = Msgs.texts(personal.getWindow().getDecorView());
        assertTrue(shown, shown.contains("订单待付款") && shown.contains("订单已提交") && shown.contains("优惠券到账"));

        RecyclerView list = personal.findViewById(R.id.rv_self_message);
        // Row 0 belongs to the order and opens OrderDetailActivity with that order's id; row 1
        // opens the coupon list.
        Msgs.clickRow(list, 0);
        Intent order = shadowOf(personal).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(orderId, order.getStringExtra("key_order_id"));
        Msgs.clickRow(list, 1);
        assertEquals(MyCouponActivity.class.getName(), Msgs.nextClass(personal));

        // Opening the list read its page: the count is gone on return.
        restart(c);
        assertEquals("", count(c.get(), 1));
    }

    /** The list shows its first page of five; its second page fails to load, the footer says so, and a tap on it loads that page: none is skipped. */
    private static void failedPageLoadsAgainOnTap(RecyclerView list, String endpoint) {
        // Needs exactly one full page of five shown at first; callers put ten items on the server
        // so that page 2 is full too.
        assertEquals(5, Msgs.rows(list));
        // Arms a failure for the next call to this endpoint only, which will be the page-2
        // request.
        Shop.server().failNext(endpoint);
        Shop.loadMore(list);
        Shop.run(200);
        assertEquals("加载失败，请点我重试", Shop.text(Shop.footer(list), android.R.id.text1));
        // The footer is the adapter's last item after the data rows, so position itemCount - 1 is
        // the retry footer.
        Msgs.clickRow(list, list.getAdapter().getItemCount() - 1);
        Shop.run(1500);
        // Ten rows means the tap fetched page 2 itself; had the page number moved past the failed
        // page, page 3 of ten items would be empty and the count would stay at 5.
        assertEquals(10, Msgs.rows(list));
    }

    @Test
    public void promotionPageThatFailsLoadsAgainOnTap() {
        // Ten promotions on the server make the two full pages of five that the paging helper
        // expects.
        Shop.server().activities(10);
        Msgs.login();
        ActivityController<MessageActivity> c = center();
        Msgs.clickRow((RecyclerView) c.get().findViewById(R.id.rv_message), 0);
        failedPageLoadsAgainOnTap(Msgs.next(c.get()).findViewById(R.id.rv_preferential_activity), "hmCoupon/queryActivityMessageList");
    }

    /** A reply other than 200 (the session has ended) keeps the promotions already shown. */
    @Test
    public void promotionsStayWhenTheReplyIsRefused() {
        Msgs.login();
        ActivityController<MessageActivity> c = center();
        // Ends the session on the server before the list opens, so the promotions screen's own
        // request is answered other than 200, yet the promotion must still show.
        Shop.post("hmUser/loginOut", new JsonObject());
        Msgs.clickRow((RecyclerView) c.get().findViewById(R.id.rv_message), 0);
        Activity promotions = Msgs.next(c.get());
        assertTrue(Msgs.texts(promotions.getWindow().getDecorView()).contains("双十一手机狂欢"));
    }

    /**
     * Opens the personal-messages row at position 1 of the center and returns the started screen
     * once its requests have finished.
     */
    private static Activity personal(ActivityController<MessageActivity> c) {
        Msgs.clickRow((RecyclerView) c.get().findViewById(R.id.rv_message), 1);
        return Msgs.next(c.get());
    }

    @Test
    public void personalPageThatFailsLoadsAgainOnTap() {
        Msgs.login();
        for (int n = 0; n < 8; n++) Msgs.order(); // with the two coupon messages: two pages of five
        failedPageLoadsAgainOnTap(personal(center()).findViewById(R.id.rv_self_message), "hmCoupon/querySingleMessageList");
    }

    /** A next page answered other than 200 (the session has ended) keeps the messages shown, and they still open. */
    @Test
    public void personalMessagesStayWhenAPageIsRefused() {
        Msgs.login();
        for (int n = 0; n < 8; n++) Msgs.order();
        Activity personal = personal(center());
        RecyclerView list = personal.findViewById(R.id.rv_self_message);
        Shop.post("hmUser/loginOut", new JsonObject());
        Shop.loadMore(list);
        // The refused next page adds nothing and removes nothing: the five rows of page 1 stay.
        assertEquals(5, Msgs.rows(list));
        // Scrolled back to the top so row 0 has a view holder before it is clicked.
        list.scrollToPosition(0);
        Msgs.clickRow(list, 0);
        assertEquals(OrderDetailActivity.class.getName(), Msgs.nextClass(personal));
    }

    /** Promotions and personal messages emptied on the server: back in the center their rows no longer show the old titles. */
    @Test
    public void emptiedListsShowNoOldTitles() {
        String phone = Msgs.login();
        ActivityController<MessageActivity> c = center();
        String shown = Msgs.texts(c.get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("双十一手机狂欢") && shown.contains("优惠券到账"));

        // Empties this phone's promotions and personal messages on the server; after the restart
        // reload, the rows must not keep their old titles.
        Shop.server().noMessages(phone);
        restart(c);
        shown = Msgs.texts(c.get().getWindow().getDecorView());
        assertFalse(shown, shown.contains("双十一手机狂欢") || shown.contains("优惠券到账"));
    }

    @Test
    public void chatOpensFromMessageCenterGoodsAndOrderDetail() {
        ProductDetailRequest goods = new ProductDetailRequest("1001", HomeClassifyEnum.NICE_PRODUCT.getType(), null);
        GoodsInfoActivity detail = Msgs.start(GoodsInfoActivity.class, new Intent().putExtra("key_goods_info_detail", goods));
        // Before any login, the contact button on goods detail sends the user to login.
        detail.findViewById(R.id.tv_contact_service).performClick();
        assertEquals(LoginActivity.class.getName(), Msgs.nextClass(detail));

        String phone = Msgs.login();
        ActivityController<MessageActivity> c = center();
        // Row 2 is the chat row; it starts MQConversationActivity directly with the app's client
        // id and a clientInfo map that holds the phone as tel and a non-empty avatar.
        Msgs.clickRow((RecyclerView) c.get().findViewById(R.id.rv_message), 2);
        Intent chat = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertNotNull(App.Companion.getCLIENT_ID());
        assertEquals(App.Companion.getCLIENT_ID(), chat.getStringExtra("clientId"));
        HashMap<?, ?> info = (HashMap<?, ?>) chat.getSerializableExtra("clientInfo");
        assertEquals(phone, info.get("tel"));
        assertFalse(((String) info.get("avatar")).isEmpty());
        // Starting the chat activity with that same intent must show its screen.
        assertTrue(Msgs.texts(Msgs.start(MQConversationActivity.class, chat).getWindow().getDecorView()).contains("Customer service"));

        detail = Msgs.start(GoodsInfoActivity.class, new Intent().putExtra("key_goods_info_detail", goods));
        detail.findViewById(R.id.tv_contact_service).performClick();
        // Once a user is logged in, the same detail button opens chat straight away.
        assertEquals(MQConversationActivity.class.getName(), Msgs.nextClass(detail));

        // The order is created on the server for the current user; its detail's online-service row
        // also opens chat.
        OrderDetailActivity order = Msgs.start(OrderDetailActivity.class, new Intent().putExtra("key_order_id", Msgs.order()));
        order.findViewById(R.id.ll_service_online).performClick();
        assertEquals(MQConversationActivity.class.getName(), Msgs.nextClass(order));
    }

    /** The promotion and personal message list fragments on a plain screen (no screen of the app shows them today). */
    private static <T extends Fragment> T shown(T fragment) {
        // AboutUsActivity only serves as a host, and the fragment comes back attached so its view
        // can be searched.
        return Shop.host(Robolectric.buildActivity(AboutUsActivity.class).setup().get(), fragment);
    }

    @Test
    public void personalMessagesFragmentOffersAFailedPageAgain() {
        Msgs.login();
        // Nine orders plus two coupon messages make eleven, in pages of 5, 5 and 1: a retry that
        // skipped to page 3 would give 6 rows instead of 10.
        for (int i = 0; i < 9; i++) Msgs.order(); // with the two coupon messages, more than two pages of five
        RecyclerView list = shown(new SelfMessageFragment()).getView().findViewById(R.id.rv_self_message);
        Shop.server().failNext("hmCoupon/querySingleMessageList");
        Shop.layoutList(list); // the list's end asks for page 2, which fails
        // A second layout pass lets the failed reply reach the footer before its text is read.
        Shop.layoutList(list);
        assertEquals("加载失败，请点我重试", Shop.text(Shop.footer(list), android.R.id.text1));
        // Clicking the footer itself is the retry; the next layout shows whether page 2 or page 3
        // came back.
        Shop.footer(list).performClick();
        Shop.layoutList(list);
        assertEquals(10, Msgs.rows(list)); // page 2, not page 3
    }

    @Test
    public void personalMessagesFragmentWorksAfterARefusedReply() {
        SelfMessageFragment personal = shown(new SelfMessageFragment()); // nobody is logged in: the reply is refused
        Msgs.login();
        // Refreshing after login reloads from the start, so the earlier refused reply must not
        // have left the fragment unable to load.
        personal.onRefresh();
        Shop.run(1000);
        RecyclerView list = personal.getView().findViewById(R.id.rv_self_message);
        Shop.layoutList(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // a coupon message
        assertEquals(MyCouponActivity.class.getName(), Msgs.nextClass(personal.getActivity()));
    }

    @Test
    public void promotionsFragmentOffersAFailedPageAgain() {
        Msgs.login();
        // Past the login, the server keeps its default promotions for this fragment test.
        RecyclerView list = shown(new PreferentialActivityFragment()).getView().findViewById(R.id.rv_preferential_activity);
        Shop.server().failNext("hmCoupon/queryActivityMessageList");
        Shop.layoutList(list); // the list's end asks for page 2, which fails
        Shop.layoutList(list);
        assertEquals("加载失败，请点我重试", Shop.text(Shop.footer(list), android.R.id.text1));
    }
}
