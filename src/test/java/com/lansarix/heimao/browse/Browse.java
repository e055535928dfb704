package com.lansarix.heimao.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansarix.heimao.Shop;
import com.lansarix.heimao.bean.request.ProductDetailRequest;
import com.lansarix.heimao.ui.activity.GoodsInfoActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Test helper for the browsing jobs: log in through the app's fast login, open screens, click list rows. */
final class Browse {
    private static int phones;

    /** Logs a new user in through the login screen's SMS fast login (the tab the app shows second). */
    static void login() {
        Shop.server();
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
        Shop.login(phone);
    }

    static GoodsInfoActivity goods(String grmId, String type, String killCode) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GoodsInfoActivity.class)
                .putExtra("key_goods_info_detail", new ProductDetailRequest(grmId, type, killCode));
        GoodsInfoActivity goods = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
        Shop.run(1500);
        return goods;
    }

    /** Starts the activity that the given screen asked for last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        T screen = Robolectric.buildActivity(type, next).setup().get();
        Shop.run(1500);
        return screen;
    }

    /** Lays the list out and clicks the row at this adapter position. */
    static void clickRow(RecyclerView list, int position) {
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a banner's page (the banner reports a tap that moves less than the touch slop). */
    static void tapBanner(View banner) {
        View pager = ((android.view.ViewGroup) banner).getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** Moves the main looper's clock (count-down timers) on by this much. */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

}
