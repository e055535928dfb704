/*
 * Full-screen overlay that draws explosions over an activity's content. attach adds a new one to
 * the content frame. explode shakes the target view for 150 ms, then shrinks and fades it. It also
 * starts an ExplosionAnimator on a bitmap of the view, over a rectangle put into this view's
 * coordinates and widened by 32 dp on each side. Running animators are kept in a list that onDraw
 * goes through each frame, and each animator removes itself when it ends.
 */
package com.lansarix.heimao.ui.view.explode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 为activity最外层布局添加一个外循环爆炸的view,可实现类似于status bar通知消失动画
 *
 */
public class ExplosionField extends View {
    private List<ExplosionAnimator> explosions = new ArrayList<>();
    private AnimationListener        animationListener;
    /**
     * Both constructors call init, which sets both values to 32 dp.
     */
    private int[]                    padding   = new int[2];

    public ExplosionField(Context context) {
        super(context);
        init();
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public static ExplosionField attach(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);

        ExplosionField explosionField = new ExplosionField(activity);
        // Added last at match-parent size, so it draws over the content added before it.
        rootView.addView(explosionField,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return explosionField;
    }

    public AnimationListener getAnimtionListener() {
        return animationListener;
    }

    public void setAnimtionListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    private void init() {
        Arrays.fill(padding, ExplodeUtils.dp2px(32));
    }

    public void explodeBitmap(Bitmap bitmap, Rect bounds, long startDelayMillis, long durationMillis) {
        ExplosionAnimator explosion = new ExplosionAnimator(this, bitmap, bounds);

        explosion.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ended animators leave the list, so onDraw only goes through running ones.
                explosions.remove(animation);
            }
        });
        explosion.setStartDelay(startDelayMillis);
        // This replaces the default duration set in the ExplosionAnimator constructor.
        explosion.setDuration(durationMillis);

        explosions.add(explosion);
        explosion.start();
    }

    /**
     * 爆炸消失
     */
    public void explode(final View clipView) {
        Rect r = new Rect();
        clipView.getGlobalVisibleRect(r);

        int[] location = new int[2];
        getLocationOnScreen(location);
        // Shifting by this field's on-screen position puts the rectangle in the field's own
        // coordinates.
        r.offset(-location[0], -location[1]);
        // A negative inset enlarges the rectangle: with 32 dp padding, a 100 by 50 dp view becomes
        // 164 by 114 dp. Particle heights and speeds scale with this height.
        r.inset(-padding[0], -padding[1]);

        ValueAnimator va = ValueAnimator.ofFloat(0, 1).setDuration(150);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            Random random = new Random();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the view by a random amount within 2.5 percent of its size in
                // either direction.
                clipView.setTranslationX((random.nextFloat() - 0.5f) * clipView.getWidth() * 0.05f);
                clipView.setTranslationY((random.nextFloat() - 0.5f) * clipView.getHeight() * 0.05f);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationListener != null) {
                    // The listener is called when the 150 ms shake ends, not when the particles
                    // finish.
                    animationListener.onExplosionEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.start();
        // Shrinking and fading start after 100 ms, the same delay given to the explosion. The view
        // is left at scale 0 and alpha 0.
        clipView.animate().setDuration(150).setStartDelay(100).scaleX(0).scaleY(0).alpha(0).start();

        // The bitmap is taken at once, while the view is still at full scale and alpha.
        explodeBitmap(ExplodeUtils.createBitmapFromView(clipView), r, 100, ExplosionAnimator.duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (ExplosionAnimator anim : explosions) {
            // Each animator draws its own particles and invalidates this view, which asks for the
            // next frame.
            anim.draw(canvas);
        }
    }

    public interface AnimationListener {
        void onExplosionEnd();
    }
}
