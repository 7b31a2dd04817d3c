/*
 * A single notification layout that builds its RemoteViews on demand, or null.
 */
package com.ss.android.application.app.notify.view

import android.widget.RemoteViews

interface RemoteViewsHolder {
    fun buildRemoteViews(): RemoteViews?
}
