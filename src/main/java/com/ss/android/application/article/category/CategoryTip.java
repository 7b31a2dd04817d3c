package com.ss.android.application.article.category;

/**
 * A request for the refresh tip of one category and, once queried, its answer: the tip text, how
 * long it shows and the tip for the tab.
 */
public class CategoryTip {
    public String category;
    public String tab;
    /**
     * Newest item time of the shown list in milliseconds, 0 when unknown.
     */
    public long minBehotTime;

    public boolean success;
    public String tip;
    public long duration;
    public String tabTip;
    /** When the tip was fetched (ms), 0 before. */
    public long updateTime;
}
