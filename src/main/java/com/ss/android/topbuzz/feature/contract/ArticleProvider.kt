/*
 * Exposes the one feed item that an implementing card or page is built around.
 */
package com.ss.android.topbuzz.feature.contract

import com.ss.android.application.article.article.FeedItem

interface ArticleProvider {

    val article: FeedItem

}
