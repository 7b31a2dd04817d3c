/*
 * An ArticleProvider that also accepts a refresh() call.
 */
package com.ss.android.topbuzz.feature.contract

interface RefreshableArticleProvider : ArticleProvider{

    fun refresh()

}
