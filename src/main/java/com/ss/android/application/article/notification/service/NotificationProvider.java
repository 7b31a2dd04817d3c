/*
 * Supplies a JSON object of extra parameters through getExtras.
 */
package com.ss.android.application.article.notification.service;

import com.google.gson.JsonObject;

public interface NotificationProvider {
    public JsonObject getExtras();
}
