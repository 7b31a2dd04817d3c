/*
 * Renders a feed card for a video with a large cover image, an author row and an action bar, on
 * top of BaseVenusViewHolder. The constructor stores the cell extra and binds the fixed views;
 * bindExtraViews sizes the cover and decides whether it is tappable; refresh switches between the
 * my-posts status panel and the author and action row. Source views are looked up once from
 * layoutRefs and cached in fields, so refresh must run findSourceViews before setClickListeners,
 * onSelectionChanged or onVisibilityChanged can act on them. onSelectionChanged may swap the
 * author name for a follow button, and onViewRecycled swaps it back.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService
import com.bytedance.i18n.business.mine.service.MineServiceHolder
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.holder.snapshot.ArticleViewBinder
import com.ss.android.application.article.feed.holder.snapshot.FeedItemTypeResolver
import com.ss.android.application.article.feed.view.FeedActionInfoLayoutView
import com.ss.android.application.article.feed.view.FeedLargeImagelayoutVenusOptView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.CellExtra
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.CircularImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.AuthorBadgeUtils
import com.ss.android.uilib.utils.ViewUtils

class FeedVideoLargeVenusOptHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: ArticleActionCallback, viewType: Int, cellExtra: CellExtra? = null) : BaseVenusViewHolder(parent, listAdapter, context, listCtx, viewType), View.OnClickListener {

    /**
     * Doubles as the done flag for findSourceViews: while it is null, every source lookup is
     * retried on the next refresh.
     */
    private var sourceLayout: View? = null
    private var avatarInfoLayout: View? = null
    private var sourceIcon : CircularImageView? = null
    private var sourceName : TextView? = null
    private var shiningView : ShiningView? = null
    private var sourceFollow : TextView? = null
    private var videoBottomContainer : View? = null
    private var moreItemView : View? = null
    private var actionInfoLayout: FeedActionInfoLayoutView? = null

    init {
        // Assigned before bindViews so that itemContext is already set while the views are wired.
        itemContext = cellExtra;
        this.bindViews();
    }

    /**
     * Returns a length, not a flag: getScreenWidth in portrait and getScreenHeight in any other
     * orientation. bindExtraViews passes the result as the screen size to calcImageHeight and
     * bindCoverImage.
     */
    private fun hasWidthChanged(): Int {
        val ctx = context;
        return if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ViewUtils.getScreenWidth(
            context
        ) else ViewUtils.getScreenHeight(context);
    }

    private fun bindViews() {
        this.moreItemView = layoutRefs?.container?.findViewById(R.id.cell_info_more_item);
        // The nullable cast yields null when the stub is absent, but a view of another type would
        // throw.
        this.actionInfoLayout = layoutRefs?.container?.findViewById<View>(R.id.cell_info_stub) as FeedActionInfoLayoutView?;

        this.moreItemView?.setOnClickListener(this.moreClickListener);
        this.layoutRefs?.contentView?.setTextColor(Color.WHITE);

        this.videoBottomContainer = layoutRefs?.container?.findViewById(R.id.video_bottom_container);
        // clickListener is read when the click happens, not here, so a listener assigned after
        // binding is still the one called, and a null one is skipped.
        this.videoBottomContainer?.setOnClickListener(object : DebouncedClickListener(500L) {
            override fun onDebouncedClick(view: View) {
                if (clickListener != null) {
                    clickListener!!.onClick(view);
                }
            };
        });
    }

    override fun refresh() {
        // Looked up again on every refresh rather than relying on the value cached in bindViews.
        this.actionInfoLayout = layoutRefs?.container?.findViewById(R.id.cell_info_stub);

        this.findSourceViews();

        ViewUtils.setViewVisibility(layoutRefs?.titleView, View.GONE);
        // My-posts cells show the pgc status panel instead of the action bar; the author row is
        // not made visible on this path.
        if (inMyPosts) {
            this.initPgcViews();
            ViewUtils.setViewVisibility(this.pgcViews?.layout, View.VISIBLE);
            ViewUtils.setViewVisibility(this.actionInfoLayout, View.GONE);

            this.showPgcStatus();
        } else {
            ViewUtils.setViewVisibility(pgcViews?.layout, View.GONE);
            ViewUtils.setViewVisibility(this.actionInfoLayout, View.VISIBLE);

            this.actionInfoLayout?.updateActionVisibility("video_action", this);
            // When the bottom actions already include "more", the separate more button is hidden.
            // The !! calls throw if article or its inner article is null.
            if (this.article!!.article!!.bottomActions.contains("more")) ViewUtils.setViewVisibility(
                moreItemView,
                View.GONE
            ) else ViewUtils.setViewVisibility(moreItemView, View.VISIBLE)
            this.actionInfoLayout?.bindData(this, article, actionHandler);

            ViewUtils.setViewVisibility(sourceLayout, View.VISIBLE);
            ViewUtils.setViewVisibility(avatarInfoLayout, View.VISIBLE);
            sourceIcon?.setPlaceholderRes(R.drawable.vector_pic_face);
            sourceIcon?.let { it.loadModel(currentArticle?.mAuthorAvatar) }
            AuthorBadgeUtils.setBadgeByInfo(shiningView, currentArticle?.authorVerifyInfo);
            this.bindAuthorName(sourceName);

            ArticleViewBinder.bindStaticTitle(this, layoutRefs?.contentView, article);
            // Runs after findSourceViews, so listeners attach to the views just found; it also
            // makes the author row visible when this is the item at index 0.
            this.setClickListeners();

            moreItemView?.setOnClickListener(this.moreClickListener);
        }

    }

    override fun bindExtraViews() {
        this.initLargeImageViews();

        videoCoverViews?.videoContainer?.setVisibility(View.VISIBLE);
        videoCoverViews?.videoContainer?.setClickable(false);
        // One generated id is set as the bottom container's id and stored as the video container's
        // tag, so the container carries the id of its bottom view.
        val viewId = ViewUtils.generateViewId();
        videoCoverViews?.videoContainer?.setTag(viewId);
        videoCoverViews?.bottomContainer?.setId(viewId);
        val screenSize = this.hasWidthChanged();
        val imageHeight = FeedItemTypeResolver.calcImageHeight(currentArticle, screenSize, marginBottom);

        this.setCoverVisible(true);
        videoCoverViews?.videoContainer?.apply {
            videoCoverViews?.bindVideo(article, clickListener);
        }

        // The cover is clickable and wired to the touch listener only when canPlayVideo allows it;
        // otherwise both are cleared, so a recycled cover does not keep the last item's listener.
        if (ArticleViewBinder.canPlayVideo(currentArticle, article)) {
            videoCoverViews?.coverImage?.setOnClickListener(clickListener);
            videoCoverViews?.coverImage?.setClickable(true);
            clickListener?.attachTouchListener(videoCoverViews?.coverImage);
        } else {
            videoCoverViews?.coverImage?.setOnClickListener(null);
            videoCoverViews?.coverImage?.setClickable(false);
        }

        ViewUtils.setViewSize(videoCoverViews?.coverImage, -3, imageHeight);
        val mLargeImage = currentArticle!!.mLargeImage;
        // Clearing the drawable first keeps a recycled view from showing the previous item's cover
        // before bindCoverImage sets the new one.
        videoCoverViews?.coverImage?.setImageDrawable(null);
        videoCoverViews?.coverImage?.setTag(R.id.tag_image_info, mLargeImage);
        bindCoverImage(screenSize, imageHeight);

        videoCoverViews?.coverImage?.apply {
            // The transition name is the item key, or an empty string when there is none, and it
            // goes on the same view that getTransitionView returns.
            var s = article?.article?.getItemKey() ?: "";
            ViewCompat.setTransitionName(this, s);
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled();
        // Undoes the name-to-follow swap that onSelectionChanged can make, so a reused holder
        // starts with the author name showing.
        ViewUtils.setViewVisibility(sourceName, View.VISIBLE);
        ViewUtils.setViewVisibility(sourceFollow, View.GONE);
        this.actionInfoLayout?.let {
            this.actionInfoLayout!!.checkShareExposure();
        }
    }

    private fun setClickListeners() {
        onVisibilityChanged(article?.index == 0);
        sourceLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                actionHandler.getEventParamHelper()?.addParam(
                    "detail_content_enter_position",
                    "author_icon"
                );
                actionHandler.openDetail(article, getTransitionView(), null);
            }
        })

        sourceIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val displayModel = DisplaySettings.getInstance();
                // Click type 0 opens the detail page; any other value reports a profile impression
                // instead. The !! throws if DisplaySettings has no instance.
                if (displayModel!!.getFeedAvatorClickType() == 0) {
                    actionHandler.openDetail(article, getTransitionView(), null);
                } else {
                    val eventHelper = EventParamHelper(actionHandler.getEventParamHelper(), FeedVideoLargeVenusOptHolder::class.java.getName());
                    // A missing avatar is reported as an empty URL rather than null.
                    val avatarUrl = if (currentArticle!!.mAuthorAvatar == null) "" else currentArticle!!.mAuthorAvatar!!.mImageInfoUrl;

                    MineServiceHolder.getProfileClickTracker().reportProfileImpression(
                        context,
                        currentArticle!!.mMediaId,
                        avatarUrl,
                        currentArticle!!.mAuthorName,
                        "cell_bottom",
                        "channel",
                        eventHelper
                    );
                }
            }
        });
    }

    /**
     * Does nothing when "more" is among the bottom actions, or when the action layout, article or
     * source layout is missing.
     */
    override fun onSelectionChanged(selected: Boolean) {
        if (this.article!!.article!!.bottomActions.contains("more")) return;

        if (this.actionInfoLayout != null && this.article != null && this.sourceLayout != null) {
            // A null settings object or flag counts as false, which takes the play-blast branch.
            val showFollow = DisplaySettings.getInstance()?.showFollowingAtPlay?.getBooleanValue() ?: false;
            if (showFollow) {
                val subscribed = this.article?.article?.mUserSubscription == 1;
                // mUserSubscription == 1 means already subscribed, and no follow button is shown
                // then.
                if (subscribed) return;

                ViewUtils.setViewVisibility(sourceName, View.GONE);
                ViewUtils.setViewVisibility(sourceFollow, View.VISIBLE);
                updateFollowText();
                // The holder itself handles the follow click through onClick.
                sourceFollow?.setOnClickListener(this);
            } else {
                // The 0 fallback cannot be reached here because of the earlier null check on
                // sourceLayout.
                val sourceWidth = this.sourceLayout?.width ?: 0;
                this.actionInfoLayout?.showVideoPlayBlast(sourceWidth);
            }
        }
    }

    override protected fun initLargeImageViews() {
        // The stub is looked up only while no container is cached; later calls reuse it.
        videoCoverViews?.videoContainer = videoCoverViews?.videoContainer
            ?: layoutRefs?.container?.findViewById<ViewGroup>(R.id.large_image_layout_stub_venus_opt);
        ViewUtils.setViewVisibility(videoCoverViews?.videoContainer, View.VISIBLE);
        (videoCoverViews?.videoContainer as? FeedLargeImagelayoutVenusOptView)?.let {
            it.fillHolder(
                videoCoverViews
            )
        }
    }

    private fun findSourceViews() {
        if (sourceLayout != null) {
            return;
        }

        // All the other lookups search inside sourceLayout, so if it is not found, every source
        // view stays null.
        sourceLayout = layoutRefs?.container?.findViewById(R.id.cell_source_layout);
        avatarInfoLayout = sourceLayout?.findViewById(R.id.avatar_info_venus_opt);
        sourceIcon = sourceLayout?.findViewById(R.id.source_icon);
        sourceName = sourceLayout?.findViewById(R.id.source_name);
        shiningView = sourceLayout?.findViewById(R.id.shining_view);
        sourceFollow = sourceLayout?.findViewById(R.id.source_follow);
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (this.sourceLayout == null && this.sourceIcon == null) {
            return;
        }
        // This method only ever shows the rows; a false value leaves their visibility unchanged.
        if (visible) {
            ViewUtils.setViewVisibility(sourceLayout, View.VISIBLE);
            ViewUtils.setViewVisibility(avatarInfoLayout, View.VISIBLE);
        }
    }

    override fun getTransitionView(): View? {
        return videoCoverViews?.coverImage;
    }

    override fun getLayoutId(): Int {
        return R.layout.feed_item_video_large_venus_opt;
    }

    override fun getVideoLayoutId(): Int {
        return R.layout.opt_feed_item_article_right_image_new_venus;
    }

    /**
     * Registered only on the follow button. After the detail action runs, the label is redrawn
     * from the current subscription value.
     */
    override fun onClick(v: View) {
        actionHandler.bindDetailAction(article!!.article, null);
        updateFollowText();
    }

    private fun updateFollowText() {
        val subscribed = article?.article?.mUserSubscription == 1;
        val ctx = this.sourceFollow?.context;
        ServiceManager.getService(LocaleService::class.java).initLocales(ctx);
        // A null context, meaning no follow view, leaves the text null. Otherwise the label is
        // "following" when subscribed and "follow" when not, loaded after the locales are
        // initialised.
        val s = when {
            ctx == null -> null
            subscribed -> ctx.getString(R.string.subscribe_following);
            else -> ctx.getString(R.string.subscribe_follow);
        }
        sourceFollow?.text = s;

        val colorId = if (subscribed) R.color.C3_test else R.color.C7_test;
        // The colour comes from the holder's context, not from the follow view's: C3_test when
        // subscribed and C7_test when not.
        sourceFollow?.setTextColor(context.resources.getColor(colorId));
    }

    override fun isArticleBlocked(itemRef: FeedItem): Boolean {
        // itemRef is ignored: the action layout decides, and the result is false when there is no
        // action layout.
        return this.actionInfoLayout?.handleCellClick(this) ?: false;
    }
    override fun onArticleBound(item: FeedItem?) {
        super.onArticleBound(item);
        // Rebinds the action bar to the newly bound item after the base class has handled it.
        this.actionInfoLayout?.bindData(this, item, actionHandler);
    }
}
