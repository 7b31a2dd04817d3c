/*
 * Gives access to an ArticleProvider, and through it a feed item, via one property.
 */
package com.ss.android.topbuzz.feature.contract

interface ArticleProviderHolder {

    val provider: ArticleProvider

}
