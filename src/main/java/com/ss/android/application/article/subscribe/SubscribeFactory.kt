/*
 * Creates a SubscribeListView for a context and an optional item listener.
 */
package com.ss.android.application.article.subscribe

import android.content.Context

interface SubscribeFactory {
    fun create(context: Context, subscribeItemListener: SubscribeItemListener?) : SubscribeListView
}
