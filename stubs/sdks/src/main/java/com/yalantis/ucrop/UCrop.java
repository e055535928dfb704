// Stand-in for uCrop's UCrop builder: starts the stand-in crop screen, which centre-crops the source to the aspect ratio.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {

    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";

    private final Intent extras = new Intent();

    private UCrop(Uri source, Uri destination) {
        extras.putExtra(EXTRA_INPUT_URI, source);
        extras.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putExtra(EXTRA_ASPECT_RATIO_X, x);
        extras.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putExtra(EXTRA_MAX_SIZE_X, width);
        extras.putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    /** The options only style the library's crop UI, which the stand-in does not have. */
    public UCrop withOptions(Options options) {
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class).putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** Crop UI options (toolbar title and colours, gestures, frame/grid switches); accepted and not used by the stand-in. */
    public static class Options {

        public void setToolbarTitle(String title) {
        }

        public void setAllowedGestures(int scale, int rotate, int all) {
        }

        public void setToolbarColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setCircleDimmedLayer(boolean isCircle) {
        }

        public void setShowCropFrame(boolean show) {
        }

        public void setShowCropGrid(boolean show) {
        }

        public void setHideBottomControls(boolean hide) {
        }
    }
}
