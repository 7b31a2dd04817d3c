/*
 * Static holder for the activity classes and the notification provider, plus a lazily created
 * shared instance whose getExtras forwards to that provider. Until a provider is assigned,
 * getExtras returns null.
 */
package com.ss.android.application.article.notification.service;

import com.google.gson.JsonObject;

public class NotificationRegistry implements NotificationProvider {
    public static Class<?> notificationActivityClass;
    public static Class<?> followListActivityClass;

    public static NotificationProvider provider;

    private static NotificationRegistry instance;
    public static NotificationRegistry getInstance() {
        if (instance == null) {
            instance = new NotificationRegistry();
        }
        return instance;
    }

    @Override
    public JsonObject getExtras() {
        if(provider != null) {
            return provider.getExtras();
        }
        return null;
    }
}
