/*
 * Breaks a view's bitmap into 225 colored circles that fly out from the center of a rectangle
 * along arcs and then fade. The constructor samples a 15 by 15 grid of pixels, makes one particle
 * per sample, and sets a float animation from 0 to 1.4. On each frame the owning view calls draw,
 * which moves every particle to the current animated value, paints the visible ones and
 * invalidates the view to ask for the next frame. draw does nothing unless the animator has been
 * started.
 */
package com.lansarix.heimao.ui.view.explode;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

public class ExplosionAnimator extends ValueAnimator {
    /**
     * Default duration in milliseconds, shared by all instances; ExplosionField passes its own
     * duration, which replaces it.
     */
    static long duration =  1024;

    private static final Interpolator interpolator = new AccelerateInterpolator(0.6f);

    private Rect        bounds;//消失的矩形
    private Paint       paint = new Paint();
    private Particle[] particles;//粉碎的粒子
    private View       view;

    private static final float largeRadius = ExplodeUtils.dp2px(5);
    private static final float spread      = ExplodeUtils.dp2px(20);
    private static final float radius      = ExplodeUtils.dp2px(2);
    private static final float smallRadius = ExplodeUtils.dp2px(1);

    public ExplosionAnimator(View view, Bitmap bitmap, Rect bounds) {
        // The bounds are copied, so later changes to the caller's Rect do not move the particles.
        this.bounds = new Rect(bounds);

        particles = new Particle[225];//15 * 15
        Random random = new Random(System.currentTimeMillis());

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Dividing by 17 and sampling at multiples 1 to 15 keeps samples inside the bitmap: for a
        // width of 170, part_w is 10 and x runs from 10 to 150.
        int part_w = w / 17;
        int part_h = h / 17;

        for (int i = 0; i < 15; i++)//y
        {
            int fy = (i + 1) * part_h;
            for (int j = 0; j < 15; j++)//x
            {
                int fx = (j + 1) * part_w;
                int color = bitmap.getPixel(fx, fy);
                particles[i * 15 + j] = createParticle(color, random);
            }
        }

        this.view = view;

        // The 0 to 1.4 range matches fadeOutRatio in Particle.update, which divides it back to 0
        // to 1.
        setFloatValues(0, 1.4f);
        setInterpolator(interpolator);
        setDuration(ExplosionAnimator.duration);
    }

    private Particle createParticle(int color, Random random) {
        Particle particle = new Particle();
        particle.color = color;
        particle.radius = radius;

        if (random.nextFloat() < 0.2f) {// 有20%是大颗粒
            particle.endRadius = radius + (largeRadius - radius) * random.nextFloat();
        } else {// 有80%相对小颗粒
            particle.endRadius = smallRadius + (radius - smallRadius) * random.nextFloat();
        }

        float f1 = random.nextFloat();
        // Peak height is 20 to 38 percent of the bounds height; when f1 is 0.2 or more it is
        // raised by up to another 20 percent.
        particle.peakHeight = bounds.height() * (0.18f * random.nextFloat() + 0.2f);
        particle.peakHeight = f1 < 0.2f ? particle.peakHeight : particle.peakHeight + particle.peakHeight * 0.2f * random.nextFloat();
        // Horizontal travel is up to plus or minus 0.9 of the bounds height. Only particles with
        // f1 below 0.2 keep the full range; the rest are scaled by 0.6 or 0.3.
        particle.vx = bounds.height() * (random.nextFloat() - 0.5f) * 1.8F;

        if (f1 >= 0.2f) {
            if (f1 < 0.8f) {
                particle.vx = particle.vx * 0.6f;
            } else {
                particle.vx = particle.vx * 0.3f;
            }
        }

        // These make the arc rise by peakHeight halfway along and come back to startY at distance
        // vx: with d = vx/2, 4h·(1/4) − 4h·(1/2) = −h.
        particle.slope = 4 * particle.peakHeight / particle.vx;
        particle.curvature = -particle.slope / particle.vx;

        // Start points are spread within a square of about 20 dp around the center of the bounds.
        particle.x = particle.startX = bounds.centerX() + spread * (random.nextFloat() - 0.5f);
        particle.y = particle.startY = bounds.centerY() + spread * (random.nextFloat() - 0.5f);
        particle.fadeInStart = 0.14f * (random.nextFloat());
        particle.fadeOutStart = 0.4f * (random.nextFloat());
        particle.alpha = 1.0f;

        return particle;
    }

    public boolean draw(Canvas canvas) {
        if (!isStarted()) {
            return false;
        }

        for (Particle particle : particles) {
            // The animated value is a Float because the range was set with setFloatValues.
            particle.update((Float) getAnimatedValue());

            if (particle.alpha > 0) {
                paint.setColor(particle.color);
                // The particle's fade multiplies the sampled pixel's own alpha.
                paint.setAlpha((int) (Color.alpha(particle.color) * particle.alpha));
                canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
            }
        }

        // Invalidating the whole view each frame keeps onDraw running for as long as the animator
        // is started.
        view.invalidate();

        return true;
    }

    @Override
    public void start() {
        super.start();
        // Only the bounds are invalidated here, to trigger the first drawn frame.
        view.invalidate(bounds);
    }

    private class Particle {
        float x;
        float y;
        float radius;
        float endRadius;
        float alpha;
        int   color;

        float vx;//水平方向速度
        float slope;
        float peakHeight;
        float curvature;

        float startX;
        float startY;
        float fadeInStart;
        float fadeOutStart;

        public void update(float value) {
            float fadeOutRatio = 1.4f;
            // The value is scaled back to 0 to 1. Outside the particle's own fade-in and fade-out
            // window, alpha is 0 and the particle does not move.
            value = value / fadeOutRatio;

            if (value < fadeInStart || value > (1.0f - fadeOutStart)) {
                alpha = 0f;
                return;
            }

            // The window is stretched to 0 to 1. Alpha stays 1 up to 0.7 and then falls in a
            // straight line to 0, so 0.85 gives 0.5.
            value = (value - fadeInStart) / (1.0f - fadeInStart - fadeOutStart);

            float curvedFraction = 0.7f;
            alpha = 1 - (value >= curvedFraction ? (value - curvedFraction) / (1 - curvedFraction) : 0);

            // Multiplying by 1.4 again moves the particle past the end of its arc: at 1.4·vx it
            // ends 2.24 peak heights below startY, and the radius overshoots endRadius.
            value = value * fadeOutRatio;

            float distance = vx * value;
            x = this.startX + distance;
            y = (float) (this.startY - (curvature * Math.pow(distance, 2))) - distance * slope;
            radius = ExplosionAnimator.radius + (endRadius - ExplosionAnimator.radius) * value;
        }
    }
}
