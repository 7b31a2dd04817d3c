/*
 * isEnabled, setEnabled and setDuration have do-nothing defaults, with isEnabled returning false;
 * implementers must supply only updateState and updateArticleState.
 */
package com.ss.android.application.detailcallback

import com.ss.android.application.article.article.Article

interface ArticleStateListener {

    fun isEnabled(): Boolean = false

    fun setEnabled(enabled: Boolean) {}

    fun setDuration(duration: Long) {}

    fun updateState(enabled: Boolean, duration: Long)

    fun updateArticleState(enabled: Boolean, article: Article)

    companion object
}
