// Stand-in for SlidingUpPanelLayout: first child the main content, second child the panel sliding over it.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Collapsed, the panel shows its top panelHeight pixels at the bottom; expanded (or anchored), the
 * whole panel lies over the main content, which always keeps the height above the collapsed panel.
 * A vertical drag that starts on the panel, and not over the anti-drag view, moves it.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    /**
     * Has no HIDDEN state, which the library's PanelState has.
     */
    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, DRAGGING
    }

    public interface PanelSlideListener {
        /** The panel moved; slideOffset runs from 0 (collapsed) to 1 (expanded). */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private PanelState state = PanelState.COLLAPSED;
    private float slideOffset;
    private int panelHeight;
    private View antiDragView;
    private boolean canDrag;
    private boolean dragging;
    private float downY;
    private float downOffset;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelHeight = (int) (68 * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        listeners.remove(listener);
    }

    /** Drags are not started over this view. */
    public void setAntiDragView(View view) {
        antiDragView = view;
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public PanelState getPanelState() {
        return state;
    }

    /**
     * Moves the panel at once, while the library animates the slide and rejects DRAGGING with an
     * IllegalArgumentException.
     */
    public void setPanelState(PanelState newState) {
        if (newState == state) {
            return;
        }
        if (newState != PanelState.DRAGGING) {
            moveTo(newState == PanelState.COLLAPSED ? 0f : 1f);
        }
        PanelState previous = state;
        state = newState;
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelStateChanged(getPanel(), previous, newState);
        }
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void moveTo(float offset) {
        if (offset == slideOffset) {
            return;
        }
        slideOffset = offset;
        requestLayout();
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelSlide(getPanel(), offset);
        }
    }

    /** The distance the panel travels from collapsed to expanded. */
    private int slideRange() {
        View panel = getPanel();
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View child = getChildAt(i);
            int available = i == 0 ? Math.max(0, height - panelHeight) : height;
            int childHeight = child.getLayoutParams().height;
            int heightSpec;
            if (childHeight == LayoutParams.MATCH_PARENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
            } else if (childHeight == LayoutParams.WRAP_CONTENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(Math.min(childHeight, available), MeasureSpec.EXACTLY);
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        }
        View panel = getPanel();
        if (panel != null) {
            int top = height - panelHeight - (int) (slideOffset * slideRange());
            panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    private boolean isOver(View view, MotionEvent event) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        return bounds.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return track(event) || canDrag;
    }

    /** Follows a drag; returns true while the panel is being dragged. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                canDrag = isOver(getPanel(), event) && !isOver(antiDragView, event);
                dragging = false;
                downY = event.getY();
                downOffset = slideOffset;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Only a drag the panel can follow is its own: an expanded panel leaves upward ones to its children.
                if (!dragging && canDrag && Math.abs(dy) > touchSlop && (dy > 0 ? slideOffset > 0 : slideOffset < 1)) {
                    dragging = true;
                    setPanelState(PanelState.DRAGGING);
                }
                if (dragging && slideRange() > 0) {
                    moveTo(Math.max(0f, Math.min(1f, downOffset - dy / slideRange())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragged = dragging;
                dragging = false;
                canDrag = false;
                if (dragged) {
                    // Settles by position alone, while the library's release also weighs fling
                    // velocity and the anchor point.
                    setPanelState(slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
                return dragged;
        }
        return dragging;
    }
}
