package com.ss.android.application.article.feed.view;

/**
 * Told by a FeedTabLayout when its tabs are tapped.
 */
public interface TabListener {
    void onTabSelected(TabItem tab);

    void onTabUnselected(TabItem tab);

    void onTabReselected(TabItem tab);
}
