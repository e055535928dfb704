package com.lansarix.heimao.ui.view.explode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Helpers of the explosion effect: dp conversion without a Context, and a snapshot of a view.
 */
public class ExplodeUtils {

    private ExplodeUtils() {
    }

    /**
     * Rounds to the nearest pixel with the system display density.
     */
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Draws the view as it is now into a new bitmap of its size. The focus is cleared first so
     * no focus highlight is captured.
     */
    public static Bitmap createBitmapFromView(View view) {
        view.clearFocus();
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }
}
