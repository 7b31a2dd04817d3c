/*
 * Handles actions taken on feed cards and is told when a card's view is recycled.
 */
package com.ss.android.topbuzz.feature.contract

import android.view.View
import com.ss.android.application.article.article.FeedItem

interface CardActionHandler {

    /**
     * The extra view may be null, while the provider, action item and acting view never are.
     */
    fun onTopBuzzAction(provider: ArticleProvider, action: FeedItem, view: View, extra: View?, subActionEnabled: Boolean, forceInitAppData: Boolean)

    fun onViewRecycled()

}
