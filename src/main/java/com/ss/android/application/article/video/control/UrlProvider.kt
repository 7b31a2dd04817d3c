package com.ss.android.application.article.video.control

import com.ss.android.application.article.article.Article
import rx.c_2

interface UrlProvider {
    /**
     * The loaded url is nullable, so consumers must handle a null value.
     */
    fun loadUrl(item: Article): c_2<String?>
}
