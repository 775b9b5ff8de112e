/*
 * Focusable image view that turns D-pad keys, touch drags, focus gains and redraws into calls on a
 * single MarkerListener. A run of key presses grows the step size reported to the listener, and
 * releasing the key resets it. Touch handling consumes the whole gesture and reports raw screen X
 * positions.
 */
package com.teldario.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class MarkerView extends AppCompatImageView {

    /**
     * Counts onKeyDown calls since the last onKeyUp, including auto-repeats of a held key.
     */
    private int pressCount;
    private MarkerListener listener;

    public interface MarkerListener {

        void onRedraw();

        void onFocus(MarkerView m);

        void onKeyReleased();

        void onDragStart(MarkerView m, float x);

        void onDragEnd(MarkerView m);

        void onDragMove(MarkerView m, float dx);

        void onStepLeft(MarkerView m, int stepSize);

        void onStepRight(MarkerView m, int stepSize);

        void onSelect(MarkerView m);
    }


    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        pressCount = 0;
        this.listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.onRedraw();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only gaining focus is reported.
        if (focused && listener != null) {
            listener.onFocus(MarkerView.this);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // update the number of keypresses
        pressCount += 1;

        // update the step size
        int stepSize = (int)(Math.sqrt((pressCount / 2) + 1));

        // Step size is (int) sqrt(pressCount / 2 + 1) with integer division: presses 1 to 5 give
        // 1, 6 to 15 give 2, and 16 on give 3, so holding a key speeds movement up gradually.
        // Arrow and center keys are consumed only when a listener is set; other keys still raise
        // the count and go to the superclass.
        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onStepLeft(MarkerView.this, stepSize);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onStepRight(MarkerView.this, stepSize);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                listener.onSelect(MarkerView.this);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // reset the number of keypresses
        pressCount = 0;

        if (listener != null) {
            listener.onKeyReleased();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Requesting focus first means a listener sees onFocus before onDragStart when the
                // view was not already focused. This path calls the listener without a null check,
                // so setListener must be called before the view gets touches.
                requestFocus();
                listener.onDragStart(MarkerView.this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onDragMove(MarkerView.this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onDragEnd(MarkerView.this);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture's events coming to this
        // view.
        return true;
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }
}
