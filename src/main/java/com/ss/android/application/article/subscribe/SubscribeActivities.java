/*
 * Static slots for two activity classes, which SubscribeInitTask.start fills.
 */
package com.ss.android.application.article.subscribe;

public class SubscribeActivities {
    public static Class<?> categoryListActivity;

    public  static Class<?> sourceListActivity;

}
