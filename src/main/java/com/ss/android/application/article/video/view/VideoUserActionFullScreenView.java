/*
 * Shows the like, bury, comment and share buttons over a full-screen video, each bound to one
 * Article at a time. The constructor inflates one of two layouts, chosen by
 * AppConstants.IS_TOPBUZZ, and wires every button to one debounced click listener. Like and bury
 * clicks go through the CommunityAction service, which calls back into onActionAllowed; from there
 * handleLikeAction changes the article through ArticleHelper and sends statistics. Comment clicks
 * post an EventBus event, share clicks open a share dialog on the top activity, and each statistic
 * event gets article parameters and extraJson added before it goes to the weakly held log
 * callback. Most handlers need setEventParamHelper and bindArticle to have run, because they read
 * eventParamHelper and article without null checks.
 */
package com.ss.android.application.article.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bytedance.i18n.business.detail.service.DetailServiceProxy;
import com.bytedance.i18n.business.framework.init.service.FeatureProvider;
import com.bytedance.i18n.business.framework.init.service.ServiceMetrics;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.guide.service.GuideDisplayer;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.DoubleTapGuide;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.guide.GuideOptions;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleHelper;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.control.VideoPlayerView;
import com.ss.android.application.article.video.event.ArticleEvent;
import com.ss.android.application.article.video.event.TimedArticle;
import com.ss.android.application.community.CommunityAction;
import com.ss.android.application.community.action.ActionCallback;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.session.ImpressionEvent;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own ArticleDetailHost and ActionCallback, so the share helper and the community
 * action service call back into this same instance.
 */
public class VideoUserActionFullScreenView extends LinearLayout implements ArticleEventListener, ArticleDetailHost,
        VideoUserActionView, ActionCallback {
    /**
     * Package-private button fields, assigned once in initView; clickListener matches the clicked
     * view against them by identity.
     */
    SimpleDetailActionItemView likeButton;
    SimpleDetailActionItemView buryButton;
    SimpleDetailActionItemView commentButton;
    SimpleDetailActionItemView moreHeloButton;
    SimpleDetailActionItemView moreButton;
    private View rootView;
    private EventParamHelper eventParamHelper;
    private Article article;
    private LinearLayout shareIconContainer;
    /**
     * Optional JSON that is merged into outgoing events only when non-empty, and passed to the
     * share helper as its source.
     */
    private String extraJson;
    /**
     * Applies the digg and bury changes to the bound article; it receives the article in
     * bindArticle and the like and bury views in onAttachedToWindow.
     */
    private ArticleHelper actionHelper;
    /**
     * Stays null if creating the action sheet throws, and is then handed to ArticleHelper as null.
     */
    private DetailActionListener actionService;
    /**
     * Held weakly so this view does not keep the listener alive; once the listener is collected,
     * events are no longer forwarded.
     */
    private WeakReference<ArticleEventListener> logCallback;
    /**
     * moreHeloButton and moreButton both lead to share; any other view is ignored.
     */
    private View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void doClick(View v) {
            if (v == likeButton) {
                // The like is not applied here: the CommunityAction service decides, and when it
                // allows the action it calls onActionAllowed with this same view, which then runs
                // handleLikeAction.
                ServiceManager.getServiceOrNull(CommunityAction.class).performAction(
                        "like", v, getContext(), getEventParamHelper(), VideoUserActionFullScreenView.this);
            } else if (v == buryButton) {
                // Same route as like; onActionAllowed maps buryButton to handleLikeAction(false,
                // false).
                ServiceManager.getServiceOrNull(CommunityAction.class).performAction(
                        "bury", v, getContext(), getEventParamHelper(), VideoUserActionFullScreenView.this);
            } else if (v == commentButton) {
                openComment();
            } else if (v == moreHeloButton || v == moreButton) {
                share();
            }
        }
    };

    /**
     * Runs from the constructor, so every button field is set before any other method can touch
     * it. The layout is chosen by AppConstants.IS_TOPBUZZ, and both layouts must contain all six ids
     * looked up below.
     */
    private void initView(AttributeSet attrs) {
        int layoutId;
        if (AppConstants.IS_TOPBUZZ) {
            layoutId = R.layout.buzz_video_user_action_full_screen_view_layout;
        } else {
            layoutId = R.layout.video_user_action_full_screen_view_layout;
        }
        rootView = inflate(getContext(), layoutId, this);
        likeButton = (SimpleDetailActionItemView) rootView.findViewById(R.id.video_list_dig);
        buryButton = (SimpleDetailActionItemView) rootView.findViewById(R.id.video_list_bury);
        commentButton = (SimpleDetailActionItemView) rootView.findViewById(R.id.video_list_comment);
        moreHeloButton = (SimpleDetailActionItemView) rootView.findViewById(R.id.video_list_more_helo);
        moreButton = (SimpleDetailActionItemView) rootView.findViewById(R.id.video_list_more);
        shareIconContainer = (LinearLayout) rootView.findViewById(R.id.share_icon_container);

        likeButton.setOnClickListener(clickListener);
        buryButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        moreHeloButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        // A failure while creating the action sheet is swallowed so that the view still builds.
        try {
            actionService = ServiceManager.getService(ActionSheetFactory.class).createActionSheet(getContext());
        } catch (Exception e) {
            // do nothing
        }
        actionHelper = new ArticleHelper(getContext());
        actionHelper.setActionListener(actionService);

        if (AppConstants.IS_TOPBUZZ) {
            actionHelper.setBuzzStyle(true);
        }

        // Text colors come from VideoActionAttr, read by the positions 5, 0, 3 and 8. moreButton
        // gets no color from these attributes. A null ColorStateList means the attribute was not
        // set, and the button keeps its default color.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    com.ss.android.article.pagenewark.business.R.styleable.VideoActionAttr);
            ColorStateList color = typedArray.getColorStateList(5);
            if (color != null && likeButton.getTextView() != null) {
                likeButton.getTextView().setTextColor(color);
            }

            color = typedArray.getColorStateList(0);
            if (color != null && buryButton.getTextView() != null) {
                buryButton.getTextView().setTextColor(color);
            }

            color = typedArray.getColorStateList(3);
            if (color != null && commentButton.getTextView() != null) {
                commentButton.getTextView().setTextColor(color);
            }

            color = typedArray.getColorStateList(8);
            if (color != null && moreHeloButton.getTextView() != null) {
                moreHeloButton.getTextView().setTextColor(color);
            }

            // The TypedArray is returned to the framework here and must not be read after this
            // call.
            typedArray.recycle();
        }

        // Buzz layout: the like icon is forced to 20dp square and bury is hidden.
        if (AppConstants.IS_TOPBUZZ) {
            int tmp = (int) ViewUtils.dp2px(getContext(), 20);
            ViewUtils.setSize(likeButton, tmp, tmp);
            ServiceMetrics serviceMetrics = ServiceManager.getServiceOrNull(FeatureProvider.class).getMetrics();
            likeButton.setIcons(serviceMetrics.failureCount, serviceMetrics.successCount);
            ViewUtils.setVisibility(buryButton, View.GONE);
        }
    }

    /**
     * Passes null attributes, so initView skips the styled text colors.
     */
    public VideoUserActionFullScreenView(Context context) {
        this(context, null);
    }

    public VideoUserActionFullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * A null article is ignored, and the earlier binding stays. Counts above zero are shown
     * through CountFormatter, and zero or negative counts show the empty-state strings; for
     * example, mDiggCount 0 shows action_forall_digg_empty. The comment count uses String.valueOf
     * instead, so 1500 shows as "1500".
     */
    @Override
    public void bindArticle(Article article) {
        if (article == null) {
            return;
        }
        this.article = article;
        // The like and bury buttons get their selected state twice: first with false as the second
        // argument, then through updateDiggState and updateBuryState, which pass true.
        likeButton.setSelectedState(article.mUserDigg, false);
        updateDiggState(article.mUserDigg);
        likeButton.setText(article.mDiggCount > 0 ? CountFormatter.format(article.mDiggCount)
                : getContext().getString(R.string.action_forall_digg_empty));
        buryButton.setSelectedState(article.mUserBury, false);
        updateBuryState(article.mUserBury);
        buryButton.setText(article.mBuryCount > 0 ? CountFormatter.format(article.mBuryCount)
                : getContext().getString(R.string.action_forall_bury_empty));
        // Once disabled here, setCommentNum skips later count updates for this button until an
        // article that allows comments is bound.
        if (article.isCommentForbidden()) {
            commentButton.setIcons(R.drawable.vector_feed_toolbar_comment_block, R.drawable.vector_feed_toolbar_comment_block);
            commentButton.setText("");
            commentButton.setEnabled(false);
        } else {
            // Clearing the icons removes a block icon that a previously bound article with
            // forbidden comments may have left.
            commentButton.setIcons(0, 0);
            commentButton.getIcon().setImageDrawable(null);
            commentButton.setEnabled(true);
            commentButton.setSelected(false);
            commentButton.setText(article.mCommentCount > 0 ? String.valueOf(article.mCommentCount)
                    : getContext().getString(R.string.action_forall_comment_empty));
        }
        moreButton.setSelected(false);
        moreHeloButton.setSelected(false);
        if (AppConstants.IS_TOPBUZZ) {
            moreHeloButton.setText(getContext().getString(R.string.share));
        }
        // Comes after the field is assigned, so later like and bury changes act on this article.
        actionHelper.setArticle(this.article);

    }

    /**
     * The added view is only visible while updateActionVisibility shows the container, which
     * happens only when IS_TOPBUZZ is not set.
     */
    public void addShareView(View v, ViewGroup.LayoutParams params) {
        shareIconContainer.addView(v, params);
    }

    @Override
    public void setTextColor(int color) {
        if (likeButton.getTextView() != null) {
            likeButton.getTextView().setTextColor(color);
        }
        if (buryButton.getTextView() != null) {
            buryButton.getTextView().setTextColor(color);
        }
        if (commentButton.getTextView() != null) {
            commentButton.getTextView().setTextColor(color);
        }
        if (moreHeloButton.getTextView() != null) {
            moreHeloButton.getTextView().setTextColor(color);
        }
        if (moreButton.getTextView() != null) {
            moreButton.getTextView().setTextColor(color);
        }
    }

    @Override
    public void setEventParamHelper(EventParamHelper paramHelper) {
        this.eventParamHelper = paramHelper;
    }

    /**
     * Each call replaces the previous reference; passing null means get() returns null, so later
     * events are not forwarded.
     */
    @Override
    public void setLogCallBack(ArticleEventListener logCallback) {
        this.logCallback = new WeakReference<>(logCallback);
    }

    /**
     * A double tap likes only while DoubleTapGuide reports forced mode and handleLikeAction
     * reports a change, and only then is the guide marked triggered. Either way a DoubleClickEvent
     * is sent with double_click_result set to "like" or "others", and the same result is returned.
     */
    @Override
    public boolean handleDoubleTap(View v) {
        boolean isLike = false;
        if (DoubleTapGuide.getInstance().isForced()) {
            if (handleLikeAction(true, true)) {
                DoubleTapGuide.getInstance().markTriggered();
                isLike = true;
            }
        }
        // Needs eventParamHelper to have been set through setEventParamHelper, because it is
        // written here without a check.
        eventParamHelper.put("double_click_result", isLike ? "like" : "others");
        EventUtils.DoubleClickEvent doubleClickEvent = new EventUtils.DoubleClickEvent();
        doubleClickEvent.combineMapV3(StatisticHelper.toV3Params(eventParamHelper, null));
        StatisticSender.sendEvent(AppContext.application, doubleClickEvent);
        return isLike;
    }

    /**
     * Writes the raw number, so 0 shows as "0" rather than the empty-state string that bindArticle
     * uses. The update is skipped while the button is disabled for an article with forbidden
     * comments.
     */
    public void setCommentNum(int num) {
        if (commentButton.isEnabled()) {
            commentButton.setText(String.valueOf(num));
        }
    }

    /**
     * Merges into the event, in this order: a LegacyEventK with view "FullScreen", the bound
     * article's parameters, the given map, and extraJson when non-empty. The article argument is
     * not read, since the parameters always come from the article field. The callback then gets
     * null for the article and the map, because both are already in the event.
     */
    @Override
    public void onArticleEvent(StatisticEvent event, Article article, Map<String, Object> mapParam) {
        AppEvents.LegacyEventK legacyEventK = new AppEvents.LegacyEventK();
        legacyEventK.mView = "FullScreen";
        AppEvents.ArticleAggrEvent articleAggrEvent = new AppEvents.ArticleAggrEvent();
        articleAggrEvent.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(this.article));
        event.combineEvent(legacyEventK, articleAggrEvent);
        event.combineMap(mapParam);
        if (!TextUtils.isEmpty(extraJson)) {
            event.combineJsonObject(extraJson);
        }
        if (logCallback != null) {
            ArticleEventListener callback = logCallback.get();
            if (callback != null) {
                callback.onArticleEvent(event, null, null);
            }
        }
    }

    @Override
    public EventParamHelper getEventParamHelper() {
        return eventParamHelper;
    }

    /**
     * isLike true goes to handleDigg and false goes to handleBury. Events are sent only when the
     * helper reports a change. The event type follows the article's state after the change: a like
     * that leaves mUserDigg true sends ArticleDiggEvent, and one that leaves it false sends
     * ArticleCancelDiggEvent.
     */
    private boolean handleLikeAction(boolean isLike, boolean isDoubleClick) {
        boolean changed = false;

        // Written before the helper runs, so ArticleDiggEvent can read like_by back below.
        eventParamHelper.put("like_by", isDoubleClick ? "double_click" :
                "click_button");
        if (isLike) {
            changed = actionHelper.handleDigg(true, isDoubleClick);
            if (changed) {
                // The double-tap tip follows only a button-click like, never a double tap, and
                // only while DoubleTapGuide says the tip should still be shown.
                if (article.mUserDigg && !isDoubleClick && DoubleTapGuide.getInstance().shouldShowTip()) {
                    showGuide();
                }
                if (article.mUserDigg) {
                    AppEvents.ArticleDiggEvent event = new AppEvents.ArticleDiggEvent();
                    event.likeBy = eventParamHelper.get("like_by", "");
                    onArticleEvent(event, null, null);
                    // Each event first goes to onArticleEvent for the log callback, and is then
                    // sent again in V3 form built from eventParamHelper.
                    StatisticSender.sendEvent(AppContext.application, event.toV3(eventParamHelper));
                } else {
                    AppEvents.ArticleCancelDiggEvent event = new AppEvents.ArticleCancelDiggEvent();
                    onArticleEvent(event, null, null);
                    StatisticSender.sendEvent(AppContext.application, event.toV3(eventParamHelper));
                }
            }
        } else {
            changed = actionHelper.handleBury(false);
            if (changed) {
                if (article.mUserBury) {
                    AppEvents.ArticleBuryEvent event = new AppEvents.ArticleBuryEvent();
                    onArticleEvent(event, null, null);
                    StatisticSender.sendEvent(AppContext.application, event.toV3(eventParamHelper));
                } else {
                    AppEvents.ArticleCancelBuryEvent event = new AppEvents.ArticleCancelBuryEvent();
                    onArticleEvent(event, null, null);
                    StatisticSender.sendEvent(AppContext.application, event.toV3(eventParamHelper));
                }
            }
        }
        // Refreshes both buttons even when nothing changed, so they always match the article's
        // flags.
        updateDiggState(article.mUserDigg);
        updateBuryState(article.mUserBury);

        return changed;
    }

    /**
     * If no GuideDisplayer service is registered, no tip is shown. The guide action hides the
     * current player's controls.
     */
    private void showGuide() {
        Runnable action = () -> hideVideoPanel();
        GuideOptions options = new GuideOptions();
        options.setDelayMillis(DoubleTapGuide.getInstance().getDelayMillis());
        options.setAction(action);
        GuideDisplayer guideDisplayer = ServiceManager.getServiceOrNull(GuideDisplayer.class);
        if (guideDisplayer != null) {
            guideDisplayer.setOptions(options);
        }
    }

    /**
     * Static because it acts on the VideoCenter's current player rather than on this view; it does
     * nothing when there is no player view.
     */
    private static void hideVideoPanel() {
        VideoPlayerView videoPlayerView = VideoCenter.getInstance().getVideoView();
        if (videoPlayerView != null) {
            videoPlayerView.setControlsVisible(false);
        }
    }

    /**
     * The click statistic is sent before the comment count is set on the event, so only the later
     * onArticleEvent call carries mArticleCommentCount, clamped to at least 0 (a count of -1
     * becomes 0).
     */
    void openComment() {
        AppEvents.ArticleCommentIconClickEvent event = new AppEvents.ArticleCommentIconClickEvent();
        event.view_Section = "cell_comment_icon";
        eventParamHelper.put("comment_write_position", "auto");
        StatisticSender.sendEvent(getContext(), event.toV3(eventParamHelper));
        if (article != null) {
            event.mArticleCommentCount = Math.max(0, article.mCommentCount);
        }
        onArticleEvent(event, null, null);
        Object eventToPost;
        // When IS_TOPBUZZ is set, a missing article or disabled comments shows a toast and posts
        // nothing. In the other layout, an ArticleEvent is posted even when article is null.
        if (AppConstants.IS_TOPBUZZ) {
            if (article != null && article.mActionControl.isEnableComment()) {
                eventToPost = new ImpressionEvent(article.mGroupId, eventParamHelper, "Full Screen");
            } else {
                ToastUtils.show(R.string.buzz_comment_not_allowed, Toast.LENGTH_SHORT);
                return;
            }
        } else {
            eventToPost = new ArticleEvent(article, eventParamHelper, "Full Screen");
        }
        // Goes to subscribers on the default EventBus; this view itself subscribes only to
        // TimedArticle.
        EventBus.getDefault().post(eventToPost);
    }

    /**
     * Reads the share permission before anything else, so an article must already be bound.
     * Nothing happens when the top activity is not an AbsActivity.
     */
    void share() {
        if (!article.mActionControl.isEnableShare()) {
            ToastUtils.show(R.string.buzz_feed_card_share_forbidden, Toast.LENGTH_SHORT);
            return;
        }
        Activity activity = AppData.getInstance().getTopActivity();
        if (activity instanceof AbsActivity) {
            ParaInfo clickPosition = EventUtils.ShareButtonIds.fullScreen;
            // The live page uses a share destination of its own
            boolean isLive = (!TopbuzzServiceProxy.INSTANCE.getCategoryTabService().isMainPage(activity)) && activity.getClass() ==
                    DetailServiceProxy.INSTANCE.getLiveActivityClass();


            // The value passed to ArticleShareHelper2 is 200 for the live page and 201 for any
            // other page.
            int shareDest = isLive ? 200 : 201;

            eventParamHelper.put("publish_post_icon_click_event_click_by", "full_screen_repost");
            eventParamHelper.put("publish_post_icon_click_event_content_type", "repost");
            // This view is passed as both the event host and the detail reference, so the helper
            // can read statistic parameters back through getEventParams and getSourceParam.
            ArticleShareHelper2 mArticleShareHelper = new ArticleShareHelper2((AbsActivity) activity,
                    eventParamHelper, shareDest);
            mArticleShareHelper.setArticle(article);
            mArticleShareHelper.setSource(extraJson);
            mArticleShareHelper.setEventHost(this);
            mArticleShareHelper.setDetailRef(this);

            // Before the dialog opens, the menu click event merges the source params, the
            // full-screen event params and, when an article is bound, its params.
            AppEvents.ArticleMenuClickEvent event = new AppEvents.ArticleMenuClickEvent();
            event.mViewSection = clickPosition.paraName;
            event.combineEvent(getSourceParam(), getEventParams(true));

            if (article != null) {
                event.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
            }
            StatisticSender.sendEvent(activity.getApplicationContext(), event);
            mArticleShareHelper.showShareDialog(article, clickPosition, 3);
        }
    }

    /**
     * Hidden case (actions off, no article, or sharing forbidden): the icon container is gone, and
     * the more button is visible only under Buzz when an article is bound and its mWrapType is not
     * 3. Shown case: Buzz uses the more button, and the other layout uses the icon container.
     */
    public void updateActionVisibility(boolean isShowAction) {
        if (!isShowAction || article == null || !article.mActionControl.isEnableShare()) {
            ViewUtils.setVisibility(shareIconContainer, View.GONE);
            // For example, with IS_TOPBUZZ set, isShowAction false and an article whose mWrapType
            // is 2, the container is hidden and moreHeloButton stays visible.
            ViewUtils.setVisibility(moreHeloButton, !AppConstants.IS_TOPBUZZ || article == null || (article.mWrapType == 3) ? View.GONE : View.VISIBLE);
        } else {
            if (AppConstants.IS_TOPBUZZ) {
                ViewUtils.setVisibility(shareIconContainer, View.GONE);
                ViewUtils.setVisibility(moreHeloButton, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(shareIconContainer, View.VISIBLE);
                ViewUtils.setVisibility(moreHeloButton, View.GONE);
            }
        }
    }

    /**
     * Both helpers pass true as the second argument, unlike the first setSelectedState calls in
     * bindArticle.
     */
    private void updateDiggState(boolean digg) {
        likeButton.setSelectedState(digg, true);
    }

    private void updateBuryState(boolean bury) {
        buryButton.setSelectedState(bury, true);
    }

    /**
     * Takes params from the top activity's first fragment when that fragment is an
     * ArticleDetailHost. It falls back to a new LegacyEventJ when there is no such fragment or the
     * host returns null. The top activity must be an AppCompatActivity, and the host's result must
     * be a ChainedStatisticParams, because both are cast. extraJson is then merged into whichever
     * object is returned.
     */
    @Override
    public StatisticParams getSourceParam() {
        ArticleDetailHost detailRef = null;
        List<Fragment> fragments = ((AppCompatActivity) AppData.getInstance().getTopActivity())
                .getSupportFragmentManager().getFragments();
        if (fragments.size() > 0 && fragments.get(0) instanceof ArticleDetailHost) {
            ArticleDetailHost fragment = (ArticleDetailHost) fragments.get(0);
            detailRef = fragment;
        }
        ChainedStatisticParams param = null;
        if (detailRef != null) {
            param = (ChainedStatisticParams) detailRef.getEventParams(false);
        }
        if (param == null) {
            param = new AppEvents.LegacyEventJ();
        }
        if (!TextUtils.isEmpty(extraJson)) {
            param.combineJsonObject(extraJson);
        }
        return param;
    }

    @Override
    public StatisticParams getEventParams(boolean isFullScreen) {
        if (isFullScreen) {
            AppEvents.LegacyEventK legacyEventK = new AppEvents.LegacyEventK();
            AppEvents.ArticleAggrEvent articleAggrEvent = new AppEvents.ArticleAggrEvent();
            articleAggrEvent.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
            legacyEventK.combineEvent(articleAggrEvent);
            legacyEventK.mView = "FullScreen";
            if (!TextUtils.isEmpty(extraJson)) {
                legacyEventK.combineJsonObject(extraJson);
            }
            return legacyEventK;
        } else {
            AppEvents.LegacyEventJ legacyEventJ = new AppEvents.LegacyEventJ();
            AppEvents.ArticleAggrEvent articleAggrEvent = new AppEvents.ArticleAggrEvent();
            articleAggrEvent.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
            legacyEventJ.combineEvent(articleAggrEvent);
            legacyEventJ.mSource = "FullScreen";
            if (!TextUtils.isEmpty(extraJson)) {
                legacyEventJ.combineJsonObject(extraJson);
            }
            return legacyEventJ;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach means TimedArticle events reach this view
        // only while it is attached.
        EventBus.getDefault().register(this);
        // getRootView returns the topmost view of the window, not the inflated rootView field.
        actionHelper.attachViews(likeButton, buryButton, getRootView());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes a button's text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(TimedArticle timedArticle) {
        int commentNum = timedArticle.article.getCommentCount();
        setCommentNum(commentNum);
    }

    /**
     * Called by CommunityAction once a like or bury is allowed. Any other view is ignored, and the
     * action string is not read.
     */
    @Override
    public void onActionAllowed(View view, String action) {
        if (view == likeButton) {
            handleLikeAction(true, false);
        } else if (view == buryButton) {
            handleLikeAction(false, false);
        }
    }

    @Override
    public void onActionBlocked(String action) {
        // nothing to do
    }

    /**
     * Returns this view itself for ArticleDetailHost callers.
     */
    @Override
    public View getView() {
        return this;
    }
}
