// Stand-in for MagicIndicator's LinePagerIndicator: a line at the bottom under the current title, as wide as the title (MODE_MATCH_EDGE) or its text (MODE_WRAP_CONTENT).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * This stub has no MODE_EXACTLY (fixed line width), which LinePagerIndicator offers.
     */
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int mode = MODE_MATCH_EDGE;
    private List<Integer> colors;
    private LinearLayout titleContainer;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPageScrolled(LinearLayout titleContainer, int position, float positionOffset) {
        this.titleContainer = titleContainer;
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleContainer == null || position < 0 || position >= titleContainer.getChildCount()) return;
        float[] from = lineBounds(position);
        float[] to = position + 1 < titleContainer.getChildCount() ? lineBounds(position + 1) : from;
        float left = from[0] + (to[0] - from[0]) * positionOffset;
        float right = from[1] + (to[1] - from[1]) * positionOffset;
        // The colour switches at the page boundary here, whereas LinePagerIndicator blends the
        // current and next colours by positionOffset.
        if (colors != null && !colors.isEmpty()) paint.setColor(colors.get(position % colors.size()));
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }

    private float[] lineBounds(int index) {
        View title = titleContainer.getChildAt(index);
        float left = titleContainer.getLeft() + title.getLeft();
        float right = titleContainer.getLeft() + title.getRight();
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView text = (TextView) title;
            float width = Math.min(text.getPaint().measureText(text.getText().toString()), right - left);
            float center = (left + right) / 2;
            left = center - width / 2;
            right = center + width / 2;
        }
        return new float[]{left, right};
    }
}
