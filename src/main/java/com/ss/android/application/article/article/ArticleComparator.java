/*
 * Orders feed items newest first, by time or by repin time according to the sort type fixed at
 * construction; any other sort type falls back to time. On equal times, only time sorting breaks
 * the tie by priority: pinned items (positive topTime) before unpinned, later topTime first, then
 * lower rank first; equal repin times compare as 0.
 */
package com.ss.android.application.article.article;

import java.util.Comparator;

public class ArticleComparator implements Comparator {

    // 0: sort by time, 1: sort by repin time
    private int sortType = 0;

    @Override
    public int compare(Object o1, Object o2) {
        // Unchecked casts: a non-FeedItem argument throws ClassCastException.
        FeedItem item1 = (FeedItem)o1;
        FeedItem item2 = (FeedItem)o2;
        return compareItems(item1, item2);
    }

    public ArticleComparator(int sortType) {
        this.sortType = sortType;
    }

    public int compareItems(FeedItem item1, FeedItem item2) {
        long timeA = item1.time;
        long timeB = item2.time;
        switch (sortType) {
            case 0:
                timeA = item1.time;
                timeB = item2.time;
                break;
            case 1:
                timeA = item1.repinTime;
                timeB = item2.repinTime;
                break;
            default:
                break;
        }
        // Descending: times 200 and 100 give -1, so the 200 item sorts first.
        if (timeA > timeB) {
            return -1;
        } else if (timeA == timeB) {
            if (sortType == 0) {
                return compareByPriority(item1, item2);
            }
        } else if (timeA < timeB) {
            return 1;
        }
        return 0;
    }

    private int compareByPriority(FeedItem item1, FeedItem item2) {
        if (item1.isTop() && !item2.isTop()) {
            return -1;
        }
        if (!item1.isTop() && item2.isTop()) {
            return 1;
        }
        // Two unpinned items tie; topTime and rank are compared only when both are pinned.
        if (!item1.isTop() && !item2.isTop()) {
            return 0;
        }
        if (item1.topTime > item2.topTime) {
            return -1;
        }
        if (item1.topTime < item2.topTime) {
            return 1;
        }
        if (item1.rank > item2.rank) {
            return 1;
        }
        if (item1.rank < item2.rank) {
            return -1;
        }
        return 0;
    }
}
