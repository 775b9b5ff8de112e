/*
 * Animated bar indicator. onMeasure records the view size. Each onLayout builds a list of bar
 * heights and starts one endlessly repeating ValueAnimator per bar, each running over those
 * heights in its own shuffled order. Every animation frame invalidates the view, and onDraw reads
 * each animator's current value as the height of one bottom-aligned bar. The animators list is the
 * state shared between layout and drawing, so drawing relies on a layout pass having run first.
 */
package com.teldario.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.teldario.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import resources.attrs.Styleable;

public class Indicator extends View {

    private int stepCount = 10, duration = 3000, barCount = 3, barColor = Color.BLACK;
    private List<ValueAnimator> animators;
    private int measuredWidth, measuredHeight;
    private Paint paint;

    public Indicator(Context context) {
        super(context);

    }

    /**
     * Builds stepNum evenly spaced heights up to the view height. The division is integer, so
     * height 105 with 10 steps gives spacing 10 and the list 10, 20, ..., 90, 10. A stepNum of 0
     * throws ArithmeticException.
     */
    private List<Float> createSteps(int stepNum, int measuredHeight) {
        List<Float> steps = new ArrayList<>();
        double stepDistance = measuredHeight / stepNum;
        for (int i = 1; i <= stepNum; i++) {
            steps.add((float) (i * stepDistance));
        }
        // Overwriting the last height with the first makes the sequence end where it began, so an
        // animator looping over it restarts without a jump.
        steps.set(steps.size() - 1, steps.get(0));
        return steps;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A fresh Paint is made on each draw, so a color set through setBarColor shows on the next
        // frame with no other step.
        paint = new Paint();
        paint.setColor(barColor);
        drawBars(canvas, barCount);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, so a size change or new values from setStepNum and
        // setDuration are picked up here, at the next layout.
        startAnimators(createSteps(stepCount, measuredHeight), barCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setBarNum(int barNum) {
        this.barCount = barNum;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStepNum(int stepNum) {
        this.stepCount = stepNum;
    }


    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The defaults match the field initializers, and recycling in finally returns the
        // TypedArray even if a read throws.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, Styleable.Indicator, 0, 0);

        try {
            this.barCount = attributes.getInt(R.styleable.Indicator_barNum, 3);
            this.stepCount = attributes.getInt(R.styleable.Indicator_stepNum, 10);
            this.duration = attributes.getInt(R.styleable.Indicator_duration, 3000);
            this.barColor = attributes.getColor(R.styleable.Indicator_barColor, Color.BLACK);
        } finally {
            attributes.recycle();
        }
    }

    private void startAnimators(List<Float> steps, int barNum) {
        // Cancelling the previous set keeps repeated layouts from leaving old animators running
        // and invalidating the view.
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                animator.cancel();
            }
        }
        animators = new ArrayList<>();
        for (int i = 0; i < barNum; i++) {
            Collections.shuffle(steps);
            // The shuffle moves the closing value, so first and last are tied together again for
            // each bar.
            steps.set(steps.size() - 1, steps.get(0));
            float[] stepsNumbers = new float[steps.size()];
            int j = 0;
            for (Float step : steps) {
                // Unboxes into the float array that ValueAnimator.ofFloat takes; a null entry
                // would become NaN.
                stepsNumbers[j++] = (step != null ? step : Float.NaN);
            }
            ValueAnimator animator = new ValueAnimator();
            animator = ValueAnimator.ofFloat(stepsNumbers);
            animator.setDuration(duration);
            // Each frame of the infinite loop invalidates the view, which drives onDraw. All bars
            // share one duration, but each has its own order of heights.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();
                }
            });
            animator.start();
            animators.add(animator);
        }
    }

    private void drawBars(Canvas canvas, int barNum) {
        int totalBarsNumber = barNum - 1;

        // Bars take 80% of the width and the barNum - 1 gaps share the rest. For width 500 and 3
        // bars, a bar is about 133.3 wide and a gap is 50; bars start at 0, 183.3 and 366.7, and
        // the last ends at 500.
        double widthOfBar = canvas.getWidth() * 0.8 / barNum;
        double widthOfSpacing = canvas.getWidth() * (0.2) / (barNum - 1);
        double leftMargin = widthOfSpacing + widthOfBar;

        // The loop covers bars 0 to barNum - 2, and the last bar is drawn inside it when i reaches
        // barNum - 2, so with barNum 1 no bar is drawn.
        for (int i = 0; i < totalBarsNumber; i++) {
            Float yNew = (Float) animators.get(i).getAnimatedValue();
            double tempLeftMargin = i * leftMargin;
            // The animated value is the bar height, measured up from the bottom edge.
            canvas.drawRect(
                    (float) tempLeftMargin,
                    canvas.getHeight() - yNew,
                    (float) (tempLeftMargin + widthOfBar),
                    canvas.getHeight(),
                    paint);
            if (i == barNum - 2) {
                yNew = (Float) animators.get(i + 1).getAnimatedValue();
                tempLeftMargin = (i + 1) * leftMargin;
                canvas.drawRect(
                        (float) tempLeftMargin,
                        ((float) canvas.getHeight() - yNew),
                        (float) (tempLeftMargin + widthOfBar),
                        (float) canvas.getHeight(),
                        paint);
            }
        }
    }

}
