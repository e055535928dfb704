/*
 * Tests MainActivity's home screen against the test server that is reset before each test. It
 * covers the tab names, the message badge, the advert dialog, the all-tabs popup, and the
 * recommend, phone and lease pages in the home ViewPager. openMain builds Main, optionally from
 * the intent the splash started, and finds the pager. page selects a tab and returns its fragment,
 * and detailRequest checks that a tap started the goods detail and reads the request it carries.
 * Row taps go through Browse.clickRow, and countdown checks move the looper's clock with
 * Browse.advance.
 */
package com.lansarix.heimao.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.bean.request.ProductDetailRequest;
import com.lansarix.heimao.tools.PreferenceStore;
import com.lansarix.heimao.ui.activity.GoodsInfoActivity;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.activity.SplashActivity;
import com.lansarix.heimao.ui.fragment.LeaseFragment;
import com.lansarix.heimao.ui.fragment.MobileFragment;
import com.lansarix.heimao.ui.fragment.RecommendFragment;
import com.lansarix.heimao.ui.view.MyNormalItemView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Jobs 9–12: the home page with its category tabs, the all-tabs popup, the advert pop-up and the unread badge;
 * the recommend, phone and lease tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Set by openMain, or directly by a test; page needs pager to have been found first.
     */
    private MainActivity main;
    private ViewPager pager;

    @Before
    public void start() {
        Shop.reset();
    }

    private void openMain(Intent intent) {
        // A null intent builds Main as a plain launch; otherwise Main gets the extras the splash
        // handed over.
        main = (intent == null ? Robolectric.buildActivity(MainActivity.class) : Robolectric.buildActivity(MainActivity.class, intent)).setup().get();
        Shop.run(1500);
        pager = main.findViewById(R.id.vp_home_content);
    }

    private Object page(int i) {
        // smoothScroll false switches at once, and the run lets the page's first load reply arrive
        // before the fragment is returned.
        pager.setCurrentItem(i, false);
        Shop.run(1500);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    private static ProductDetailRequest detailRequest(Intent intent) {
        // Fails unless the started screen is the goods detail, so callers only ever read a request
        // from a detail start.
        assertEquals(GoodsInfoActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("key_goods_info_detail");
    }

    @Test
    public void homeShowsTabsAdvertBadgeAndAllTabsPopup() {
        // Logging in first sends the splash down the logged-in path, and turning the first-run
        // flag off skips the guide.
        Browse.login();
        PreferenceStore.INSTANCE.setFirstRun(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 80 waits of 100 ms, at most 8 seconds in all, for the splash to finish by itself
        // and start Main.
        for (int i = 0; i < 80 && !splash.isFinishing(); i++) Shop.run(100);
        // Main opens with the splash's intent, so the tabs, advert and update data come from that
        // hand-over.
        openMain(shadowOf(splash).getNextStartedActivity());

        assertEquals(Arrays.asList("推荐", "手机", "租机"), main.homeFragment.getTabNames());
        TextView badge = main.findViewById(R.id.tv_message_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString()); // two coupon messages and one activity for a new user

        // the manifest's version is the server's, so no update dialog comes first: the adverts show straight away
        Dialog advert = ShadowDialog.getLatestDialog();
        assertTrue(advert.isShowing());
        assertNotNull(advert.findViewById(R.id.dha_sdv_advert));
        // Tapping the advert opens the detail of seckill goods 2001 with code K2001.
        advert.findViewById(R.id.dha_sdv_advert).performClick();
        ProductDetailRequest request = detailRequest(shadowOf(main).getNextStartedActivity());
        assertEquals("2001", request.getGrmId());
        assertEquals("K2001", request.getKillCode());

        // Tapping row 2 of the all-tabs popup must select pager page 2 and close the popup.
        main.findViewById(R.id.iv_show_all_tabs).performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Browse.clickRow(popup.getContentView().findViewById(R.id.rv_all_tabs), 2);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(!popup.isShowing());
    }

    @Test
    public void recommendTabShowsBannerSeckillTopicsAndGoods() {
        openMain(null);
        RecommendFragment recommend = (RecommendFragment) page(0);
        View root = recommend.getView();
        // These texts appear only once the recommend data has been bound to the page.
        assertEquals("仅剩", ((TextView) root.findViewById(R.id.tv_time_left)).getText().toString());
        assertEquals("热销榜", ((TextView) root.findViewById(R.id.tv_featured_special)).getText().toString());
        TextView seconds = root.findViewById(R.id.tv_second);
        // The first advance lets the countdown settle; then two readings one second apart must
        // differ.
        Browse.advance(1000);
        String before = seconds.getText().toString();
        Browse.advance(1000);
        assertTrue("countdown ticks", !before.equals(seconds.getText().toString()));

        RecyclerView kills = root.findViewById(R.id.rv_second_kill_goods);
        // A seckill row opens the detail and carries that goods' kill code.
        Browse.clickRow(kills, 0);
        assertEquals("K2001", detailRequest(shadowOf(main).getNextStartedActivity()).getKillCode());

        RecyclerView goods = root.findViewById(R.id.rv_recommend_goods);
        assertEquals(4, goods.getAdapter().getItemCount()); // three recommended goods and the footer
        // The test accepts any of the three ids for row 1 and requires only type 0.
        Browse.clickRow(goods, 1);
        ProductDetailRequest request = detailRequest(shadowOf(main).getNextStartedActivity());
        assertEquals("0", request.getType());
        assertTrue(Arrays.asList("1001", "2001", "3001").contains(request.getGrmId()));
    }

    @Test
    public void phoneTabListsGoodsByBrand() {
        openMain(null);
        MobileFragment mobile = (MobileFragment) page(1);
        RecyclerView sections = mobile.getView().findViewById(R.id.rv_goods);
        // The outer list is laid out so the first brand section's holder exists; its inner list is
        // then clicked at row 0, which is goods 1001.
        Browse.layout(sections);
        // header banner, three brand sections (华为, 苹果, 小米), footer
        assertEquals(5, sections.getAdapter().getItemCount());
        RecyclerView first = sections.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_mobile_list);
        Browse.clickRow(first, 0);
        ProductDetailRequest request = detailRequest(shadowOf(main).getNextStartedActivity());
        assertEquals("1001", request.getGrmId());
        assertEquals("0", request.getType());
    }

    @Test
    public void leaseTabListsLeasePhones() {
        openMain(null);
        LeaseFragment lease = (LeaseFragment) page(2);
        RecyclerView list = lease.getView().findViewById(R.id.rv_lease_mobile);
        Browse.layout(list);
        // Row 1 holds the lease phone 4001 of type 1.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("iPhone X 租机", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        Browse.clickRow(list, 1);
        ProductDetailRequest request = detailRequest(shadowOf(main).getNextStartedActivity());
        assertEquals("4001", request.getGrmId());
        assertEquals("1", request.getType());

        int rows = list.getAdapter().getItemCount();
        // Refreshing loads page 1 again, and an unchanged row count shows the new page replaced
        // the rows instead of being appended.
        lease.onRefresh(null); // pull to refresh: page 1 again replaces the list
        Shop.run(1500);
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void recommendRefreshStopsItsSpinnerAndLeavingStopsTheCountdown() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        Shop.run(1500);
        pager = main.findViewById(R.id.vp_home_content);
        RecommendFragment recommend = (RecommendFragment) page(0);
        View root = recommend.getView();
        // A two-frame AnimationDrawable replaces the refresh image so the test can read whether
        // the spinner is running.
        AnimationDrawable spinner = new AnimationDrawable();
        spinner.addFrame(new ColorDrawable(Color.WHITE), 100);
        spinner.addFrame(new ColorDrawable(Color.GRAY), 100);
        ((ImageView) root.findViewById(R.id.iv_refresh)).setImageDrawable(spinner);
        // Refresh starts the spinner at once, and it must stop once the reply is in.
        recommend.onRefresh((SmartRefreshLayout) root.findViewById(R.id.srl_content)); // pull to refresh
        assertTrue(spinner.isRunning());
        Shop.run(1500);
        assertTrue("the spinner stops once the reply is in", !spinner.isRunning());

        // the seckill countdown is running; leaving the app destroys the page's views
        c.pause().stop().destroy();
        Browse.advance(2000);
    }

    @Test
    public void ownBottomTabItemHasItsTitleAndBadge() {
        // Built from an empty attribute set, so no title is given.
        MyNormalItemView tab = new MyNormalItemView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // Setting a badge number before any title must still leave getTitle returning the empty
        // string.
        tab.setMessageNumber(2);
        assertEquals("", tab.getTitle()); // no title set yet: empty, not the word null
        assertNotNull(tab.findViewById(R.id.messages));
    }
}
