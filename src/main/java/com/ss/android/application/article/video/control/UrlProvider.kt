/*
 * Declares an Rx source that emits a possibly null URL for an Article.
 */
package com.ss.android.application.article.video.control

import com.ss.android.application.article.article.Article
import rx.Observable

interface UrlProvider {
    fun loadUrl(item: Article): Observable<String?>
}
