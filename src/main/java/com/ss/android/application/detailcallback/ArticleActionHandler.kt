/*
 * Both members default to doing nothing, so DefaultArticleActionHandler implements the interface
 * without overriding anything.
 */
package com.ss.android.application.detailcallback

import com.ss.android.application.article.blockword.BlockWordListener

interface ArticleActionHandler {

    class DefaultArticleActionHandler : ArticleActionHandler
    /**
     * 设置 BlockWordListener
     */
    fun setListener(listener: BlockWordListener) {}

    /**
     * 释放
     */
    fun release() {}
}
