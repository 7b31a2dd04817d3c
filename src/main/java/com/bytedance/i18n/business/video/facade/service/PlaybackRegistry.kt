/*
 * Contract of two setters: setPlaybackListener takes a TimedArticle, setEventListener an
 * ArticleEvent.
 */
package com.bytedance.i18n.business.video.facade.service

import com.ss.android.application.article.video.event.ArticleEvent
import com.ss.android.application.article.video.event.TimedArticle

interface PlaybackRegistry {
    fun setPlaybackListener(article: TimedArticle)
    fun setEventListener(event: ArticleEvent)
}
