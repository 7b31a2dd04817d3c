/*
 * Builds an Article from a topic group entity so the common article share helper can share it,
 * either as a direct share action or through a share dialog. The topic id comes from the event
 * parameters and is attached both as the repost topic and as the article's single topic entry.
 */
package com.ss.android.application.article.detail.newdetail.topic.share2

import android.content.Context
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicGroupEntity
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.buzz.BuzzTopic
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.utils.GsonProvider

class TopicShareHelper(activity: AbsActivity, private val eventParamHelper: EventParamHelper, context: Context) {
    private val shareHelper = ArticleShareHelper2(activity, eventParamHelper, 3)

    private fun buildArticle(entity: TopicGroupEntity?): Article? {
        if (entity == null) {
            return null
        }
        // A missing topic_id yields 0.
        val topicId = eventParamHelper.getLong("topic_id", 0L)
        val article: Article = Article(entity.getGroupId(), entity.getGroupId(), 0).apply {
            mToRepostTopicId = topicId
            mImprId = entity.getSource()
            mTitle = entity.getLabel()
            mShareUrl = entity.shareUrl
            mTitle = entity.name
            mWrapType = 2
            mContent = entity.description
            mTopicList = ArrayList<BuzzTopic>()
            if (null != entity.background) {
                // The background object goes through JSON serialization and is parsed back to turn
                // it into an ImageInfo.
                mMiddleImage = ImageInfo.fromJsonStr(GsonProvider.getInstance().toJson(entity.background))
            }
        }

        article.mTopicList.apply {
            add(BuzzTopic().apply {
                id = topicId
            })
        }
        return article
    }

    fun shareArticle(entity: TopicGroupEntity?, position: Int, pagePosition: ParaInfo) {
        // A null entity shares nothing.
        buildArticle(entity)?.let { article ->
            shareHelper.performAction(article, position, pagePosition)
        }
    }

    fun shareTopic(entity: TopicGroupEntity?, pagePosition: ParaInfo, position: Int) {
        // Unlike shareArticle, a null entity still reaches the dialog, and the share type and
        // scene are set before it opens.
        val article = buildArticle(entity)
        eventParamHelper.put("share_type", "topic")
        shareHelper.setScene(7)
        shareHelper.showShareDialog(article, pagePosition, position)
    }
}
