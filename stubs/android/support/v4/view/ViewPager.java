// Stand-in for the Android Support Library ViewPager: pages side by side, one shown at a time; a horizontal swipe or setCurrentItem selects another.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private FragmentPagerAdapter adapter;
    private final ArrayList<FrameLayout> pages = new ArrayList<>();
    private final SparseArray<Object> items = new SparseArray<>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private int currentItem;
    private int offscreenPageLimit = 1;
    private PageTransformer pageTransformer;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            for (int i = 0; i < items.size(); i++) {
                int position = items.keyAt(i);
                this.adapter.destroyItem(pages.get(position), position, items.valueAt(i));
            }
            items.clear();
            pages.clear();
            removeAllViews();
        }
        this.adapter = adapter;
        currentItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            dataSetChanged();
        }
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || pages.isEmpty()) {
            return;
        }
        item = Math.max(0, Math.min(item, pages.size() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        // Jumps straight to the page; the support library's setCurrentItem scrolls there smoothly
        // once laid out and reports settling until the scroll ends.
        scrollTo(currentItem * pageWidth(), 0);
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Pages within this distance of the current one keep their fragments. */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    /** Sets the transformer each page is given with its position (0 shown, -1 left, 1 right). */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // reverseDrawingOrder is ignored here; the support library uses it to change the order the
        // pages are drawn in.
        pageTransformer = transformer;
        transformPages();
    }

    /** Adds a page change listener. */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** Removes a page change listener. */
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    // Pages whose object the adapter gives up, or past the new count, are taken out; a container is
    // kept for every page, and the pages near the current one get their objects.
    private void dataSetChanged() {
        int count = adapter.getCount();
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            Object item = items.valueAt(i);
            // Only POSITION_NONE is acted on; an item that the support library's ViewPager is told
            // has a new index is moved there, while here it keeps its old slot.
            if (position >= count || adapter.getItemPosition(item) == FragmentPagerAdapter.POSITION_NONE) {
                adapter.destroyItem(pages.get(position), position, item);
                items.removeAt(i);
            }
        }
        while (pages.size() > count) {
            removeView(pages.remove(pages.size() - 1));
        }
        while (pages.size() < count) {
            // One container per page is made here; the support library's ViewPager hands itself to
            // the adapter as the container.
            FrameLayout page = new FrameLayout(getContext());
            page.setId(View.generateViewId());
            pages.add(page);
            addView(page);
        }
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        populate();
        requestLayout();
    }

    private void populate() {
        if (adapter == null) {
            return;
        }
        for (int position = 0; position < pages.size(); position++) {
            boolean near = Math.abs(position - currentItem) <= offscreenPageLimit;
            Object item = items.get(position);
            if (near && item == null) {
                items.put(position, adapter.instantiateItem(pages.get(position), position));
            } else if (!near && item != null) {
                adapter.destroyItem(pages.get(position), position, item);
                items.remove(position);
            }
        }
        if (items.get(currentItem) != null) {
            adapter.setPrimaryItem(this, currentItem, items.get(currentItem));
        }
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void transformPages() {
        int width = pageWidth();
        if (pageTransformer == null || width <= 0) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            pageTransformer.transformPage(pages.get(i), (float) (i * width - getScrollX()) / width);
        }
    }

    private void setScrollState(int state) {
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (FrameLayout page : pages) {
            page.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        for (int i = 0; i < pages.size(); i++) {
            FrameLayout page = pages.get(i);
            int left = getPaddingLeft() + i * width;
            page.layout(left, getPaddingTop(), left + page.getMeasuredWidth(), getPaddingTop() + page.getMeasuredHeight());
        }
        if (!dragging) {
            scrollTo(currentItem * width, 0);
        }
        transformPages();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = pageWidth();
        if (width <= 0) {
            return;
        }
        transformPages();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrolled(l / width, (float) (l % width) / width, l % width);
        }
    }

    // A horizontal move past the touch slop starts a swipe, taking the touch from the page.
    private boolean startsDrag(MotionEvent event) {
        float dx = event.getX() - downX;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
            dragging = true;
            lastX = event.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(SCROLL_STATE_DRAGGING);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || startsDrag(event);
            default:
                return dragging;
        }
    }

    // A swipe ends on the neighbouring page in the direction the finger moved.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || pages.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startsDrag(event)) {
                    int max = (pages.size() - 1) * pageWidth();
                    int x = (int) Math.max(0, Math.min(max, getScrollX() + lastX - event.getX()));
                    lastX = event.getX();
                    scrollTo(x, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float dx = event.getX() - downX;
                    int target = currentItem;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Any swipe past the touch slop moves one page; the support library
                        // decides by fling velocity and distance dragged and can settle back on
                        // the same page.
                        target = dx < 0 ? currentItem + 1 : currentItem - 1;
                    }
                    // Both states are reported at once, with no settling animation, unlike the
                    // support library, which reports idle only when the scroll comes to rest.
                    setScrollState(SCROLL_STATE_SETTLING);
                    setCurrentItem(target);
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Changes a page's look by its position: 0 shown, -1 one page left, 1 one page right. */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /** A page was selected. */
        void onPageSelected(int position);

        /** The scroll state changed: idle, dragging or settling. */
        void onPageScrollStateChanged(int state);
    }
}
