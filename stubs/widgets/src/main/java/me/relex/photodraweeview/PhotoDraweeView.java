// Stand-in for PhotoDraweeView: a SimpleDraweeView that reports single taps and zooms by pinching.
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private OnViewTapListener onViewTapListener;
    private GestureDetector tapDetector;
    private ScaleGestureDetector scaleDetector;
    private int imageWidth;
    private float scale = 1f;

    public PhotoDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) onViewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), maxScale()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /** Zoom goes up to the image's own pixel size, and at least to 3x. */
    private float maxScale() {
        // Zoom here may exceed 3x on wide images, whereas PhotoDraweeView's own maximum scale
        // defaults to 3 and stays at whatever is set.
        return getWidth() == 0 ? 3f : Math.max(3f, imageWidth / (float) getWidth());
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    /** A new image of this size is shown: back to unzoomed. */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        scale = 1f;
        setScaleX(1f);
        setScaleY(1f);
    }

    /**
     * Only pinch zoom around the focus point is handled here; PhotoDraweeView also drags a zoomed
     * image and zooms on double tap, which this stub does not.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
