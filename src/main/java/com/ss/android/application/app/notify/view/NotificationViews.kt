/*
 * Collapsed and expanded notification layouts; either may be null.
 */
package com.ss.android.application.app.notify.view

import android.widget.RemoteViews

interface NotificationViews {
    val smallView: RemoteViews?
    val largeView: RemoteViews?
}
