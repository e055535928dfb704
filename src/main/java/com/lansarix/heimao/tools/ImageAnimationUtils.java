/*
 * Starts a frame animation held by an ImageView, doing nothing when there is nothing to animate;
 * the static block creates the only instance and the constructor publishes it in INSTANCE.
 */
package com.lansarix.heimao.tools;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class ImageAnimationUtils {

    public static ImageAnimationUtils INSTANCE = null;

    static {
        new ImageAnimationUtils();
    }

    private ImageAnimationUtils() {
        INSTANCE = this;
    }

    /**
     * Returns silently when the view is null, has no drawable, or its drawable is not an
     * AnimationDrawable; otherwise calls start() on that drawable.
     */
    public static final void startAnimation(ImageView imageView) {
        Drawable drawable = imageView != null ? imageView.getDrawable() : null;
        AnimationDrawable animation = (drawable instanceof AnimationDrawable) ? (AnimationDrawable) drawable : null;
        if (animation != null) {
            animation.start();
        }
    }

}
