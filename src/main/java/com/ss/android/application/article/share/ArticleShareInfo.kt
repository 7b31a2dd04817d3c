/*
 * Adapts an Article into a ShareArticle. Constructor arguments carry the core text, ids and class,
 * and the init block copies flags, author, media and rich text through setters. Rich title and
 * spans come from the article itself, or, for a repost with a repost model, from quote content
 * built over the title. When the reposted item has a video, the video fields set earlier are
 * replaced from the repost model.
 */
package com.ss.android.application.article.share

import com.ss.android.application.article.article.Article
import com.ss.android.share.ShareArticle

class ArticleShareInfo(private val article: Article) : ShareArticle(
        article.mTitle,
        article.mAbstract,
        article.mShareUrl,
        article.mContent,
        article.mGroupId,
        article.mItemId,
        article.mImprId,
        article.mMediaId,
        article.mArticleClass) {

    init {
        setAdDetail(article.isAdDetail)
        setVideo(article.isVideoDetail)
        setSpecialVideoSource(article.isSpecialVideoSource)
        setMusic(article.isMusic)
        setOneLinkScheme(article.oneLinkScheme)
        setShareCover(article.shareCover)
        setGalleryGif(article.mIsGalleryGif)
        // Uses the source name when the author name is null or empty.
        setAuthorName(if (article.mAuthorName.isNullOrEmpty()) article.mSource else article.mAuthorName)
        setAuthorAvatarUrl(article.authorAvatarUrl)
        setShareCount(article.mShareCount)
        setContent(article.mContent)
        setEnableVideoShareDownload(article.mEnableVideoShareDownload)
        // Download URL and video id are set only when the article has a video; otherwise these
        // setters are skipped.
        article.mVideo?.let {
            setVideoShareDownloadUrl(it.videoShareDownloadUrl)
            setVideoId(it.id)
        }
        setAuthorInfo(article.userAuthorInfo)
        setShareImageUrl(article.shareImageUrl)
        setAdCreativeId(article.adCreativeId.toString())
        val repostModel = article.repostArticleModel
        when {
            // A repost flag of zero or a missing repost model both fall back to the article's own
            // rich title and spans.
            article.mHasRepost == 0 || repostModel == null -> {
                setRichTitle(article.mRichTitle)
                setRichSpan(article.mRichSpan)
                setEnableVideoShareDownload(article.mEnableVideoShareDownload)
                article.mVideo?.let {
                    setVideoShareDownloadUrl(it.videoShareDownloadUrl)
                    setVideoId(it.id)
                }
            }
            else -> {
                // The quote content is built from the title already given to the ShareArticle
                // constructor and the article's rich spans, which index into that title.
                repostModel.buildQuoteContent(this.getTitle(), article.mRichSpan).let { (title, richSpan) ->
                    when {
                        repostModel.video == null -> {
                            setRichTitle(title)
                            setRichSpan(richSpan)
                        }
                        else -> {
                            // Overrides the earlier setVideo call, so a repost of a video is
                            // shared as video even when the outer article is not.
                            setVideo(true)
                            setRichTitle(title)
                            setRichSpan(richSpan)
                            repostModel.video!!.let { video ->
                                setVideoShareDownloadUrl(video.videoShareDownloadUrl)
                                setVideoId(video.id)
                            }
                            // Replaces the download flag set earlier from the article with the
                            // repost model's own value.
                            setEnableVideoShareDownload(repostModel.enableVideoShareDownload)
                        }
                    }
                }
            }
        }
    }
}
