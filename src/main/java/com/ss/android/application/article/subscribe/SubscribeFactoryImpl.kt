/*
 * Creates a new SubscribeSourceAdapter on each call, passing the context and the possibly null
 * item listener straight through.
 */
package com.ss.android.application.article.subscribe

import android.content.Context

class SubscribeFactoryImpl : SubscribeFactory {
    override fun create(context: Context, subscribeItemListener: SubscribeItemListener?): SubscribeListView {
        return SubscribeSourceAdapter(
                context,
                subscribeItemListener)
    }
}
