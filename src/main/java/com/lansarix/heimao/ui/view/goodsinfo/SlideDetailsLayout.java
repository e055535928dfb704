package com.lansarix.heimao.ui.view.goodsinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Goods page on top, detail page below it, each as tall as this layout. Dragging up at the
 * bottom of the goods page opens the detail page; dragging down at the top of the detail page
 * closes it again. A drag of more than a fifth of the height switches, a shorter one springs back.
 */
public class SlideDetailsLayout extends ViewGroup {

    public enum Status {
        OPEN, CLOSE
    }

    public interface OnSlideDetailsListener {
        void onSlideStatusChanged(Status status);
    }

    private static final int DURATION = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private Status status = Status.CLOSE;
    private OnSlideDetailsListener listener;
    private float downY;
    private int downScrollY;

    public SlideDetailsLayout(Context context) {
        this(context, null);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        this.listener = listener;
    }

    public Status getStatus() {
        return status;
    }

    /** Shows the detail page, animated when smooth is true. */
    public void smoothOpen(boolean smooth) {
        scrollToPage(getHeight(), smooth);
        setStatus(Status.OPEN);
    }

    /** Shows the goods page, animated when smooth is true. */
    public void smoothClose(boolean smooth) {
        scrollToPage(0, smooth);
        setStatus(Status.CLOSE);
    }

    private void setStatus(Status newStatus) {
        if (status != newStatus) {
            status = newStatus;
            if (listener != null) {
                listener.onSlideStatusChanged(newStatus);
            }
        }
    }

    private void scrollToPage(int targetY, boolean smooth) {
        scroller.forceFinished(true);
        if (smooth) {
            scroller.startScroll(0, getScrollY(), 0, targetY - getScrollY(), DURATION);
            postInvalidateOnAnimation();
        } else {
            scrollTo(0, targetY);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, i * height, r - l, (i + 1) * height);
        }
        // Keeps the shown page in place after a size change.
        if (scroller.isFinished()) {
            scrollTo(0, status == Status.OPEN ? height : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downScrollY = getScrollY();
                return !scroller.isFinished();
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) < touchSlop) {
                    return false;
                }
                if (status == Status.CLOSE) {
                    // Finger moves up while the goods page cannot scroll any further down.
                    return dy < 0 && !canScroll(getChildAt(0), 1);
                }
                // Finger moves down while the detail page is at its top.
                return dy > 0 && !canScroll(getChildAt(1), -1);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        int height = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downScrollY = getScrollY();
                scroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int y = downScrollY - (int) (ev.getY() - downY);
                scrollTo(0, Math.max(0, Math.min(height, y)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int moved = getScrollY() - (status == Status.OPEN ? height : 0);
                if (Math.abs(moved) > height / 5) {
                    if (status == Status.OPEN) smoothClose(true); else smoothOpen(true);
                } else {
                    if (status == Status.OPEN) smoothOpen(true); else smoothClose(true);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Whether the view or any view inside it can scroll in the direction (1 down, -1 up).
     */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
