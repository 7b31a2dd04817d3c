/*
 * Shows a repost whose original post was deleted: the reposter's title, plus the root author's
 * name with a verification badge. Both bind entry points run the base binding and then bindData.
 * bindData does nothing without an article. The author details come from that article's
 * mRepostArticle, which may be null.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.card.FeedVideoCard
import com.ss.android.application.article.view.DoubleTapHandler
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.coremodel.AuthorVerifyInfo
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.VectorDrawableHelper
import com.ss.android.uilib.utils.ViewUtils

open class OpinionBodyRepostDeletedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbsOpinionBodyView(context, attrs, defStyle) {

    override lateinit var mTitle: View

    /**
     * Root author name label, hidden when no name is found.
     */
    private lateinit var repostAuthorName: TextView

    override val layoutId: Int
        get() = R.layout.opinion_content_body_reposted_deleted

    override fun inflateViews() {
        super.inflateViews()
        mTitle = findViewById(R.id.opinion_repost_deleted_kol_title)
        repostAuthorName = findViewById(R.id.opinion_repost_deleted_root_source_name)
    }

    override fun bindOpinion(opinion: FeedItem?, videoData: FeedVideoCard?, remainCount: Int, doubleTapHandler: DoubleTapHandler?) {
        super.bindOpinion(opinion, videoData, remainCount, doubleTapHandler)
        bindData(opinion)
    }

    override fun bindOpinionWithRequestCode(opinion: FeedItem?, videoData: FeedVideoCard?, remainCount: Int, requestCode: Int) {
        super.bindOpinionWithRequestCode(opinion, videoData, remainCount, requestCode)
        bindData(opinion)
    }

    private fun bindData(feedItem: FeedItem?) {
        feedItem?.article?.let {
            OpinionDetailPresenter.bindTitle(mTitle as OpinionAutoCollapseTextView,
                    it, mIsContentExpandable, isInFeed)
            bindAuthorName(repostAuthorName, it.mRepostArticle)
        }
    }

    /**
     * Subscription data wins over the article's own author fields. When mSubscribeItem is present,
     * its sourceName and auth infos are used even if mAuthorName is set. A null article leaves
     * both the name and the verify info null.
     */
    private fun bindAuthorName(view: TextView, article: Article?) {
        val authorName: String?
        val authorVerifyInfo: AuthorVerifyInfo?
        if (article?.mSubscribeItem != null) {
            authorName = article.mSubscribeItem.sourceName
            authorVerifyInfo = UserTypeUtils.toAuthorVerifyInfo(article.mSubscribeItem.authInfos)
        } else {
            authorName = article?.mAuthorName
            authorVerifyInfo = article?.authorVerifyInfo
        }

        // A null or empty name hides the label and leaves its old text in place.
        if (TextUtils.isEmpty(authorName)) {
            ViewUtils.updateVisibility(view, View.GONE)
        } else {
            view.text = authorName
            ViewUtils.updateVisibility(view, View.VISIBLE)
        }
        // The badge is 16 dp square, for example 32 px at density 2. It is set on every call, even
        // when the label is hidden. When verify info is null, createDrawable receives a null auth
        // type.
        val size = ViewUtils.dpToPx(view.context, 16).toInt()
        view.setCompoundDrawables(null, null,
                VectorDrawableHelper.createDrawable(view.resources, authorVerifyInfo?.auth_type, size, size), null)
    }
}
