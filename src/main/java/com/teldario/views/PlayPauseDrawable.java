/*
 * Draws a filled play/pause icon whose shape is interpolated between two fixed quad pairs by a
 * progress value. morphToPause and morphToPlay route through morphTo, which either sets progress
 * at once or animates it from its current value. Every change to progress calls invalidateSelf,
 * and draw rebuilds the path from the current progress each time. The two shape tables share
 * layout, so corresponding corners always move together.
 */
package com.teldario.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A play/pause icon that morphs between its two bars (pause) and a triangle (play).
 */
public class PlayPauseDrawable extends Drawable {
    /**
     * Length of one animated morph, whether it covers the full range or only the rest of an
     * interrupted one.
     */
    private static final long MORPH_DURATION_MS = 250;
    /**
     * Each half of the icon as four corners (x, y) in a unit square: the pause bars, then the
     * matching halves of the play triangle.
     */
    private static final float[][] PAUSE = {
            {0.2f, 0.15f, 0.42f, 0.15f, 0.42f, 0.85f, 0.2f, 0.85f},
            {0.58f, 0.15f, 0.8f, 0.15f, 0.8f, 0.85f, 0.58f, 0.85f}};
    /**
     * The second half's last two corners both sit at (0.85, 0.5), so its quad collapses into the
     * triangle's tip while keeping four corners to match the pause bar.
     */
    private static final float[][] PLAY = {
            {0.2f, 0.15f, 0.525f, 0.325f, 0.525f, 0.675f, 0.2f, 0.85f},
            {0.525f, 0.325f, 0.85f, 0.5f, 0.85f, 0.5f, 0.525f, 0.675f}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every draw call; it is reset first so earlier frames leave nothing behind.
     */
    private final Path path = new Path();
    /**
     * 0 shows pause, 1 shows play.
     */
    private float progress = 1f;
    /**
     * Kept so that a new morph can cancel the running one; otherwise two animators would both
     * write progress.
     */
    private ValueAnimator animator;

    public PlayPauseDrawable(Context context) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public void morphToPause(boolean animate) {
        morphTo(0f, animate);
    }

    public void morphToPlay(boolean animate) {
        morphTo(1f, animate);
    }

    /**
     * Starting from the current progress means a reversal mid-morph continues from the shape now
     * on screen instead of jumping to an end.
     */
    private void morphTo(float target, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            progress = target;
            invalidateSelf();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(MORPH_DURATION_MS);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The icon is a centred square of the shorter side: bounds 100 wide and 60 high give size
        // 60, left = bounds.left + 20, top = bounds.top.
        float size = Math.min(bounds.width(), bounds.height());
        float left = bounds.left + (bounds.width() - size) / 2;
        float top = bounds.top + (bounds.height() - size) / 2;
        path.reset();
        for (int half = 0; half < 2; half++) {
            for (int corner = 0; corner < 4; corner++) {
                // Linear blend per coordinate: at progress 0.5, half 0, corner 1, x = 0.42 +
                // (0.525 - 0.42) * 0.5 = 0.4725 and y = 0.15 + (0.325 - 0.15) * 0.5 = 0.2375.
                float x = PAUSE[half][corner * 2] + (PLAY[half][corner * 2] - PAUSE[half][corner * 2]) * progress;
                float y = PAUSE[half][corner * 2 + 1] + (PLAY[half][corner * 2 + 1] - PAUSE[half][corner * 2 + 1]) * progress;
                if (corner == 0) {
                    path.moveTo(left + x * size, top + y * size);
                } else {
                    path.lineTo(left + x * size, top + y * size);
                }
            }
            // Each half is closed as its own subpath, so both land in one drawPath call.
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only part of the bounds is painted and alpha can be lowered, so the drawable is reported
        // as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
