/*
 * Drives the Mine tab's entries against a reset shop: coupons, followed goods, invitation and app
 * sharing, common issues, settings and about us. The coupon, follow and invitation tests log a new
 * phone number in first; the shareApp, commonIssues and settingsAndAboutUs tests do not. Most
 * tests open Main on its Mine tab, click an entry and build the started activity with
 * Profile.next. Lists are read through their BaseQuickAdapter data after a forced measure and
 * layout. Followed goods are seeded by posting straight to the server, and the last two tests make
 * one page request fail and check that the list offers it again.
 */
package com.lansarix.heimao.profile;

import static com.lansarix.heimao.profile.Profile.click;
import static com.lansarix.heimao.profile.Profile.newPhone;
import static com.lansarix.heimao.profile.Profile.next;
import static com.lansarix.heimao.profile.Profile.started;
import static com.lansarix.heimao.Shop.text;
import static com.lansarix.heimao.Shop.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lansarix.heimao.App;
import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.bean.response.LoginResponse;
import com.lansarix.heimao.ui.activity.AboutUsActivity;
import com.lansarix.heimao.ui.activity.CommonIssueActivity;
import com.lansarix.heimao.ui.activity.FollowGoodsActivity;
import com.lansarix.heimao.ui.activity.GoodsInfoActivity;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.activity.MyCouponActivity;
import com.lansarix.heimao.ui.activity.NewcomerInvitationActivity;
import com.lansarix.heimao.ui.activity.SettingActivity;
import com.lansarix.heimao.ui.fragment.MyCouponFragment;
import com.lansarix.heimao.ui.fragment.issue.CommonIssueFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Jobs 44-49: coupons, followed goods, invitation and app sharing, common issues, settings and about us. */
@RunWith(RobolectricTestRunner.class)
public class MineEntriesTest {

    /**
     * Both fields are set only by openMine, so a test must call it before using either one.
     */
    private MainActivity main;
    private View mine;

    @Before
    public void reset() {
        Shop.reset();
    }

    private void openMine() {
        main = Profile.mineTab().get();
        mine = main.getMineFragment().getView();
    }

    /**
     * Lays the list out before reading it, so that row() can find view holders afterwards; the
     * returned list is the adapter's data.
     */
    private static List<?> rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static View row(View root, int id, int position) {
        return ((RecyclerView) root.findViewById(id)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Job 44: a new user's two coupons are unused; "use now" closes the list and shows Home on the coupon's category. */
    @Test
    public void myCouponsUseNow() {
        Shop.login(newPhone());
        openMine();
        // The Home pager is moved to page 2 first, so the final check that it shows page 0 proves
        // the coupon click changed it.
        ViewPager categories = main.getHomeFragment().getView().findViewById(R.id.vp_home_content);
        categories.setCurrentItem(2);
        click(mine, R.id.ll_coupon);
        MyCouponActivity coupons = next(main, MyCouponActivity.class);
        View[] tabs = new View[3];
        // Coupon tabs are indexed by their "key_coupon_status" argument, 0 to 2. A new user's two
        // coupons sit in tab 0, and tabs 1 and 2 are empty.
        for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCouponFragment) tabs[f.getArguments().getInt("key_coupon_status")] = f.getView();
        }
        assertEquals(2, rows(tabs[0], R.id.rv_coupon_list).size());
        assertEquals(0, rows(tabs[1], R.id.rv_coupon_list).size());
        assertEquals(0, rows(tabs[2], R.id.rv_coupon_list).size());
        View first = row(tabs[0], R.id.rv_coupon_list, 0);
        assertEquals("新人专享券", text(first, R.id.tv_coupon_type));

        click(first, R.id.tv_now_use);
        assertTrue(coupons.isFinishing());
        assertTrue(main.getHomeFragment().isVisible());
        assertEquals(0, categories.getCurrentItem());
    }

    private static void follow(String grmId) throws Exception {
        LoginResponse.LoginInfo user = App.Companion.getUSER_INFO();
        // Builds the JSON param by concatenating strings around the logged-in user's uuid. It is
        // sent form-encoded as "param=...", and the call passes only if the reply contains a
        // quoted "200".
        String param = "{\"uuid\":\"" + user.getUuid() + "\",\"goodsList\":[{\"grmId\":\"" + grmId + "\"}]}";
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.shop.example/v2/hmSuperiorApi/insertCare").openConnection();
        // setDoOutput makes the connection send a body, which turns the request into a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(("param=" + URLEncoder.encode(param, "UTF-8")).getBytes("UTF-8"));
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"200\""));
    }

    /** Job 45: followed goods are listed with their prices; a long press reveals unfollow, which removes the row. */
    @Test
    public void followedGoods() throws Exception {
        Shop.login(newPhone());
        follow("1001");
        follow("4001");
        openMine();
        click(mine, R.id.ll_follow);
        FollowGoodsActivity follows = next(main, FollowGoodsActivity.class);
        View root = follows.getWindow().getDecorView();
        // Rows come back with goods 4001 first, priced per month, and 1001 second, at a fixed
        // price.
        assertEquals(2, rows(root, R.id.rv_follow_goods_list).size());
        assertTrue(text(row(root, R.id.rv_follow_goods_list, 0), R.id.tv_goods_price).endsWith("/月"));
        assertEquals("¥3999.00", text(row(root, R.id.rv_follow_goods_list, 1), R.id.tv_goods_price));

        // Tapping a row starts GoodsInfoActivity; started() reads the class name of whatever was
        // launched.
        click(row(root, R.id.rv_follow_goods_list, 1));
        assertEquals(GoodsInfoActivity.class.getName(), started(follows));

        View lease = row(root, R.id.rv_follow_goods_list, 0);
        // performLongClick returns true only when a long-click listener handled it, so this also
        // proves that a listener is set.
        assertTrue(lease.performLongClick());
        assertEquals(View.VISIBLE, lease.findViewById(R.id.ll_delete_bg).getVisibility());
        click(lease, R.id.iv_goods_unfollow);
        // After the unfollow and the server's reply, only the fixed-price goods is left, now at
        // row 0.
        Shop.run(500);
        List<?> left = rows(root, R.id.rv_follow_goods_list);
        assertEquals(1, left.size());
        assertEquals("¥3999.00", text(row(root, R.id.rv_follow_goods_list, 0), R.id.tv_goods_price));
    }

    /** Job 46: the invitation fetched from the server is shared straight to WeChat. */
    @Test
    public void newcomerInvitation() {
        Shop.login(newPhone());
        openMine();
        click(mine, R.id.ll_newcomer_invitation);
        NewcomerInvitationActivity invite = next(main, NewcomerInvitationActivity.class);
        // The share is checked only through its success toast.
        click(invite, R.id.ll_share_wechat);
        assertEquals("分享成功", toast());
    }

    /** Job 47: sharing the app needs no login. */
    @Test
    public void shareApp() {
        // No login is done before opening Mine in this test.
        openMine();
        click(mine, R.id.ll_share);
        assertEquals("分享成功", toast());
    }

    /** Job 48: two FAQ tabs, the purchase and the lease questions, each opening to its answer. */
    @Test
    public void commonIssues() {
        openMine();
        click(mine, R.id.ll_common_issue);
        CommonIssueActivity issues = next(main, CommonIssueActivity.class);
        List<String> firstTitles = new ArrayList<>();
        // Every fragment must be a CommonIssueFragment. Group 0 and its first child are inflated
        // straight through the adapter, with no layout pass.
        for (Fragment f : issues.getSupportFragmentManager().getFragments()) {
            assertTrue(f instanceof CommonIssueFragment);
            ExpandableListView list = f.getView().findViewById(R.id.elv_issue);
            assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
            View question = list.getExpandableListAdapter().getGroupView(0, false, null, list);
            firstTitles.add(text(question, R.id.tv_title));
            View answer = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
            assertTrue(text(answer, R.id.tv_detail).length() > 0);
        }
        // There must be exactly two tabs, the first titled with the purchase-issue string, and
        // their first questions must differ.
        assertEquals(2, firstTitles.size());
        assertEquals(issues.getString(R.string.about_nice_product_common_issue_title_1), firstTitles.get(0));
        assertTrue(!firstTitles.get(0).equals(firstTitles.get(1)));
    }

    /** Job 49: settings show the version; about us opens from there. */
    @Test
    public void settingsAndAboutUs() {
        openMine();
        click(mine, R.id.ll_setting);
        SettingActivity settings = next(main, SettingActivity.class);
        assertEquals("v1.0", text(settings, R.id.tv_version));
        click(settings, R.id.ll_about_us);
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        assertEquals(about.getString(R.string.about_us), text(about, R.id.tv_title));
    }

    /** Job 44: a coupon page that does not load is offered again at the list's end, not skipped. */
    @Test
    public void myCouponsFailedPageIsOfferedAgain() {
        Shop.login(newPhone());
        // The coupon screen is built directly rather than reached from Mine. Shop.run(1000) lets
        // the first page load before the status-0 list is looked up.
        MyCouponActivity coupons = buildActivity(MyCouponActivity.class).setup().get();
        Shop.run(1000);
        RecyclerView list = null;
        for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCouponFragment && f.getArguments().getInt("key_coupon_status") == 0) list = f.getView().findViewById(R.id.rv_coupon_list);
        }
        // The failure is armed after the first page has loaded, so it hits the load-more request;
        // the second layout pass is what renders the footer with its retry text.
        Shop.server().failNext("hmCoupon/getHmCouponsUserInfoListByUsedTotal");
        Shop.layoutList(list); // the list's end asks for page 2, which fails
        Shop.layoutList(list);
        assertEquals("加载失败，请点我重试", text(Shop.footer(list), android.R.id.text1));
    }

    /** Job 45's load-more: a page whose request fails is offered again (footer tap) instead of being skipped. */
    @Test
    public void followedGoodsPageThatFailedIsAskedAgain() throws Exception {
        Shop.login(newPhone());
        String[] all = {"1001", "1002", "1003", "2001", "2002", "3001", "3002", "4001", "4002"};
        // Nine goods are followed so that the list has further pages to load for the helper's
        // fail-then-tap check.
        for (String grmId : all) follow(grmId); // more than the screen holds
        openMine();
        click(mine, R.id.ll_follow);
        FollowGoodsActivity follows = next(main, FollowGoodsActivity.class);
        Shop.failedLastPageLoadsOnTap((RecyclerView) follows.findViewById(R.id.rv_follow_goods_list), "hmSuperiorApi/myCareList");
    }
}
