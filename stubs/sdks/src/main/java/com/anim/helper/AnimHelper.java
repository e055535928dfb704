// Stand-in for a loading-animation helper: starts the animated drawables of the screen's images.
package com.anim.helper;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AnimHelper {

    /** Nothing to prepare: the animations are the layout's own drawables. */
    public static void init(Activity activity) {
    }

    public static void startLoadingAnim(Activity activity) {
        start(activity.findViewById(android.R.id.content));
    }

    private static void start(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof Animatable) {
            ((Animatable) ((ImageView) view).getDrawable()).start();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                start(group.getChildAt(i));
            }
        }
    }
}
