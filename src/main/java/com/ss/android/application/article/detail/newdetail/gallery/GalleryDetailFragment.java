/*
 * Shows an article's images in a swipeable pager, with a "position/total description" caption, and
 * hosts a comment section as a child fragment. When the fragment becomes visible, handleVisibility
 * calls pausePending, and bindArticle then refills pageItems from the detail data's related items
 * and refreshes the adapter. Each page selection records the furthest page reached and updates the
 * caption. saveState reports stay time and read percentage from enterTime and maxPageIndex. Host
 * actions (title bar, toolbar, error and deleted states) go through getDetailCallback, and the
 * EventBus registration made in createContentView lasts until onDestroyView.
 */
package com.ss.android.application.article.detail.newdetail.gallery;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ixigua.touchtileimageview.CatchExceptionViewPager;
import com.ixigua.touchtileimageview.FixScrollJumpViewPager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleUpdateListener;
import com.ss.android.application.article.detail.DetailTitlebarView;
import com.ss.android.application.article.detail.GalleryImage;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.newdetail.AbsDetailFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailManager;
import com.ss.android.application.article.detail.newdetail.livevideo.LiveVideoCommentFragment;
import com.ss.android.application.article.feed.comment.CommentListState;
import com.ss.android.application.article.share.text.RichTextLinkMovement;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.application.article.feed.comment.CommentSection;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Displays multiple images.
 */
public class GalleryDetailFragment extends AbsDetailFragment implements View.OnClickListener {

    /**
     * Gallery pages backing the pager; this same list is handed to the adapter, and bindArticle
     * clears and refills it before calling notifyDataSetChanged.
     */
    private ArrayList<GalleryImage> pageItems = new ArrayList<>();
    private GalleryPagerAdapter pagerAdapter;
    private TextView descriptionText;
    /** Whether the bars are currently hidden. Used to toggle them on clicking the gallery item. */
    private boolean barsHidden;
    /**
     * Highest page index selected so far; onPageSelected only raises it, and saveState uses it for
     * the read percentage and read count.
     */
    int maxPageIndex;
    /** The inflated root view. */
    public View rootView;
    /** The time the user entered the article detail, or zero if not started yet. */
    protected long enterTime = 0;
    /** The comment count last seen on the article. */
    private int lastCommentCount;

    /**
     * Set from the second flag of a block-result event for the article's author; while true,
     * onSubscribeStateChanged leaves subscription info untouched.
     */
    private boolean userBlocked;

    /**
     * Host set through setHost, held weakly, so getDetailCallback may return null once the host is
     * collected.
     */
    private WeakReference<ArticleUpdateListener> hostListener;

    /** Restores the bars when the comment section is dismissed. */
    private LiveVideoCommentFragment.DismissListener commentSectionCallback =
            () -> restoreBars();

    /** Shows the top bar and bottom panel. */
    private void restoreBars() {
        // The callback may be null, so visibility changes are skipped when no host is reachable.
        ArticleUpdateListener callback = getDetailCallback();
        if (callback != null) {
            callback.setTitleBarVisible(true);
            callback.setToolBarVisible(true);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // rootView must be assigned before parseArguments runs, because every lookup there goes
        // through it.
        rootView = inflater.inflate(R.layout.gallery_detail_fragment, container, false);
        parseArguments();
        // The isRegistered check keeps a recreated view from registering the same subscriber
        // twice; onDestroyView undoes this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    protected void parseArguments() {
        descriptionText = rootView.findViewById(R.id.description_txt);
        descriptionText.setMovementMethod(RichTextLinkMovement.Companion.getSharedInstance());
        CatchExceptionViewPager galleryImageViewPager =
                rootView.findViewById(R.id.gallery_image_viewer_view_page);
        pagerAdapter = new GalleryPagerAdapter(getChildFragmentManager(),
                pageItems);
        // On each selection, slide-back is enabled only on the first page, maxPageIndex is raised
        // if needed, and the caption is redrawn.
        galleryImageViewPager.addOnPageChangeListener(new FixScrollJumpViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getDetailCallback() != null
                        && getActivity() instanceof NewDetailActivity) {
                    NewDetailActivity activity = (NewDetailActivity) getActivity();
                    activity.setSlideBackEnabled(position == 0);
                }

                // Because the index never goes down, returning to an earlier page keeps the
                // furthest page for the read statistics.
                if (position >= maxPageIndex) {
                    maxPageIndex = position;
                }
                updatePageIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The click listener set here drives onClick, which toggles the bars when the pager itself
        // is clicked.
        galleryImageViewPager.setAdapter(pagerAdapter);
        galleryImageViewPager.setOnClickListener(this);
        paramHelper.put("enter_profile_position", "detail");
        paramHelper.put("enter_profile_click_by", "detail_page_comment_list");

        // Despite its name, clearPending only copies article ids into paramHelper for the title
        // bar.
        clearPending();
    }

    private void clearPending() {
        // The ids are copied and the helper attached only when both the title bar and the article
        // exist; otherwise the title bar keeps whatever helper it had.
        FragmentActivity activity = getActivity();
        if (activity instanceof NewDetailActivity) {
            NewDetailActivity newDetailActivity = (NewDetailActivity) activity;
            DetailTitlebarView detailTitleBarView =
                    newDetailActivity.getTitleBar();
            Article article = newDetailActivity.getArticle();
            if (detailTitleBarView != null && article != null) {
                paramHelper.put("EVENT_PARAM_GROUP_ID", article.mGroupId);
                paramHelper.put("EVENT_PARAM_AGGR_TYPE", article.mAggrType);
                paramHelper.put("EVENT_PARAM_ITEM_ID", article.mItemId);
                detailTitleBarView.setEventParamHelper(paramHelper);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Slide-back starts enabled, which matches the first page being shown before any page
        // change.
        ArticleUpdateListener callback = getDetailCallback();
        if (callback != null) {
            if (getActivity() instanceof NewDetailActivity) {
                ((NewDetailActivity) getActivity()).setSlideBackEnabled(true);
            }
        }

    }

    public boolean handleBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager fm = getChildFragmentManager();
        // The tagged child fragment is checked so comment-related results are handled by it first;
        // when it reports the result handled, the superclass never sees it.
        Fragment fragment = fm.findFragmentByTag("comment_section_fragment");
        if (fragment instanceof CommentSectionFragment) {
            // Pass through the return result to the fragment if exists.
            if (CommentSectionFragment.CommentResultHandler.handleCommentResult(requestCode,
                    resultCode, data, (CommentSectionFragment) fragment)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void handleVisibility(boolean isVisibleToUser) {
        super.handleVisibility(isVisibleToUser);
        // enterTime is reset on every visibility change, whether the page becomes visible or
        // hidden.
        enterTime = System.currentTimeMillis();
        if (isVisibleToUser) {
            pausePending();
        }
        Article article = getArticle();
        if (article != null) {
            // The snapshot taken here lets onCommentCountChanged tell whether the count has
            // changed since it was last seen.
            lastCommentCount = article.mCommentCount;
        }
    }

    protected void pausePending() {
        // Rebinding the article refreshes the pages; syncPanel then sets the toolbar type.
        // onCommentCountChanged also calls this.
        bindArticle(getArticle());
        syncPanel();
    }

    @Override
    protected void bindRelated(List<RelatedItem> related) {
    }

    @Override
    protected void bindInfo(ArticleDetailInfo detailInfo, boolean showProgress) {
        // When the article is unavailable, its related items, which are the gallery pages
        // bindArticle reads, are cleared and the host is told it was deleted; otherwise the
        // loading view is dismissed.
        super.bindInfo(detailInfo, showProgress);
        ArticleUpdateListener callback = getDetailCallback();
        if (getArticle().isUnavailable()) {
            detailInfo.relatedItems.clear();
            if (callback != null) {
                callback.onArticleDeleted();
            }
        } else {
            if (callback != null) {
                callback.onDismissLoadingView();
            }
        }
    }

    /** Returns the current read percentage. */
    private int computeReadPercent() {
        // An empty list is counted as one page so the division below never divides by zero. For
        // example, with 5 pages and maxPageIndex 2, the result is 3 * 100 / 5 = 60.
        int pageCount = pageItems.size();
        if (pageCount <= 0) {
            pageCount = 1;
        }
        return (maxPageIndex + 1) * 100 / pageCount;
    }

    /** Reports the stay time and the read percentage of the page. */
    @Override
    protected void saveState() {
        // A zero enterTime means no visit was recorded, so nothing is reported.
        if (enterTime <= 0L) {
            return;
        }
        long endTime = System.currentTimeMillis();
        long duration = (endTime - enterTime);
        if (duration > 0) {
            AppEvents.ArticleDetailStayEvent detailStayEvent =
                    new AppEvents.ArticleDetailStayEvent();
            // Converts milliseconds to seconds, so a 2500 ms stay is sent as 2.5.
            detailStayEvent.mStayTime = duration / 1000.0d;
            sendEventWithParams(detailStayEvent, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), detailStayEvent.buildStayEvent(paramHelper));
        }

        EventUtils.ReadPctEvent readPctEvent = new EventUtils.ReadPctEvent();
        readPctEvent.mPct = computeReadPercent();
        readPctEvent.mPageCount = pageItems.size();
        // Caps the read count at the page count; for example, maxPageIndex 4 with 3 pages reports
        // 3.
        readPctEvent.mReadCount = Math.min(maxPageIndex + 1, readPctEvent.mPageCount);
        readPctEvent.combineMapV3(StatisticHelper.getCommonParams(paramHelper, null));
        StatisticSender.send(BaseApplication.getInstance(), readPctEvent);
    }

    /**
     * Fills the gallery from the article's detail data, or tells the host about a missing article,
     * an unavailable article or missing detail data.
     */
    private void bindArticle(Article article) {
        ArticleUpdateListener callback = getDetailCallback();
        if (article == null) {
            if (callback != null) {
                callback.onDetailError();
            }
            return;
        }

        // The early return here and in the last branch happens only when a host callback is
        // present.
        if (article.isUnavailable()) {
            if (callback != null) {
                callback.onArticleDeleted();
                return;
            }
        } else if (getDetailData() != null && getDetailData().relatedItems != null) {
            pageItems.clear();
            // Pages come from the detail data's relatedItems, not from the article itself; the
            // caption is reset to the first page before the adapter is notified.
            pageItems.addAll(getDetailData().relatedItems);
            updatePageIndicator(0);
            pagerAdapter.notifyDataSetChanged();
        } else {
            if (callback != null) {
                callback.onDetailError();
                return;
            }
        }

        // Marks the article as read when it was last read within the past minute.
        long now = System.currentTimeMillis();
        // The article is marked read only when its read timestamp is less than 60000 ms (one
        // minute) before now.
        if (now - article.mReadTimestamp < 60000L) {
            markRead(article);
        }
        // Restarts the stay timer from the same instant used for the read check, then loads detail
        // info through loadInfoIfNeeded.
        enterTime = now;
        loadInfoIfNeeded(article);
    }

    protected void recordImpressions() {
    }

    /** Synchronizes the UI. */
    private void syncPanel() {
        ArticleUpdateListener callback = getDetailCallback();
        if (callback != null) {
            callback.setToolbarType(getArticleType());
        }
    }

    @Override
    public void onSubscribeStateChanged(long userId, boolean subscribed) {
        // Ignored when the fragment is detached, has no view, or has no article.
        if (!isAdded() || rootView == null || getArticle() == null) {
            return;
        }
        if (userBlocked) {
            // Don't update subscription info for blocked authors.
            return;
        }
        // The cached detail info is looked up by group id; without it or its subscribe info,
        // nothing changes.
        ArticleDetailInfo articleDetailInfo = infoCache.get(getArticle().mGroupId);

        if (articleDetailInfo != null && articleDetailInfo.subscribeInfo != null) {
            // The subscribed flag is re-read from SubscribeService for the source id, and the
            // article mirrors it as 1 or 0.
            articleDetailInfo.subscribed = ServiceManager.getServiceOrNull
                    (SubscribeService.class).getManager().isSubscribed
                    (articleDetailInfo.subscribeInfo.getSourceId());
            getArticle()
                    .mUserSubscription = articleDetailInfo.subscribed ? 1 : 0;
        }
    }

    @Override
    public void onAccountRefresh(boolean isLogin, int requestFrom, AccountInfo accountInfo) {
        //do nothing
    }

    public void onDiggClick(String digParamDiggType) {
        // A like is sent only when the view is valid and the network is available; the like_by
        // parameter is set before onDiggAction reads paramHelper.
        if (isViewValid() && NetworkUtils.isNetworkAvailable(getContext())) {
            paramHelper.put("like_by", "click_button");
            onDiggAction(digParamDiggType);
        }
    }

    public void onCommentInputClick(String digParamDiggType) {
        // The input box always opens the comment section with its input panel shown.
        showCommentSection(true);
    }

    public void onCommentIconClick(String digParamDiggType) {
        stopPending();
    }

    /** Reports the comment icon click and shows the comment section. */
    public void stopPending() {
        // Reports the click with the article's comment count, which is attached only when the
        // count is zero or more.
        AppEvents.ArticleCommentIconClickEvent articleCommentIconClickEvent =
                new AppEvents.ArticleCommentIconClickEvent();
        if (getArticle() != null && getArticle().mCommentCount >= 0) {
            articleCommentIconClickEvent.mArticleCommentCount = getArticle().mCommentCount;
        }

        sendEventWithParams(articleCommentIconClickEvent, null, null, true);
        StatisticSender.send(BaseApplication.getInstance(),
                articleCommentIconClickEvent.toV3(paramHelper));
        // The input panel opens only when the article has no comments yet and commenting is not
        // banned.
        showCommentSection(getArticle() != null && getArticle().mCommentCount == 0 &&
                !getArticle().mBanComment);
    }

    /** Shows the comment section, with the input panel open if showInputPanel is true. */
    private void showCommentSection(boolean showInputPanel) {
        FragmentManager fm = getChildFragmentManager();
        // An existing comment fragment is reused; a new one is created only when no fragment has
        // the tag.
        Fragment fragment = fm.findFragmentByTag("comment_section_fragment");
        if (fragment == null) {
            fragment = LiveVideoCommentFragment.newInstance(getArticle(),
                    showInputPanel, logExtra);
        }
        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state, instead of throwing.
        fm.beginTransaction()
                .setCustomAnimations(R.anim.card_slide_in_from_bottom, R.anim.card_slide_out_to_bottom)
                .replace(R.id.comment_fragment_container, fragment, "comment_section_fragment").commitAllowingStateLoss();

        ((LiveVideoCommentFragment) fragment).sendStatistics(commentSectionCallback);
        // The callback passed above calls restoreBars, so the bars hidden here come back when the
        // section is dismissed.
        ArticleUpdateListener callback = getDetailCallback();
        // Hides the bottom panel and top bar while the comment section is shown.
        if (callback != null) {
            callback.setTitleBarVisible(false);
            callback.setToolBarVisible(false);
        }
    }

    @Override
    public void onCommentCountChanged(int delta) {
        Article article = getArticle();
        if (article == null) {
            return;
        }
        // The delta is applied only if the article's count still equals the last value seen. For
        // example, with 10 seen and 10 on the article, +1 gives 11; if the article already shows
        // 11, the delta is not applied a second time.
        if (lastCommentCount == article.mCommentCount) {
            article.mCommentCount += delta;
            article.displayCommentCount = CountFormatter.format(article.mCommentCount);
        }

        // After a removal, a CommentSection event carrying the new count as its position is posted
        // for other subscribers.
        if (delta < 0) {
            CommentListState eventStateNew = new CommentListState();
            eventStateNew.setPosition(article.mCommentCount);

            CommentSection event = new CommentSection(
                    article.mGroupId, eventStateNew);

            EventBus.getDefault().post(event);
        }

        // The toolbar count and the rebind only happen while attached, but lastCommentCount is
        // always updated below.
        if (isAdded()) {
            if (getActivity() instanceof NewDetailActivity) {
                NewDetailActivity activity = (NewDetailActivity) getActivity();
                activity.getToolBar().setCommentCount(
                        article.mCommentCount);
            }
            pausePending();
        }
        lastCommentCount = article.mCommentCount;
    }


    public void onSubscribeClick() {
        Article article = getArticle();
        if (article == null) {
            return;
        }

        // Opens the profile of the article's subscribe item, tagged as coming from the top bar.
        openProfile(article.mSubscribeItem, "detail_page_top_bar");
    }

    @Override
    public void openCommentDetail(CommentItem item, ArrayList<CommentItem> commentItemList,
                                  boolean isShowInput,
                                  CommentPresenter presenter) {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag("comment_section_fragment");
        // Comment detail is shown inside the comment section's own child fragment manager, so
        // nothing happens when that section is not open.
        if (fragment != null) {
            CommentDetailManager.showCommentDetail(item, commentItemList, getArticle(),
                    this, logExtra, isShowInput, fragment.getChildFragmentManager(),
                    R.id.comment_detail_container, -1, paramHelper, presenter);
        }
    }

    /** Allows the fragment to handle the back press. */
    @Override
    public boolean dispatchBackAction(int type) {
        // For type 2, an open comment section consumes the back action through flushPendingItems,
        // and the superclass is not called.
        if (type == 2) {
            FragmentManager fm = getChildFragmentManager();
            Fragment fragment = fm.findFragmentByTag("comment_section_fragment");
            if (fragment instanceof LiveVideoCommentFragment) {
                ((LiveVideoCommentFragment) fragment).flushPendingItems();
                return true;
            }
        }
        return super.dispatchBackAction(type);
    }

    @Override
    public boolean isCommentDetailShowing() {
        return false;
    }

    /** Fades the background and shows or hides the description with the given progress. */
    public void onProgressFloat(float percent) {
        // Example: a percent of 0.4 gives alpha 102 and hides the description, while 0.5 gives
        // alpha 127 and shows it.
        if (!isViewValid() || rootView == null) {
            return;
        }
        int alpha = (int) (255 * percent); // 1.0f->255 0d->0(transparent)
        Drawable drawable = rootView.getBackground();
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
        int visibility = percent < 0.5d ? View.GONE : View.VISIBLE;
        ViewUtils.setVisibility(descriptionText, visibility);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in createContentView, so block events stop arriving once the
        // view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onPageShown() {
        /* Do nothing. */
    }

    public void onPageHidden() {
        /* Do nothing. */
    }

    /** Receives the block user result and updates the subscription state of the author. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(ProfileFlags flags) {
        // Only events whose muted flag is set are acted on.
        if (flags == null || rootView == null || !isAdded()) {
            return;
        }
        if (!flags.getMuted()) {
            return;
        }
        Article article = getArticle();
        if (article == null || article.mSubscribeItem == null) {
            return;
        }

        boolean askhide = flags.getLiked();
        // The article's subscription is reset only when the event's timestamp value equals the
        // subscribe item's source id; userBlocked then takes the liked flag.
        if (article.mSubscribeItem.getSourceId() == flags.getTimestamp()) {
            article.mUserSubscription = 0;
            userBlocked = askhide;
            article.mSubscribeItem.setHasSubscribed(0);
            // The cached detail info, if present, is also marked unsubscribed so later reads agree
            // with the article.
            ArticleDetailInfo articleDetailInfo = infoCache.get(article.mGroupId);

            if (articleDetailInfo != null && articleDetailInfo.subscribeInfo != null) {
                articleDetailInfo.subscribed = false;
                article.mSubscribeItem.setHasSubscribed(0);
            }
        }
        // SubscribeService is notified with the event's timestamp value and liked flag even when
        // it does not match this article's author.
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().onSubscribeUpdated(flags
                .getTimestamp(), askhide, true);
    }

    @Override
    public void onClick(View v) {
        // barsHidden starts false, so the first click calls setBarsVisible(false) and hides the
        // bars; the second click shows them again.
        if (v.getId() == R.id.gallery_image_viewer_view_page) {
            setBarsVisible(barsHidden);
            barsHidden = !barsHidden;
        }
    }

    private void setBarsVisible(boolean visible) {
        // The description follows the bars, and the same visibility is applied to the host's
        // toolbar and title bar.
        final int visibility = visible ? View.VISIBLE : View.GONE;
        ArticleUpdateListener callback = getDetailCallback();
        if (callback != null) {
            callback.setToolBarVisible(visible);
            callback.setTitleBarVisible(
                    visible);
        }
        ViewUtils.setVisibility(descriptionText, visibility);
    }

    /** Updates the description with title and current index. */
    void updatePageIndicator(int position) {
        // Positions past the end and null items are skipped, which leaves the old caption in
        // place.
        if (pageItems == null || position >= pageItems.size()) {
            return;
        }
        GalleryImage item = pageItems.get(position);
        if (item == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Example: position 0 of 5 items gives "1/5    " followed by the item's description.
        builder.append(position + 1).append("/").append(pageItems.size()).append("    ")
                .append(item.description);
        descriptionText.setText(builder);
    }

    @Override
    public void onShareClick() {
        onMoreActionClick();
    }

    @Override
    public void setHost(ArticleUpdateListener detailCallback) {
        // Held weakly so this fragment does not keep the host alive.
        hostListener = new WeakReference<>(detailCallback);
    }

    @Override
    protected ArticleUpdateListener getDetailCallback() {
        // Once setHost has been called, the superclass is never consulted, even after the weak
        // reference has been cleared.
        if (hostListener != null) {
            return hostListener.get();
        }
        return super.getDetailCallback();
    }
}
