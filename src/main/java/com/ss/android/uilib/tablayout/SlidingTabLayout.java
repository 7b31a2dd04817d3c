/*
 * Builds one tab per page name, each a frame holding a title and a hidden badge, inside a
 * horizontally scrolling row; the titles and badges lists are indexed by tab position. It listens
 * to the ViewPager: scrolling slides the underline from the current tab toward the next by the
 * scroll offset, and a page selection recolours the titles, centres the chosen tab and tells the
 * listener. setCurrentTab drives the pager itself and sets selectingTab, so onPageSelected does
 * not notify a second time. Before a pager is set, it keeps the position in pendingTab.
 */
package com.ss.android.uilib.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ss.android.uilib.tablayout.listener.TabSelectionListener;
import com.ss.android.uilib.tablayout.utils.MsgViewUtils;
import com.ss.android.uilib.tablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles over a ViewPager, the selected one underlined. Tapping a title shows its
 * page (tapping the selected one again is reported as a reselection); paging moves the selection.
 * Each tab can show a badge with a count.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int SELECTED_COLOR = Color.parseColor("#FF222222");
    private static final int NORMAL_COLOR = Color.parseColor("#FF888888");

    /**
     * The only child of this scroll view, holding the tab frames; fill viewport stretches it to at
     * least the view's width.
     */
    private final LinearLayout tabsContainer;
    private final List<TextView> titles = new ArrayList<>();
    private final List<MsgView> badges = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorHeight;
    private ViewPager viewPager;
    private TabSelectionListener listener;
    private int currentTab;
    /**
     * -1 means no tab is waiting to be applied to a pager set later.
     */
    private int pendingTab = -1;
    /**
     * True only while setCurrentTab calls setCurrentItem, so an onPageSelected delivered during
     * that call does not notify the listener; setCurrentTab notifies on its own when asked.
     */
    private boolean selectingTab;
    /**
     * Fraction 0..1 of the way from currentTab to the next tab, as reported by onPageScrolled.
     */
    private float scrollOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        // Lets onDraw run, so the indicator gets painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = 2 * getResources().getDisplayMetrics().density;
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    /** Shows one tab per title, bound to the pager's pages; a null pager or list clears the tabs. */
    public void setViewPager(ViewPager pager, List<String> names) {
        // Detaching from the old pager keeps its paging from moving this layout's selection.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        tabsContainer.removeAllViews();
        titles.clear();
        badges.clear();
        if (pager == null || names == null) {
            return;
        }
        // A tab chosen before any pager is applied without animation, before this layout starts
        // listening, so the jump does not reach onPageSelected.
        if (pendingTab >= 0) {
            pager.setCurrentItem(pendingTab, false);
            pendingTab = -1;
        }
        pager.addOnPageChangeListener(this);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(names.get(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, 0, padding, 0);
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            MsgView badge = new MsgView(getContext());
            badge.setVisibility(View.GONE);
            tab.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            titles.add(title);
            badges.add(badge);
        }
        // Clamped into 0..size-1; an empty list gives max(0, min(item, -1)), which is 0, with no
        // tab to colour.
        currentTab = Math.max(0, Math.min(pager.getCurrentItem(), names.size() - 1));
        updateTitles();
    }

    public void setOnTabSelectListener(TabSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Selects a tab (before or after the pager is set); smoothScroll pages with animation and
     * notify tells the listener.
     */
    public void setCurrentTab(int position, boolean smoothScroll, boolean notify) {
        // Set before paging, so updateTitles recolours at once, even while a smooth scroll is
        // still running.
        currentTab = position;
        if (viewPager != null) {
            selectingTab = true;
            try {
                viewPager.setCurrentItem(position, smoothScroll);
            } finally {
                // Cleared in finally, so the flag cannot stay set if setCurrentItem throws.
                selectingTab = false;
            }
        } else {
            pendingTab = position;
        }
        updateTitles();
        if (notify && listener != null) {
            listener.onTabSelected(position);
        }
    }

    /** The badge of a tab, or null for a position without a tab. */
    public MsgView getBadgeView(int position) {
        return position >= 0 && position < badges.size() ? badges.get(position) : null;
    }

    /** Shows the count on a tab's badge; a count of 0 or less shows a plain dot. */
    public void showBadge(int position, int count) {
        MsgView badge = getBadgeView(position);
        if (badge == null) {
            return;
        }
        MsgViewUtils.setMessageCount(badge, count, false);
        badge.setVisibility(View.VISIBLE);
    }

    public void hideBadge(int position) {
        MsgView badge = getBadgeView(position);
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
    }

    private void onTabClick(int position) {
        if (viewPager == null) {
            return;
        }
        // Compared against the pager rather than currentTab, because currentTab follows scrolling
        // and can name the tab left of the page being shown.
        if (viewPager.getCurrentItem() == position) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
        } else {
            // The pager animates the change, and the listener hears of it through onPageSelected,
            // since selectingTab is false here.
            viewPager.setCurrentItem(position);
        }
    }

    private void updateTitles() {
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setTextColor(i == currentTab ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left page of the pair on screen: while swiping back from page 3 to page
        // 2, it is 2, with an offset falling from 1 toward 0.
        currentTab = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        scrollOffset = 0f;
        updateTitles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: a tab at left 400 and width 100, in a view 300 wide, scrolls to 400
            // - (300 - 100) / 2 = 300.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        if (listener != null && !selectingTab) {
            listener.onTabSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // Between pages both edges move linearly toward the next tab: at offset 0.5, going from
        // edges 0..100 to 100..200, the indicator spans 50..150.
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && scrollOffset > 0f) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        // The indicator sits on the bottom edge and is indicatorHeight pixels tall.
        float bottom = getHeight();
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }
}
