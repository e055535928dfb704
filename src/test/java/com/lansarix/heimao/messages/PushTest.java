/*
 * Tests push handling through the Umeng PushAgent and its notification click handler. The
 * registration id the agent reports must already be in App's device token and must reach the
 * server when a user logs in. click builds a UMessage whose extras carry a type and an optional
 * pkId, hands it to dealWithCustomAction, and returns the activity the application was asked to
 * start. With MainActivity running, types 0 to 4 open order detail, an H5 page, coupons for 2 and
 * 3, and chat. With no screen open, the click starts SplashActivity in a new task, which passes
 * type and data on to MainActivity so that it opens the order itself.
 */
package com.lansarix.heimao.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lansarix.heimao.App;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.tools.PreferenceStore;
import com.lansarix.heimao.ui.activity.H5Activity;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.activity.MyCouponActivity;
import com.lansarix.heimao.ui.activity.OrderDetailActivity;
import com.lansarix.heimao.ui.activity.SplashActivity;
import com.lansarix.heimao.ui.fragment.MineFragment;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Job 55: push registration hands its device token on; a notification click opens its screen, directly or through the splash. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The application under test, used as the push agent's context and as the source of started
     * activities.
     */
    private Application app;

    @Before
    public void fresh() {
        Shop.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** The custom-action click the push stand-in hands the app's handler. */
    private Intent click(String type, String pkId) {
        UMessage msg = new UMessage();
        msg.extra = new HashMap<>();
        msg.extra.put("type", type);
        // pkId is left out entirely when null, as for the coupon and chat clicks.
        if (pkId != null) msg.extra.put("pkId", pkId);
        UmengNotificationClickHandler handler = PushAgent.getInstance(app).getNotificationClickHandler();
        handler.dealWithCustomAction(app, msg);
        // The handler starts activities from the application context, so the intent is read from
        // the application's shadow and not from an activity's.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void registrationTokenGoesWithLogin() {
        String token = PushAgent.getInstance(app).getRegistrationId();
        // The token must be non-empty and already copied into App before any login.
        assertFalse(token.isEmpty());
        assertEquals(token, App.Companion.getDEVICE_TOKEN());
        String phone = Msgs.login();
        // Logging in sends that same token to the server for this phone.
        assertEquals(token, Shop.server().deviceToken(phone));
    }

    @Test
    public void clickWithAppAliveOpensEachTarget() {
        // A live MainActivity is what makes each click open its target directly rather than
        // through the splash.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent order = click("0", "77");
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("77", order.getStringExtra("key_order_id"));
        Intent page = click("1", "http://www.mall.example/activity/1.html");
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.mall.example/activity/1.html", page.getStringExtra("key_h5_url"));
        assertEquals(MyCouponActivity.class.getName(), click("2", null).getComponent().getClassName());
        assertEquals(MyCouponActivity.class.getName(), click("3", null).getComponent().getClassName());
        assertEquals(MQConversationActivity.class.getName(), click("4", null).getComponent().getClassName());
    }

    @Test
    public void clickWithAppGoneStartsSplashThenMainOpensTheOrder() {
        // The first-run flag is cleared before the splash starts; the test expects the splash to
        // start MainActivity next.
        PreferenceStore.INSTANCE.setFirstRun(false);
        Intent splashIntent = click("0", "88");
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        // NEW_TASK is required because the start comes from the application context, with no
        // activity running.
        assertTrue((splashIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // Polls up to 80 times at 100 ms, 8 s in all, until the splash finishes, so its delay
        // passes without a fixed wait.
        for (int i = 0; i < 80 && !splash.isFinishing(); i++) Shop.run(100);
        Intent mainIntent = shadowOf(splash).getNextStartedActivity();
        // The push type and data travel to MainActivity as key_push_type and key_push_data.
        assertEquals("0", mainIntent.getStringExtra("key_push_type"));
        assertEquals("88", mainIntent.getStringExtra("key_push_data"));

        MainActivity main = Msgs.start(MainActivity.class, mainIntent);
        // MainActivity switches to the mine tab before it opens the order detail for id 88.
        assertTrue(main.getNowFragment() instanceof MineFragment);
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("88", order.getStringExtra("key_order_id"));
    }
}
