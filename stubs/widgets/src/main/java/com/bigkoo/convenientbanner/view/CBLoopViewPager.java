// Stand-in for ConvenientBanner's CBLoopViewPager: the banner's ViewPager, knowing the loop's first/last item and reporting taps by real position.
package com.bigkoo.convenientbanner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.bigkoo.convenientbanner.adapter.BannerPagerAdapter;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

public class CBLoopViewPager extends ViewPager {
    private boolean canLoop = true;
    private OnItemClickListener onItemClickListener;
    private float downX;
    private float downY;

    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private BannerPagerAdapter<?> bannerAdapter() {
        return getAdapter() instanceof BannerPagerAdapter ? (BannerPagerAdapter<?>) getAdapter() : null;
    }

    /** Item that starts the loop: a multiple of the page count in the middle, so both directions can scroll. */
    public int getFristItem() {
        BannerPagerAdapter<?> adapter = bannerAdapter();
        if (adapter == null || !canLoop || adapter.getRealCount() == 0) return 0;
        int middle = adapter.getCount() / 2;
        return middle - middle % adapter.getRealCount();
    }

    public int getLastItem() {
        BannerPagerAdapter<?> adapter = bannerAdapter();
        if (adapter == null || adapter.getRealCount() == 0) return 0;
        return getFristItem() + adapter.getRealCount() - 1;
    }

    public int getRealItem() {
        BannerPagerAdapter<?> adapter = bannerAdapter();
        return adapter == null ? 0 : adapter.toRealPosition(getCurrentItem());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onItemClickListener != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                    onItemClickListener.onItemClick(getRealItem());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
