/*
 * Static slots holding Class references; DefaultFeedActions.start sets categoryClass to
 * CategoryActivity.
 */
package com.ss.android.application.article.feed.service;

public class FeedClasses {
    public static Class<?> categoryClass;
    public static Class<?> altClass;
}
