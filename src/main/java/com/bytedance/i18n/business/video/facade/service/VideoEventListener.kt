package com.bytedance.i18n.business.video.facade.service

import com.ss.android.application.article.video.event.ArticleEvent
import com.ss.android.application.article.video.event.TimedArticle

/**
 * A card's video player that hears what the user does with the comments of its video: opened
 * ([ArticleEvent]) or closed ([TimedArticle]).
 */
interface VideoEventListener {
    fun onVideoEvent(event: ArticleEvent)

    fun onVideoEvent(event: TimedArticle)
}
