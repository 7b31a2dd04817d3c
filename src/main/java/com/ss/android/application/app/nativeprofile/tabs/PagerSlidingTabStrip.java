/*
 * Builds one equal-width tab per name inside a horizontal LinearLayout and keeps parallel lists of
 * title and badge views, indexed by page position. setViewPager creates the tabs and moves the
 * page-change listener from any earlier pager to the new one. A tap on another tab only moves the
 * pager; the pager's onPageSelected then bolds the title and tells the listener. A tap on the
 * current tab goes straight to onTabReselected.
 */
package com.ss.android.application.app.nativeprofile.tabs;

import android.content.Context;
import android.graphics.Typeface;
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

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles over a ViewPager: a tap selects the page (the listener hears
 * onTabSelected, or onTabReselected for the page already shown), the selected title is bold, and
 * each tab can show a badge with a count.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** A tab: its id and the name it shows. */
    public static class Tab {
        public final String id;
        public final String name;

        public Tab(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Holds one frame per tab; index i of titles, badges and container children is page i.
     */
    private final LinearLayout container;
    private final List<TextView> titles = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabSelectionListener tabSelectListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the container to the strip's width, so weighted tabs share it when they fit.
        setFillViewport(true);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectListener(TabSelectionListener listener) {
        tabSelectListener = listener;
    }

    /** Shows one tab per name for the pages of pager. */
    public void setViewPager(ViewPager pager, List<String> names) {
        // Unhooks the previous pager, so it no longer updates this strip or calls the listener.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        // Clears all three together, so they stay aligned with the new names.
        container.removeAllViews();
        titles.clear();
        badges.clear();
        for (int i = 0; i < names.size(); i++) {
            addTab(i, names.get(i));
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelected(position);
                }
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        // onPageSelected fires only on later changes, so the page already shown is styled here.
        updateSelection(pager.getCurrentItem());
    }

    private void addTab(final int position, String name) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView title = new TextView(getContext());
        title.setText(name);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView badge = new TextView(getContext());
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setVisibility(View.GONE);
        tab.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // position is fixed when the tab is made; styling and onTabSelected come later from
        // pageChangeListener, not from this click.
        tab.setOnClickListener(v -> {
            if (viewPager == null) {
                return;
            }
            if (viewPager.getCurrentItem() == position) {
                if (tabSelectListener != null) {
                    tabSelectListener.onTabReselected(position);
                }
            } else {
                viewPager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives each tab an equal share: 4 tabs on a 400 px strip get 100 px
        // each.
        container.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        titles.add(title);
        badges.add(badge);
    }

    private void updateSelection(int selected) {
        for (int i = 0; i < titles.size(); i++) {
            // Also sets the selected state, so state-based colors on the title can follow the
            // page.
            titles.get(i).setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
            titles.get(i).setSelected(i == selected);
        }
    }

    /** The badge of the tab at position (hidden until showBadge). */
    public View getBadgeView(int position) {
        // position must lie from 0 to the tab count minus 1, or the list lookup throws.
        return badges.get(position);
    }

    public void showBadge(int position, int count) {
        // Positions outside the tabs are ignored.
        if (position < 0 || position >= badges.size()) {
            return;
        }
        TextView badge = badges.get(position);
        // A count of 5 shows "5" and 150 shows "99+"; 0 and negative counts are shown as they are.
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(View.VISIBLE);
    }

    public void hideBadge(int position) {
        if (position >= 0 && position < badges.size()) {
            badges.get(position).setVisibility(View.GONE);
        }
    }
}
