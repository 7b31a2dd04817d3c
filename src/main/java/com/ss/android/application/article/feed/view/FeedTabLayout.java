/*
 * Horizontal bottom tab bar. The width budget is the smaller screen dimension, which setTotalCount
 * divides into an equal tabWidth; call it before addTab, or tabWidth stays 0. addTab reuses a
 * child past tabCount or creates a FeedTabItemView, tags the view with its TabItem and records it
 * by index. onClick reads that tag and reports reselect, unselect and select to the single
 * listener.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ss.android.uilib.utils.ViewUtils;

/**
 * 底部tab的容器
 */

public class FeedTabLayout extends LinearLayout implements View.OnClickListener {
    /**
     * 每个item对应的导航信息
     */
    protected SparseArray<TabItem> tabs = new SparseArray<>();
    /**
     * 当前tab个数
     */
    protected int tabCount;

    /**
     * tab切换事件监听
     */
    protected TabListener tabListener;

    protected int screenWidth;

    protected int tabWidth;

    protected TabItem selectedTab;

    public FeedTabLayout(Context context) {
        this(context, null);
    }

    public FeedTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FeedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        setOrientation(HORIZONTAL);
        // Taking the smaller of width and height keeps tab widths based on the portrait width even
        // in landscape.
        screenWidth = Math.min(ViewUtils.getScreenWidth(getContext()), ViewUtils.getScreenHeight(getContext()));
    }

    public void setTotalCount(int count) {
        // Integer division drops the remainder, for example 1080 / 5 = 216. A count of 0 throws
        // ArithmeticException.
        tabWidth = screenWidth / count;
    }

    /**
     * 向底部tab容器中添加一个导航
     */
    public TabItem addTab() {
        FeedTabItemView item;
        int filledChildCount = getChildCount();
        // A child at position tabCount is reused: it is made visible and resized to tabWidth
        // instead of being created again. The cast assumes every child is a FeedTabItemView.
        if (tabCount < filledChildCount) { // 复用已有的child
            item = (FeedTabItemView) getChildAt(tabCount);
            ViewUtils.setVisibility(item, VISIBLE);
            LayoutParams lp = (LayoutParams) item.getLayoutParams();
            lp.height = LayoutParams.MATCH_PARENT;
            lp.width = tabWidth;
            item.setLayoutParams(lp);
        } else {
            item = new FeedTabItemView(getContext());
            addView(item, new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
        }
        item.setOnClickListener(this);
        // The TabItem's index is the current tabCount, which is also its key in tabs, so getTab(i)
        // returns the i-th added tab.
        TabItem tabItem = new TabItem(this, item, tabCount);
        item.setTag(tabItem);
        tabs.put(tabCount, tabItem);
        tabCount++;
        return tabItem;
    }

    /**
     * 根据index获取导航item
     */
    public TabItem getTab(int index) {
        return tabs.get(index);
    }

    public int getTabCount() {
        return this.tabCount;
    }

    public void setTabListener(TabListener listener) {
        this.tabListener = listener;
    }

    public void addTabListener(TabListener listener) {
        // Replaces any earlier listener rather than adding another; only one is kept.
        setTabListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Example: with A selected, clicking B calls onTabUnselected(A) and then onTabSelected(B),
        // and clicking B again calls onTabReselected(B). The first click has nothing to unselect.
        // With no listener set, a click changes nothing, not even selectedTab.
        Object tag = v.getTag();
        if (tag instanceof TabItem && tabListener != null) {
            TabItem newTab = (TabItem) tag;
            if (newTab == selectedTab) {
                tabListener.onTabReselected(newTab);
            } else {
                if (selectedTab != null) {
                    tabListener.onTabUnselected(selectedTab);
                }
                tabListener.onTabSelected(newTab);
            }
            selectedTab = newTab;
        }
    }

    public void bindTab(View tabView, TabItem tab) {
        // Lets a view outside this bar act as a tab, using the same click logic as the built-in
        // items.
        tabView.setTag(tab);
        tabView.setOnClickListener(this);
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}
