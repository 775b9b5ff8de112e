/*
 * Draws eight rising star particles, each a cluster of drawables rotated about its position. A
 * TimeAnimator created on attach and torn down on detach calls advance and invalidate on each
 * frame once the view is laid out. advance moves particles up, and resetParticle sends any that
 * leave the top back below the bottom. Particles are made in onSizeChanged, so before the first
 * size they are null and onDraw skips them. The Random seed is fixed, so the particle sequence
 * repeats on each run.
 */
package com.teldario.views;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.teldario.R;

import java.util.Random;

public class StarAnimationView extends View {
    private Drawable outerGlow;
    private Drawable distantStar;
    private Drawable sparkle;
    private Drawable starCore;
    private Drawable halo;
    private Drawable brightStar;

    private TimeAnimator animator;

    private float speedBase;
    private float starSize;
    private final Particle[] particles = new Particle[8];
    private final Random random = new Random(1337);
    private long playTime;

    private static class Particle {
        private float scale;
        private float x;
        private float y;

        private float alpha;
        private float speed;

    }

    public StarAnimationView(Context context) {
        super(context);

        initDrawables();
    }

    private void initDrawables() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        outerGlow = ContextCompat.getDrawable(getContext(), R.drawable.ic_asc1);
        distantStar = ContextCompat.getDrawable(getContext(), R.drawable.ic_path_6);
        sparkle = ContextCompat.getDrawable(getContext(), R.drawable.ic_asc3);
        starCore = ContextCompat.getDrawable(getContext(), R.drawable.ic_asc4);
        halo = ContextCompat.getDrawable(getContext(), R.drawable.ic_asc3);
        brightStar = ContextCompat.getDrawable(getContext(), R.drawable.ic_asc4);

        if (brightStar != null) {
            // The reference size is the larger intrinsic side of brightStar divided by 1.5, so 48
            // gives 32; it stays 0 if the drawable is missing. Halo and sparkle load the same
            // resource, as do starCore and brightStar.
            starSize = Math.max(brightStar.getIntrinsicWidth(), brightStar.getIntrinsicHeight())/1.5f;
        }

        float density = getResources().getDisplayMetrics().density;
        // Base speed in pixels per second, scaled by density: 100 at density 2.
        speedBase = 50 * density;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        animator = new TimeAnimator();
        animator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                // Frames before layout are skipped, so width, height and the particles exist when
                // advance runs.
                if (!isLaidOut()) {
                    return;
                }

                advance(deltaTime);
                invalidate();
            }
        });

        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The animator is dropped together with its listeners, and onAttachedToWindow makes a new
        // one.
        animator.cancel();
        animator.setTimeListener(null);
        animator.removeAllListeners();
        animator = null;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        final int h = getHeight();

        for (final Particle p : particles) {
            if (p == null) {
                continue;
            }

            float distance = p.scale * starSize * 1;
            // Skips particles whose star square lies wholly above or below the view.
            if (p.y + distance < 0 || p.y - distance > h) {
                continue;
            }

            int count = canvas.save();
            canvas.translate(p.x, p.y);
            // The angle follows height. With h 1000, y 500 and distance 20 it is 520 / 1000 * 360
            // = 187.2 degrees, so each star turns as it rises.
            canvas.rotate((p.y + distance) / h * 360f );

            final int s = Math.round(distance);

            brightStar.setBounds(-s, -s, s, s);
            // The offset bounds place halo, distantStar and outerGlow away from the center in the
            // rotated frame, so they circle it as the rotation changes.
            halo.setBounds(-s-100, -s-100, s-100, s-100);
            distantStar.setBounds(-s-400, -s-400, s-400, s-400);
            outerGlow.setBounds(-s+300, -s+300, s+300, s+300);

            // p.alpha lies between 0.225 and just under 1, so these alphas run from about 17 to 75
            // out of 255.
            brightStar.setAlpha(Math.round(p.alpha * 75f));
            halo.setAlpha(Math.round(p.alpha * 75f));
            distantStar.setAlpha(Math.round(p.alpha * 75f));
            outerGlow.setAlpha(Math.round(p.alpha * 75f));

            brightStar.draw(canvas);
            halo.draw(canvas);
            starCore.draw(canvas);
            sparkle.draw(canvas);
            distantStar.draw(canvas);
            outerGlow.draw(canvas);

            // Restoring undoes this particle's translate and rotate before the next one is drawn.
            canvas.restoreToCount(count);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Each size change replaces all particles with fresh ones for the new bounds.
        for (int i = 0; i < particles.length; i++) {
            Particle p = new Particle();
            resetParticle(p, w, h);
            particles[i] = p;
        }
    }

    private void advance(final float dt) {
        final float dt_sec = dt / 1000;
        final int w = getWidth();
        final int h = getHeight();

        for (final Particle p : particles) {

            // deltaTime is in milliseconds, so at 60 px/s a 16 ms frame moves a particle 0.96 px
            // up.
            p.y -= p.speed * dt_sec;

            float distance = p.scale * starSize * 1;
            // A particle is reset once its star is fully above the top edge.
            if (p.y + distance < 0) {
                resetParticle(p, w, h);
            }
        }
    }


    private void resetParticle(final Particle p, final int w, final int h) {
        p.scale = 0.45f + 0.55f * random.nextFloat();
        p.x = w * (random.nextFloat());
        // Starting one star size below the bottom, plus up to a quarter of the height, staggers
        // when the particles enter.
        p.y = h;

        // add a startup gap to distribute the particles
        p.y += (p.scale * starSize);
        p.y += (h * random.nextFloat() / 4);

        p.alpha = 0.5f * p.scale + 0.5f * random.nextFloat();
        // Speed grows with both alpha and scale. With speedBase 100 it ranges from about 10 px/s
        // (scale 0.45, alpha 0.225) to nearly 100 px/s.
        p.speed = speedBase * p.alpha * p.scale;
    }

    public StarAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDrawables();
    }

    public StarAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initDrawables();
    }

    public void resume() {

        // Only a paused animator is restarted and then moved to playTime. While the view is
        // detached the animator is null and nothing happens.
        if (animator != null && animator.isPaused()) {
            animator.start();
            animator.setCurrentPlayTime(playTime);
        }
    }
}
