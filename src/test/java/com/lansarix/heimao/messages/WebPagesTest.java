/*
 * Checks the web-page screens, each of which shows a fixed title and loads a URL into its WebView.
 * The activity page appends isFromApp and the current user id to the URL it is given, and it
 * reloads after login when the screen comes back. Its WebViewClient turns goods links into
 * GoodsInfoActivity starts and not-logged-in links into LoginActivity, and it consumes every other
 * link. The three service pages are opened from registration or started directly, and the
 * agreement page builds its query from intent extras.
 */
package com.lansarix.heimao.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lansarix.heimao.App;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.R;
import com.lansarix.heimao.bean.request.ProductDetailRequest;
import com.lansarix.heimao.ui.activity.GoodsInfoActivity;
import com.lansarix.heimao.ui.activity.H5Activity;
import com.lansarix.heimao.ui.activity.LoginActivity;
import com.lansarix.heimao.ui.activity.RegisterActivity;
import com.lansarix.heimao.ui.activity.ServiceAgreementH5Activity;
import com.lansarix.heimao.ui.activity.ServiceIntroductionH5Activity;
import com.lansarix.heimao.ui.activity.ServiceProtocolH5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 56: the activity page container and the three service pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * PAGE already carries a query, so the parameters the screen adds are joined with "&".
     */
    private static final String PAGE = "https://www.shop.example/v2/views/hm/project/index.html?grmId=1001";

    @Before
    public void fresh() {
        // Resets the server before each test so that a login from one test does not reach the
        // next.
        Shop.reset();
    }

    private static String loaded(Activity page, int webViewId) {
        // Reads the last URL passed to the WebView with the given id, through its Robolectric
        // shadow.
        return shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void activityPageCarriesTheUserAndReloadsAfterLogin() {
        ActivityController<H5Activity> c = Robolectric.buildActivity(H5Activity.class, new Intent().putExtra("key_h5_url", PAGE)).setup();
        assertEquals("活动", title(c.get()));
        // With no user logged in, the id is appended as the literal text "null".
        assertEquals(PAGE + "&isFromApp=true&userId=null", loaded(c.get(), R.id.wv_h5));

        Msgs.login();
        // Drives the screen through pause, stop, restart, start and resume, as if it were returned
        // to, so that it reloads with the logged-in user's id.
        c.pause().stop().restart().start().resume();
        assertEquals(PAGE + "&isFromApp=true&userId=" + App.Companion.getUSER_INFO().getId(), loaded(c.get(), R.id.wv_h5));
    }

    @Test
    public void pageLinksOpenGoodsOrLoginAndOthersAreSwallowed() {
        H5Activity page = Msgs.start(H5Activity.class, new Intent().putExtra("key_h5_url", "http://www.mall.example/activity/1.html"));
        WebView web = page.findViewById(R.id.wv_h5);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The goods link's grmId, killCode and type query values become the ProductDetailRequest
        // passed to the goods screen; returning true means the WebView does not load the link
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.mall.example/commodity.html?grmId=2001&killCode=K2001&type=0"));
        Intent goods = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
        ProductDetailRequest request = goods.getParcelableExtra("key_goods_info_detail");
        assertEquals("2001", request.getGrmId());
        assertEquals("K2001", request.getKillCode());
        assertEquals("0", request.getType());

        // A link to notLogin.html starts the login screen rather than loading.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.mall.example/notLogin.html"));
        assertEquals(LoginActivity.class.getName(), Msgs.nextClass(page));
        // A link on any other host is also consumed (true), but it starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.other.example/x.html"));
        assertNull(Msgs.nextClass(page));
    }

    @Test
    public void servicePagesLoadTheirVendorPages() {
        RegisterActivity register = Msgs.start(RegisterActivity.class, null);
        // The agreement text on the registration screen opens the terms page.
        register.findViewById(R.id.tv_read_agree).performClick();
        Activity terms = Msgs.next(register);
        assertTrue(terms instanceof ServiceProtocolH5Activity);
        assertEquals("嘿猫服务条款", title(terms));
        // The terms and introduction pages load plain http URLs, while the agreement page below
        // loads an https URL.
        assertEquals("http://www.vendor.example/v2/views/hm/project/termsService.html", loaded(terms, R.id.wv_agreement));

        // As the lease confirm screen records it.
        Activity agreement = Msgs.start(ServiceAgreementH5Activity.class, new Intent()
                .putExtra("key_phone_name", "iPhone X 租机").putExtra("key_order_money", "6999.0").putExtra("key_credit_money", "2099.70"));
        assertEquals("服务协议", title(agreement));
        // The three extras become phoneName, orderMoney and creditMoney, with values URL-encoded:
        // the spaces become %20 and the non-ASCII characters become UTF-8 percent-escapes.
        assertEquals("https://www.vendor.example/v2/views/hm/project/serviceAgreement.html?phoneName=iPhone%20X%20%E7%A7%9F%E6%9C%BA&orderMoney=6999.0&creditMoney=2099.70",
                loaded(agreement, R.id.wv_agreement));

        Activity intro = Msgs.start(ServiceIntroductionH5Activity.class, null);
        assertEquals("服务介绍", title(intro));
        // The introduction page takes no extras, so its URL has no query.
        assertEquals("http://www.vendor.example/v2/views/hm/project/ServiceIntroduction.html", loaded(intro, R.id.wv_agreement));
    }
}
