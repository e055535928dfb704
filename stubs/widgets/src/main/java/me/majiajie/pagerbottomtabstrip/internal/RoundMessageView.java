// Stand-in for PagerBottomTabStrip's RoundMessageView: a red dot for "has message" or a red badge with the message count.
package me.majiajie.pagerbottomtabstrip.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class RoundMessageView extends FrameLayout {
    private final View mOval;
    private final TextView mMessages;

    public RoundMessageView(Context context) {
        this(context, null);
    }

    public RoundMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mOval = new View(context);
        mOval.setBackground(redOval());
        mOval.setVisibility(GONE);
        addView(mOval, new LayoutParams((int) (8 * density), (int) (8 * density), Gravity.CENTER));
        mMessages = new TextView(context);
        mMessages.setBackground(redOval());
        mMessages.setTextColor(Color.WHITE);
        mMessages.setTextSize(10);
        mMessages.setGravity(Gravity.CENTER);
        mMessages.setMinWidth((int) (16 * density));
        mMessages.setPadding((int) (3 * density), 0, (int) (3 * density), 0);
        mMessages.setVisibility(GONE);
        addView(mMessages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static GradientDrawable redOval() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(1000);
        drawable.setColor(Color.RED);
        return drawable;
    }

    public void setMessageNumber(int number) {
        mMessages.setText(number > 99 ? "99+" : String.valueOf(number));
        mMessages.setVisibility(number > 0 ? VISIBLE : GONE);
    }

    public void setHasMessage(boolean hasMessage) {
        mOval.setVisibility(hasMessage ? VISIBLE : GONE);
    }
}
