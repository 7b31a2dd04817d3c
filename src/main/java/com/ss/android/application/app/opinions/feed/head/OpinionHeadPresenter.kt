/*
 * Binds an Article to an OpinionHeadView header, filling in the source name and avatar, the follow
 * button and the pop icon, and handling clicks on them. bindArticle stores the article, author id,
 * source name and card flag in fields, and the click handlers later read those fields. It must
 * therefore run before any follow or profile click does anything useful. A follow click passes
 * through the login guard to subscribe(), which either asks for the block state or sends a
 * subscribe toggle to the subscribe service. A SubscribeCallback then writes the result back to
 * the article and the view.
 */
package com.ss.android.application.app.opinions.feed.head

import android.content.Context
import android.view.View
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bytedance.i18n.business.framework.init.service.ResultCallback
import com.bytedance.i18n.business.mine.service.MineServiceHolder
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.app.spipe.LoginGuard
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.opinion.follow.FollowReporter
import com.ss.android.application.subscribe.SubscribeApi
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.addItemIdInfo
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ErrorReporter

class OpinionHeadPresenter(private val headView: OpinionHeadView) : HashtagHeadView {

    private val context: Context = headView.context
    private var article: Article? = null
    /**
     * Stays -1 until bindArticle resolves an id, and openProfile and the follow button treat
     * values of -1 and below as having no author.
     */
    private var authorId: Long = -1
    /**
     * Remains null until setStatHelper runs, so follow and profile events reported before that get
     * no parent helper.
     */
    private var statisticHelper: EventParamHelper? = null
    private var sourceName: String? = null
    private var isChannel: Boolean = false

    override fun bindArticle(article: Article, isCard: Boolean, offline: Boolean) {
        this.article = article
        this.isChannel = isCard
        // Subscribe source info
        val subscribeItem = article.mSubscribeItem
        // Only a subscribe item supplies this URL, and when it is null or empty the avatar falls
        // back to the article's author avatar model.
        val profileUrl: String?
        sourceName = if (subscribeItem != null) {
            profileUrl = subscribeItem.iconUrl
            subscribeItem.sourceName
        } else {
            profileUrl = null
            article.mSource ?: article.mAuthorName
        }

        headView.mSourceName?.let {
            OpinionDetailPresenter.bindAuthor(it, article)
            it.setOnClickListener { openProfile() }
        }

        // Avatar placeholder
        val placeholder = VectorDrawableCompat.create(context.resources, R.drawable.vector_pic_face, null)

        val authorAvatar = article.mAuthorAvatar
        if (profileUrl.isNullOrEmpty()) {
            headView.mSourceAvatar?.imageLoaderView()?.setPlaceholder(placeholder)?.loadModel(authorAvatar)
        } else {
            headView.mSourceAvatar?.imageLoaderView()?.setPlaceholder(placeholder)?.loadUrl(profileUrl)
        }

        // The subscribe item's sourceId takes priority, then the numeric author id string. For
        // example, sourceId null with mAuthorId "123" gives 123, while "abc" or null gives -1.
        authorId = try {
            (subscribeItem?.sourceId ?: article.mAuthorId?.toLongOrNull()) ?: -1
        } catch (e: Exception) {
            ErrorReporter.logError(e)
            -1
        }

        // The subscription flag is rebuilt from the subscribe manager on every bind, set to 1 when
        // it knows this source. subscribe() later reads the flag to choose between following and
        // unfollowing.
        article.mUserSubscription = if (ServiceManager.getService(SubscribeService::class.java).getManager().getSource(authorId) != null) 1 else 0
        val followed = article.mUserSubscription == 1

        // Hide follow if current-user
        if (authorId == AccountDataManager.getInstance().userId) {
            ViewUtils.setVisibility(headView.mFollowBtn, View.GONE)
        } else {
            headView.updateFollowState(followed)
            headView.mFollowBtn?.setOnClickListener { onFollowClick() }
        }

        headView.mSourceAvatar?.setOnClickListener { openProfile() }
        headView.mSourceGroup?.setOnClickListener { openProfile() }

        // Follow button only for other users' subscribe sources with a valid id
        if (authorId <= 0 || subscribeItem == null || authorId == AccountDataManager.getInstance().userId) {
            ViewUtils.setVisibility(headView.mFollowBtn, View.GONE)
        } else {
            ViewUtils.setVisibility(headView.mFollowBtn, View.VISIBLE)
        }

        ViewUtils.updateVisibility(headView.mPopIconView, if (isCard) View.VISIBLE else View.GONE)
        ViewUtils.updateVisibility(headView.mPopIconViewGroup, if (isCard) View.VISIBLE else View.GONE)
    }

    fun onFollowClick() {
        // A selected button means the user already follows, so the click is named and reported as
        // an unfollow.
        val eventName = if (headView.mFollowBtn?.isSelected == true) "unfollow" else "follow"

        FollowReporter.reportFollow(headView.mFollowBtn?.isSelected == true, isChannel, statisticHelper, article)

        val loginGuard = ServiceManager.getService(LoginGuard::class.java)
        // Subscribing runs only when the guard reports success, so a declined or failed login
        // leaves the follow state as it was.
        loginGuard.ensureLoggedIn(context, eventName, statisticHelper, object : ResultCallback {
            override fun onResult(success: Boolean) {
                if (success) {
                    subscribe()
                }
            }
        })
    }

    private fun subscribe() {
        article?.let { article ->
            if (headView.blockingProfile) {
                headView.mBlockUserPresenter?.requestBlockState(false, sourceName ?: "", authorId)
            } else {
                headView.showFollowLoading()
                // The first argument toggles the state, so a flag of 0 asks to subscribe and a
                // flag of 1 asks to unsubscribe.
                ServiceManager.getService(SubscribeService::class.java).getManager().subscribeSource(
                        article.mUserSubscription == 0,
                        article.mSubscribeItem,
                        SubscribeCallback(article, this))
            }
        }
    }

    override fun showPopIcon(view: View) {
        // The second argument is true only when the signed-in user is this author and the user id
        // is not 0.
        headView.popIconPresenter.show(view, AccountDataManager.getInstance().userId == authorId && AccountDataManager.getInstance().userId != 0L)
    }

    fun openProfile() {
        // Profiles open only for articles with a subscribe item, and nothing happens before
        // bindArticle or without one.
        val subscribeItem = article?.mSubscribeItem ?: return
        val channel = if (isChannel) "channel" else "detail"
        val position = if (isChannel) "opinion_feed_avatar" else "opinion_detail_avatar"
        val id = try {
            subscribeItem.sourceId ?: article?.mAuthorId?.toLongOrNull()
        } catch (e: Exception) {
            ErrorReporter.logError(e)
            -1L
        } ?: -1L

        val iconUrl = if (subscribeItem.iconUrl != null) subscribeItem.iconUrl else article?.mAuthorAvatar?.mImageInfoUrl
        val name = subscribeItem.sourceName ?: article?.mSource ?: article?.mAuthorName

        val helper = EventParamHelper(statisticHelper, javaClass.simpleName)
        helper.addItemIdInfo(article)
        // The profile click is dropped when no id resolves, which leaves -1, or when no icon URL
        // or name can be found.
        if (id < 0 || iconUrl == null || name == null) return

        MineServiceHolder.getProfileClickTracker().reportProfileClick(context,
                id, iconUrl, name, position, channel, helper)
    }

    override fun setStatHelper(helper: EventParamHelper) {
        // The incoming helper is wrapped rather than stored directly, and the wrapper is shared by
        // all later follow and profile reports.
        statisticHelper = EventParamHelper(helper, UserInfoHeadPresenter::class.java.simpleName)
    }

    override fun onFollowChanged(id: Long, followed: Boolean) {
        // An external follow change applies only when it targets the bound article's subscribe
        // source, and changes for other ids are ignored.
        val article = article?.let { if (it.mSubscribeItem?.sourceId == id) it else null }
        if (article != null) {
            article.mUserSubscription = if (followed) 1 else 0
            headView.updateFollowState(followed)
        }
    }

    /**
     * Holds the article that was bound when the request started, so the result lands on that
     * article even if the presenter has been rebound since.
     */
    private class SubscribeCallback(
        val article: Article,
        val presenter: OpinionHeadPresenter
    ) : SubscribeApi.SubscribeCallback {
        override fun onStarted() {
            // Loading ends showing the article's current flag, and the follow result is reported
            // with success set to false at this point.
            presenter.headView.hideFollowLoading(article.mUserSubscription == 1)
            FollowReporter.reportFollowResult(article.mUserSubscription == 1,
                    false, presenter.statisticHelper)
        }

        override fun onResult(success: Boolean, sourceId: Long, isSubscribing: Boolean) {
            // Writes to the captured article, not the presenter's current one, so a rebind during
            // the request keeps the new article's own state.
            article.mUserSubscription = if (isSubscribing) 1 else 0

            val current = presenter.article
            // The button shows the new state only while the same article is still bound, and
            // otherwise it restores the newly bound article's own flag.
            presenter.headView.hideFollowLoading(if (current === article) isSubscribing else current?.mUserSubscription == 1)
            FollowReporter.reportFollowResult(isSubscribing, success, presenter.statisticHelper)
        }
    }
}
