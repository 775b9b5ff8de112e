// Stand-in for the Android Support Library TabLayout: a scrolling row of clickable tabs titled from a pager's pages, kept in step with the pager.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private int indicatorHeight;
    private Tab selectedTab;
    private OnTabSelectedListener selectedListener;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        // Does nothing here, so the indicator jumps to a tab only on selection; the support
        // library's TabLayout slides its indicator along while the pager is being dragged.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position < tabs.size() && tabs.get(position) != selectedTab) {
                selectTab(tabs.get(position), false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Only the scroll view reads attrs here; the support library's TabLayout also takes its own
     * attributes, such as the indicator color and height, from them.
     */
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context) {
            // The selected tab is underlined with the indicator.
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (selectedTab != null && indicatorHeight > 0) {
                    canvas.drawRect(selectedTab.view.getLeft(), getHeight() - indicatorHeight,
                            selectedTab.view.getRight(), getHeight(), indicatorPaint);
                }
            }
        };
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        indicatorPaint.setColor(0xFFFFFFFF);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        strip.invalidate();
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        strip.invalidate();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        selectedListener = listener;
    }

    /** Makes one tab per page of the pager's adapter, titled with the page title, and selects the pager's page. */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        tabs.clear();
        strip.removeAllViews();
        selectedTab = null;
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        // The adapter is read once; unlike the support library, which rebuilds the tabs when the
        // adapter's data set changes, a later notifyDataSetChanged leaves these tabs as they are.
        pager.addOnPageChangeListener(pageListener);
        FragmentPagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        if (!tabs.isEmpty()) {
            selectTab(tabs.get(pager.getCurrentItem()), false);
        }
    }

    private void addTab(int position, CharSequence title) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setMinHeight(dp(48));
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setAlpha(0.7f);
        final Tab tab = new Tab(position, view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab, true);
            }
        });
        tabs.add(tab);
        strip.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
    }

    // A tab selected again is reported as reselected; otherwise the old tab is unselected and the
    // new one selected, and the pager follows when the user picked the tab.
    private void selectTab(Tab tab, boolean updatePager) {
        if (tab == selectedTab) {
            if (selectedListener != null) {
                selectedListener.onTabReselected(tab);
            }
            return;
        }
        Tab oldTab = selectedTab;
        selectedTab = tab;
        for (Tab each : tabs) {
            each.view.setSelected(each == tab);
            each.view.setAlpha(each == tab ? 1f : 0.7f);
        }
        strip.invalidate();
        if (oldTab != null && selectedListener != null) {
            selectedListener.onTabUnselected(oldTab);
        }
        if (selectedListener != null) {
            selectedListener.onTabSelected(tab);
        }
        if (updatePager && viewPager != null) {
            viewPager.setCurrentItem(tab.position);
        }
    }

    /** A tab. */
    public static class Tab {
        final int position;
        final TextView view;

        Tab(int position, TextView view) {
            this.position = position;
            this.view = view;
        }

        /** The tab's position. */
        public int getPosition() {
            return position;
        }
    }

    /** Told when a tab is selected, unselected and selected again. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
