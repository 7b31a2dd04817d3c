/*
 * Shows the share and action sheet for one article and carries out whichever entry the user taps
 * in it. showShareDialog records the entry point, binds the article to the injected ShareAction
 * and to eventParams through setArticle, then builds the dialog around itemClickListener. Each tap
 * goes first to ShareAction.handleAction, and the local switch runs only when that returns false.
 * The local handlers (favorite, dislike, report, copy link, delete, profile, feedback, repost,
 * pin) all read the same mutable article, eventParams, dialog, scene and resultFlag fields, so a
 * dialog or performAction call must bind the article first. Results leave through sendEvent or
 * StatisticSender for analytics and through EventBus posts for state changes, while the static
 * appendShareParams and getShareLabels build share URLs and wording.
 */
package com.ss.android.application.article.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.i18n.business.framework.init.service.FeatureProvider;
import com.bytedance.i18n.business.framework.init.service.RouterProvider;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.bytedance.i18n.business.opinions.service.OpinionsUgcService;
import com.bytedance.i18n.business.subscribe.service.SubscribeServiceLocator;
import com.bytedance.i18n.business.topbuzzBase.service.Refreshable;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.ServerCommandRequest;
import com.ss.android.application.app.event.ArticleState;
import com.ss.android.application.app.event.ArticleToggle;
import com.ss.android.application.app.feedback.FeedbackServiceLocator;
import com.ss.android.application.app.nativeprofile.data.ProfileState;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleEditHelper;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.detailaction.ActionDialog;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.FavorEvent;
import com.ss.android.application.article.detail.newdetail.comment.CommentDraftStore;
import com.ss.android.application.article.dislike.ui.DislikeCallback;
import com.ss.android.application.article.opinion.OpinionCommentCallback;
import com.ss.android.application.article.opinion.ugc.OpinionPostModels;
import com.ss.android.application.article.opinion.ugc.OpinionPostResponse;
import com.ss.android.application.article.share.action.ShareAction;
import com.ss.android.application.article.share.action.ShareActionFactory;
import com.ss.android.application.article.share.base.ShareServiceLocator;
import com.ss.android.application.article.share.channel.ShareAvailability;
import com.ss.android.application.article.share.channel.ShareCallback;
import com.ss.android.application.article.share.channel.ShareIntentLauncher;
import com.ss.android.application.article.share.events.ShareEventHolder;
import com.ss.android.application.article.video.download.PreloadArticle;
import com.ss.android.application.detailcallback.ActionMenu;
import com.ss.android.application.detailcallback.ActionMenuFactory;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.ActionViewFactory;
import com.ss.android.application.detailcallback.ActivityResultListener;
import com.ss.android.application.detailcallback.ArticleListener;
import com.ss.android.application.detailcallback.ArticleStateBroadcaster;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.application.detailcallback.ReportAction;
import com.ss.android.application.detailcallback.ReportActionFactory;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.bean.UgcEditArticleParams;
import com.ss.android.article.ugc.bean.UgcEventExtras;
import com.ss.android.article.ugc.service.UgcPostEditService;
import com.ss.android.article.ugc.upload.service.MediaItem;
import com.ss.android.buzz.BuzzItem;
import com.ss.android.buzz.BzImage;
import com.ss.android.buzz.RichSpan;
import com.ss.android.buzz.UrlListItem;
import com.ss.android.buzz.account.QuickLoginHelper;
import com.ss.android.buzz.block.BuzzBlockManager;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.buzz.event.EventParamsBuilder;
import com.ss.android.buzz.event.EventPayload;
import com.ss.android.buzz.feed.component.follow.FollowStateHelper;
import com.ss.android.buzz.router.SchemaOpener;
import com.ss.android.buzz.tracking.DownloadEvent;
import com.ss.android.buzz.tracking.StartTime;
import com.ss.android.buzz.tracking.TimeRange;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.detailaction.DetailActionEvent;
import com.ss.android.detailaction.DetailActionItem;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.statistic.StatisticPages;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;
import com.ss.android.framework.statistic.model.DislikeOptions;
import com.ss.android.framework.statistic.model.EventNames;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ImageTintHelper;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Helper for show article share dialog.
 *
 */

public class ArticleShareHelper2 {
    FragmentActivity activity;
    Article article;
    /**
     * Defaults to 1 and is replaced through setScene; a value of 5 changes how reportArticle files
     * the report and keeps shareListener from posting ArticleToggle.
     */
    int scene = 1;
    /**
     * Built by ActionViewFactory in the constructor; onDislikeSubmit hands it the article together
     * with the reasons the user picked.
     */
    ArticleListener dislikeReporter;
    String source;
    /**
     * Entry point of the most recent showShareDialog call, kept so openRepostDialog can reopen the
     * same sheet after sign-in.
     */
    ParaInfo action;

    /**
     * The sheet currently shown, or null before the first show; dismissDialog closes it, and
     * showDislikeDialog reads its menu's paraName for the dislike position.
     */
    ShareActionDialog dialog;
    EventParamHelper eventParams;

    /**
     * Type passed to the last showShareDialog call, reused together with action when the sheet is
     * reopened after sign-in.
     */
    int actionType;
    /**
     * Created once in the constructor and bound to each new article by setArticle; setArticle,
     * setActionFlag, setSource and setScene call it without a null check, so they rely on the
     * factory lookup having succeeded.
     */
    ShareAction actionHandler;
    /**
     * Null until a dislike or report entry is tapped; it then holds the sheet menu's required
     * value and travels in the ArticleToggle events posted by shareListener and dislikeListener.
     */
    Boolean resultFlag;

    /**
     * Weak so this helper does not keep the host alive; once the referent is cleared, sendEvent
     * builds and sends events on its own.
     */
    private WeakReference<ArticleEventListener> hostRef;
    /**
     * Weak reference to a detail host; showDislikeDialog and reportArticle use it before falling
     * back to the activity.
     */
    private WeakReference<ArticleDetailHost> detailRef;
    private BuzzItem shareData;
    /**
     * Compared only against 201, in postLikeEvent.
     */
    private int scenario;
    /**
     * Dislike menu created by ActionMenuFactory and shown by showDislikeDialog.
     */
    private ActionMenu actionService;
    /**
     * Receives item changes: onItemUpdated from toggleRepin, onItemActionDone from toggleMyPostPin
     * and onItemStatusChanged from reportArticle.
     */
    private DetailActionListener feedService;
    /**
     * Only showShareDialog sets these flags and it only ever sets them to true, so they stay set
     * for every later sheet shown by this helper; postRepostEvents sends them in a DownloadEvent.
     */
    private boolean navShareFlag;
    private boolean navDyFlag;
    /**
     * Stays "buzz_card_more" unless showShareDialog sees a navigation-bar entry point and switches
     * it to "navigation_bar".
     */
    private String positionTag = "buzz_card_more";
    private boolean followFlag;
    /**
     * Used by toggleRepin to record the time of the last user action.
     */
    private AppData appConfig;
    BuzzBlockManager blockType = BuzzBlockManager.INSTANCE;

    public ArticleShareHelper2(AbsActivity activity, EventParamHelper eventParams, int scenario) {
        // Passes a null share callback to the full constructor.
        this(activity, eventParams, scenario, null);
    }

    public ArticleShareHelper2(FragmentActivity activity, EventParamHelper eventParams, int scenario,
                               com.ss.android.share.ShareCallback shareConfig) {
        this.activity = activity;
        // The caller's params are wrapped in a new helper tagged with this class name, and every
        // event this class sends reads from that helper.
        this.eventParams = new EventParamHelper(eventParams, "ArticleShareHelper");

        // The action sheet and the action menu share one try block, so if the first lookup throws,
        // the second is never attempted and both fields stay null.
        try {
            this.feedService = ServiceManager.getService(ActionSheetFactory.class).createActionSheet(activity);
            this.actionService = ServiceManager.getService(ActionMenuFactory.class).createActionMenu();

        } catch (Exception e) {

        }
        appConfig = AppData.getInstance();
        try {
            // Each lookup sits in its own try block, so a failing service leaves only its own
            // field null and construction still completes.
            this.dislikeReporter = ServiceManager.getService(ActionViewFactory.class).createActionView(activity);
        } catch (Exception e) {

        }
        this.scenario = scenario;

        try {
            // The article is still null at this point; setArticle later binds the real one through
            // bindArticle.
            this.actionHandler = ServiceManager.getService(ShareActionFactory.class)
                    .createShareAction(this.eventParams, this.activity, this.article, shareConfig);
        } catch (Exception e) {

        }
    }

    public void setEventHost(ArticleEventListener articleEventListener) {
        // Kept as a weak reference, so a destroyed host simply makes sendEvent fall back to direct
        // sending.
        hostRef = new WeakReference<>(articleEventListener);
        // The constructors always assign eventParams, so this rebuild only takes effect when
        // eventParams is null at call time.
        if (eventParams == null) {
            if (articleEventListener != null) {
                eventParams = new EventParamHelper(articleEventListener.getEventParamHelper(),
                        ArticleShareHelper2.class.getName());
            } else {
                eventParams = new EventParamHelper(ArticleShareHelper2.class.getName());
            }
        }
    }

    public ShareAction getActionHandler(){
        return actionHandler;
    }

    public void setDetailRef(ArticleDetailHost detailRef) {
        // Preferred over the activity when a detail host is needed for dislike or report.
        this.detailRef = new WeakReference<>(detailRef);
    }

    public void setArticle(Article article) {
        // Binding here keeps the ShareAction and the item id in eventParams pointing at the same
        // article the local handlers use; showShareDialog and performAction both call this before
        // acting.
        this.article = article;
        actionHandler.bindArticle(this.article);
        StatisticHelper.bindItemId(this.eventParams, this.article);
    }

    public void setActionFlag(boolean selected) {
        this.actionHandler.setSelected(selected);
    }

    public void setSource(String source) {
        // Also used as the FeedItem url in showDislikeDialog and as the report log extra in
        // reportArticle.
        this.source = source;
        this.actionHandler.setShareText(source);
    }

    public void setScene(int scene) {
        this.scene = scene;
        // The same value goes to ShareAction as its action type and is kept locally for the scene
        // checks against 5.
        this.actionHandler.setActionType(this.scene);
    }

    public void showShareDialog(Article article, ParaInfo paraInfo) {
        // Uses the entry point's own paraType as the dialog type, so paraInfo must be non-null
        // here.
        showShareDialog(article, paraInfo, paraInfo.paraType);
    }

    public void showShareDialog(Article article, ParaInfo paraInfo, int type) {
        // Fills in any saved repost draft for this article before showing the sheet.
        showShareDialog(article, paraInfo, type, buildRepostParams(article));
    }

    public void showShareDialog(Article article, final ParaInfo paraInfo, final int type, RichSpanGroup repostParams) {
        // Does nothing for a missing, deleted or blocked article, or when the activity is gone or
        // no longer alive, so no sheet is left attached to a dead window.
        if (article == null || article.isDeletedOrBlocked() || activity == null || (activity instanceof AbsActivity && !((AbsActivity) activity).isAlive())) {
            return;
        }
        this.action = paraInfo;
        this.actionType = type;
        // The navigation flags are only set in this build flavor; for example, NAVIGATION_BAR_MORE
        // sets navShareFlag and changes positionTag to "navigation_bar", and the flags later feed
        // DownloadEvent.
        if (AppConstants.IS_TOPBUZZ) {
            if (paraInfo == StatisticPages.DetailActions.NAVIGATION_BAR_MORE ||
                    paraInfo == StatisticPages.DetailActions.IMG_VIEWER_MORE_9) {
                navShareFlag = true;
                positionTag = "navigation_bar";
            }
            if (paraInfo == EventUtils.ShareButtonIds.shareTargetC ||
                    paraInfo == EventUtils.ShareButtonIds.navigationBar) {
                navDyFlag = true;
                positionTag = "navigation_bar";
            }
            if (paraInfo == StatisticPages.DetailActions.IMMERSIVE_BUZZ_CARD_MORE_9 ||
                    paraInfo == StatisticPages.DetailActions.IMMERSIVE_BUZZ_CARD_MORE_10) {
                followFlag = true;
            }
        }
        // Closes any earlier sheet before the article is rebound, so an old sheet never stays open
        // on a different article.
        dismissDialog();
        setArticle(article);
        // Type 28 adds topic_class -1 to the shared params before the dialog reads them.
        if (type == 28) {
            eventParams.put("topic_class", -1);
        }

        if (activity == null) {
            return;
        }
        ShareActionDialog shareDialog = ArticleShareHelper.createArticleShareDialog(activity, article, itemClickListener, paraInfo, eventParams, type, repostParams);
        shareDialog.show();
        // Cancelling the sheet resets the ShareAction's pending state.
        shareDialog.setOnCancelListener(dialog -> {
            onDialogCancel(dialog);
        });
        // Stored only after show, so dismissDialog and later handlers see the sheet that is
        // actually on screen.
        dialog = shareDialog;
    }

    private void onDialogCancel(DialogInterface dialog) {
        actionHandler.onReset();
    }

    private RichSpanGroup buildRepostParams(Article article) {
        // Repost drafts are keyed by "repost" plus group id and item id. When the draft text is
        // empty, null is returned and any saved spans are ignored.
        if (article == null) {
            return null;
        }
        final long groupId = article.mGroupId;
        final long itemId = article.mItemId;
        String text = CommentDraftStore.getInstance().getDraftText("repost", groupId, itemId);
        if (!TextUtils.isEmpty(text)) {
            List<RichSpan.RichSpanItem> result = CommentDraftStore.getInstance().getDraftSpans("repost", groupId, itemId);
            return new RichSpanGroup(text, result);
        }
        return null;
    }

    public void dismissDialog() {
        // dialog may still be null before the first show; dismissSafely receives it as it is.
        ActivityUtils.dismissSafely(dialog);
    }


    /**
     * Handles every tap in the sheet. ShareAction gets the first chance, the local switch runs
     * only when it declines, and the sheet is dismissed afterwards in either case.
     */
    private ActionDialog.OnItemClickListener<DetailActionItem, ShareActionDialog> itemClickListener = new ActionDialog.OnItemClickListener<DetailActionItem, ShareActionDialog>() {
        @Override
        public void onItemClick(ShareActionDialog actionDialog, View view, DetailActionItem item) {
            // A tap without a bound article, item, inner action or dialog is dropped and the sheet
            // stays open.
            if (activity == null || article == null || item == null || item.action == null || actionDialog == null) {
                return;
            }

            final DetailActionItem2 realItem = item.action;
            boolean userActionSucc = false;
            boolean needDismiss = false;

            int type = realItem.getActionId();
            ShareServiceLocator.getService().recordAction(realItem);
            // A true result means ShareAction fully handled the id, and the switch below is
            // skipped.
            boolean result = actionHandler.handleAction(type, actionDialog.getActionMenu(), realItem);
            if (!result) {
                switch (type) {
                    case 9:
                    case 15:
                    // The favorite ids dismiss with a delay; see the postDelayed call below.
                    case 46: {
                        postRepostEvents(actionDialog);
                        needDismiss = true;
                        break;
                    }
                    // Dislike and report count as user actions, so resultFlag is updated for them
                    // after the switch.
                    case 10:
                    case 16: {
                        showDislikeDialog();
                        userActionSucc = true;
                        break;
                    }
                    case 11:
                    case 17: {
                        reportArticle();
                        userActionSucc = true;
                        break;
                    }
                    case 12:
                    case 13: {
                        shareArticle(activity);
                        break;
                    }
                    case 14: {
                        postLikeEvent(true);
                        break;
                    }
                    case 19:
                        showDeleteDialog();
                        break;
                    case 21:
                        onRepinClick();
                        break;
                    case 28:
                        openProfile();
                        break;
                    case 32:
                        openFeedback();
                        break;
                    case 36:
                    case 37: {
                        // An already logged-in user returns here, so neither the repost sign-in
                        // flow runs nor the sheet is dismissed; only logged-out users go on to
                        // openRepostDialog.
                        if (AccountDataManager.getInstance().isLogin()) {
                            return;
                        }
                        openRepostDialog(false, "");
                        break;
                    }
                    case 38: {
                        // Same login check as above, but this entry passes the item's extra JSON
                        // so openRepostDialog can build a repost request from it.
                        if (AccountDataManager.getInstance().isLogin()) {
                            return;
                        }
                        openRepostDialog(true, item.getExtraJson());
                        break;
                    }
                    case 41: {
                        // The author id must parse as a long; otherwise the error is logged and
                        // neither the edit-history page opens nor its click event is sent.
                        try {
                            com.bytedance.router.h.a(view.getContext(), "//buzz/edit_history")
                                    .a("group_id", article.mGroupId)
                                    .a("media_id", Long.parseLong(article.mAuthorId))
                                    .a();
                            StatisticSender.send(new BuzzEvents.ViewEditHistoryClick());
                        } catch (NumberFormatException e) {
                            Logger.e("post_edit", "invalid id " + article.mAuthorId);
                        }
                        break;
                    }
                    case 42:
                        onRepostClick(42);
                        break;
                    case 43:
                        onRepostClick(43);
                        break;
                    case 44:
                        onRepostClick(44);
                        break;
                    case 45: {
                        openUgcEditor(view.getContext());
                        break;
                    }
                    case 47:
                        toggleMyPostPin();
                        break;
                    case 48: {
                        openArticleEditorNoCopy(view, actionDialog);
                        break;
                    }
                    case 49: {
                        openArticleEditor(view, actionDialog);
                        break;
                    }
                    default:
                        break;
                }
            }

            // Dismissal is always posted to the view. Favorite ids wait 300 ms, while every other
            // id uses a 0 ms delay, which still runs after this click returns.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    actionDialog.dismiss();
                }
            }, needDismiss ? 300 : 0);

            if (userActionSucc) {
                // Only dislike and report reach this line, copying the menu's required value for
                // the later ArticleToggle posts.
                resultFlag = actionDialog.getActionMenu().required;
            }
        }
    };

    void openArticleEditor(View view, ShareActionDialog actionDialog) {
        // Maps the menu's paraName to a position tag and sends it with a bury or cancel-bury event
        // before the editor opens with startEdit(false).
        String eventPosition = EventUtils.getMappedValue(EventNames.RtShareToPlatformEvent.shareTagMap, actionDialog.getActionMenu().paraName);
        trackBuryEvent(eventPosition);
        final ArticleEditHelper helper = new ArticleEditHelper(view.getContext());
        helper.bindArticle(article);
        helper.setActionListener(ServiceManager.loadService(ActionSheetFactory.class).createActionSheet(view.getContext()));
        helper.startEdit(false);
    }

    void openUgcEditor(Context context) {
        // Builds a one-image media list and starts the post editor in ARTICLE_EDIT mode, using the
        // current time in milliseconds as the string id; any failure is only printed.
        final List<MediaItem> items = Collections.singletonList(
                MediaItem.fromImage(new BzImage(Collections.singletonList(new UrlListItem("http://p0.cdn-host.example/origin/f05d5120d3d040141f08")), null, 720, 494))
        );
        try {
            JSONObject json = new JSONObject();
            json.put("click_by", "miniapp");
            ServiceManager.getService(UgcPostEditService.class)
                    .start(context,
                            new UgcEditArticleParams(String.valueOf(System.currentTimeMillis()), 0,
                                    0, "", "", "Come and play fun games in Nova Game Center https://m.nova-app.example/app/game-center?append_common=1",
                                    Collections.emptyList(), new UgcEventExtras(json),
                                    items, null, null, UgcType.ARTICLE_EDIT, null, -1, 0));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void openProfile() {
        long id = 0;
        long mediaId = 0;
        boolean focusUgc = false;
        boolean isUgc = false;
        // A subscribe source id above zero takes priority over the media id as the profile target.
        if (article != null && article.mSubscribeItem != null) {
            id = article.mSubscribeItem.getSourceId();
            if (id > 0) {
                focusUgc = true;
            }
        }

        if (article != null) {
            mediaId = article.mMediaId;
            if (mediaId > 0) {
                isUgc = true;
            }
        }
        String from = null;
        // When neither id is positive, a throwable is reported, and ProfileState is still posted
        // with id 0 and a null name. For example, source id 0 and media id 123 give
        // ProfileState(true, 123, author name).
        if (focusUgc) {
            from = article.mSubscribeItem.getSourceName();
        } else if (isUgc) {
            from = article.mAuthorName;
        } else {
            ThrowableReporter.reportThrowable(new RuntimeException("Unexpected has no mediaId and has no uid"));
        }
        final ProfileState profileState = new ProfileState(true, focusUgc ? id : mediaId, from);
        EventBus.getDefault().post(profileState);
    }

    void openFeedback() {
        final Bundle bundle = new Bundle();
        // One build flavor tags the entry position and sends a click event with the group id, or
        // -1 when no article is bound. The other adds its own keys and reports the activity's
        // simple class name. Both open feedback through the same service.
        if (AppConstants.IS_TOPBUZZ) {
            bundle.putString("enter_feedback_position", "article_share_dialog");
            StatisticSender.send(new BuzzEvents.FeedbackClickInShare(
                    article != null ? article.mGroupId : -1));
        } else {
            bundle.putBoolean("has_new_feedback", false);
            bundle.putString("key_appkey", "YOUR_FEEDBACK_APP_KEY");
            bundle.putString("enter_feedback_position", "feed_more");

            if (article != null && activity != null) {
                EventUtils.FeedMoreFeedbackClickEvent.reportMoreFeedbackClick(
                        activity.getClass().getSimpleName(), article.mGroupId);
            }
        }
        FeedbackServiceLocator.getFeedbackService().openFeedback(activity, bundle);
    }

    private void postDownloadEvent() {
        // Asks listeners to preload the article just saved by onRepinClick.
        EventBus.getDefault().post(new PreloadArticle(article));
    }

    void postLikeEvent(boolean clickLike) {
        // Only scenario 201 posts the like state; every other scenario ignores the call.
        if (this.scenario == 201) {
            EventBus.getDefault().post(new ArticleState(article, clickLike));
        }
    }

    public void performAction(Article article, int actionFlag, ParaInfo paraInfo) {
        // Runs a ShareAction directly without a sheet, binding the article first and passing null
        // for the item.
        setArticle(article);
        this.actionHandler.handleAction(actionFlag, paraInfo, null);
    }

    void trackFollowState() {
        // A non-numeric or null author id throws and is swallowed, so is_followed keeps its
        // previous value. A null follow state also leaves the key untouched.
        try {
            long subId = Long.parseLong(article.mAuthorId);
            Boolean value = FollowStateHelper.FollowTracker.isFollowed(subId);
            if (value != null) {
                eventParams.put("is_followed", value ? 1 : 0);
            }

        } catch (Exception e) {

        }
    }

    public void openArticleEditorNoCopy(View view, ShareActionDialog actionDialog) {
        // Same flow as openArticleEditor, except that it sends a digg event and opens the editor
        // with startEditWithOptions(false, false).
        String eventPosition = EventUtils.getMappedValue(EventNames.RtShareToPlatformEvent.shareTagMap, actionDialog.getActionMenu().paraName);
        trackDiggEvent(eventPosition);
        final ArticleEditHelper helper = new ArticleEditHelper(view.getContext());
        helper.bindArticle(article);
        helper.setActionListener(ServiceManager.loadService(ActionSheetFactory.class).createActionSheet(view.getContext()));
        helper.startEditWithOptions(false, false);
    }

    private void trackDiggEvent(String position) {
        // Picks the cancel event when the user has already dug the article, otherwise the digg
        // event, both built from eventParams in the v3 format.
        StatisticEvent2 event = article.mUserDigg ? new AppEvents.ArticleCancelDiggEvent().toV3(eventParams) :
                new AppEvents.ArticleDiggEvent().toV3(eventParams);

        final Map<String, Object> extendMap = new HashMap<>();
        extendMap.put("position", position);
        event.combineMapV3(extendMap);
        StatisticSender.send(event);
    }

    private void trackBuryEvent(String position) {
        // Same as trackDiggEvent, but chooses between bury and cancel-bury from mUserBury.
        StatisticEvent2 event = article.mUserBury ? new AppEvents.ArticleCancelBuryEvent().toV3(eventParams) :
                new AppEvents.ArticleBuryEvent().toV3(eventParams);

        final Map<String, Object> extendMap = new HashMap<>();
        extendMap.put("position", position);
        event.combineMapV3(extendMap);

        StatisticSender.send(event);
    }

    public void toggleFollow(Article article, String followSource, boolean followed) {
        // follow_source is written into eventParams before subscribing, so the result callback can
        // read it back as the "Source" extra.
        eventParams.put("follow_source", followSource);
        SubscribeServiceLocator.INSTANCE.getManager()
                .subscribeSource(followed, article.mSubscribeItem, new SubscribeApi.SubscribeCallback() {
                    @Override
                    public void onStarted() {
                        // This toast appears as soon as the request starts, before any result is
                        // known.
                        ToastUtils.show(R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResult(boolean succ, long sourceId, boolean socialRelatedOK) {
                        // On success the helper's current article has mUserSubscription set to 0
                        // for both follow and unfollow, then the event goes out twice: once
                        // through sendEvent with the Source extra and once as a v3 event.
                        if (succ) {
                            ArticleShareHelper2.this.article.mUserSubscription = 0;
                            AppEvents.SubscribeSourceBaseEvent event = followed ? new AppEvents.SubscribeSourceFollowEvent() : new AppEvents.SubscribeSourceUnfollowEvent();
                            event.mSubscribeSourceId = String.valueOf(article.mSubscribeItem.getSourceId());
                            Map<String, Object> extraMap = new HashMap<>();
                            extraMap.put("Source", ArticleShareHelper2.this.eventParams.get("follow_source", ""));
                            sendEvent(event, extraMap);
                            StatisticHelper.bindItemId(ArticleShareHelper2.this.eventParams, article);
                            StatisticSender.send(BaseApplication.getInstance(), event.toV3(eventParams));
                        }
                    }
                });
    }

    void onRepostClick(int actionType) {

    }

    void onRepinClick() {
        // true suppresses the saved toast in toggleRepin; the preload event follows the toggle.
        toggleRepin(true);
        postDownloadEvent();
    }

    private void trackFavor(boolean repin, String groupId, String itemId, int aggrType, ParaInfo paraInfo) {
        try {
            // ArticleUnfavoriteEvent is used as the favorite event type, so either choice fits the
            // same variable.
            AppEvents.ArticleFavoriteEvent event = repin ? new AppEvents.ArticleFavoriteEvent() : new AppEvents.ArticleUnfavoriteEvent();
            event.mGroupId = groupId;
            event.mItemId = itemId;
            event.mAggrType = aggrType;
            event.mViewSection = paraInfo.paraName;
            sendEvent(event, null);
            // The view section and the favor_position come from the same paraName; any exception,
            // such as a null paraInfo, drops the whole event without notice.
            String mappingId = EventUtils.getMappedValue(EventNames.RtShareToPlatformEvent.shareTagMap, paraInfo.paraName);
            eventParams.put("favor_position", mappingId);
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(eventParams));
        } catch (Exception e) {

        }
    }

    void postRepostEvents(ShareActionDialog dialog) {
        if (article != null) {
            // A repost whose original was deleted gets no favorite tracking and no toggle.
            if (article.mHasRepost == 1 && article.mRepostDeleted == 1) {
                return;
            }
            int login = AccountDataManager.getInstance().isLogin() ? 1 : 0;
            eventParams.put("login_status", login);
            // Passes the opposite of the current repin state because the toggle has not happened
            // yet; the toggle runs afterwards in the non-TOPBUZZ branch.
            trackFavor(!article.mUserRepin, String.valueOf(article.mGroupId),
                    String.valueOf(article.mItemId),
                    article.mAggrType, dialog.getActionMenu());
        }
        // The TOPBUZZ flavor does not toggle the saved state here; it posts the download and share
        // events for listeners instead.
        if (AppConstants.IS_TOPBUZZ) {
            EventBus.getDefault().post(new DownloadEvent(article.mGroupId, navShareFlag, navDyFlag, positionTag, followFlag));
            EventBus.getDefault().post(new ShareEventHolder(shareData));
        } else {
            toggleRepin(false);
        }
    }


    private void toggleRepin(boolean showToastFlag) {
        if (article == null) {
            return;
        }
        // The repin flag is flipped first, and every later step reads the new value.
        article.mUserRepin = !article.mUserRepin;
        int actionType;

        if (article.mUserRepin) {
            // The saved toast shows only on a save, and only when the caller did not suppress it
            // (postRepostEvents passes false, onRepinClick passes true).
            if (!showToastFlag && activity != null) {
                ToastUtils.show(ImageTintHelper.INSTANCE.getTintedDrawable(activity,
                        R.drawable.vector_doneicon_popup_textp, -1), R.string.action_forall_saved, Toast.LENGTH_SHORT);
            }
            article.mRepinCount += 1;
            actionType = 4;
            if (article != null) {
                ArticleStateBroadcaster.broadcastState(true, article.mGroupId);
            }
        } else {
            // The count is clamped at zero, so a count of 0 becomes -1 on unsave and is reset to
            // 0.
            article.mRepinCount -= 1;
            if (article.mRepinCount < 0) {
                article.mRepinCount = 0;
            }
            actionType = 5;
            if (article != null) {
                ArticleStateBroadcaster.broadcastState(false, article.mGroupId);
            }
        }
        appConfig.updateLastActionTime(System.currentTimeMillis());
        // Action type 4 reports a save and 5 an unsave to the action sheet service.
        feedService.onItemUpdated(actionType, article);
        // Both events carry the new repin state after the flip.
        EventBus.getDefault().post(new TimeRange.FlaggedRange(article.mGroupId, article.mItemId, article.mUserRepin, true));
        EventBus.getDefault().post(new FavorEvent(article.mItemId, article.mUserRepin));
    }

    void toggleMyPostPin() {
        if (article == null) {
            return;
        }
        // A pin status of 0 means not pinned, so it tracks a pin and sends type 37; any other
        // status tracks an unpin and sends type 38.
        trackPinPost(article.mMyPostPinStatus == 0);
        int type = article.mMyPostPinStatus == 0 ? 37 : 38;
        feedService.onItemActionDone(type, article, ArticleShareHelper2::onPinResult);
    }

    private static void onPinResult(boolean succ, DetailActionEvent detailActionEvent, int type) {
        // Static, so it touches no helper state. Failure shows the parse_error text, and success
        // posts StartTime with the current user id.
        if (!succ) {
            ToastUtils.show(AppContext.context.getString(R.string.parse_error), Toast.LENGTH_SHORT);
        } else {
            EventBus.getDefault().post(new StartTime(AccountDataManager.getInstance().getUserId()));
        }
    }

    private void trackPinPost(boolean pin) {
        // An anonymous event whose only content is its tag name.
        StatisticSender.send(new StatisticEvent2() {
            @Override
            public String getTagName() {
                return pin ? "homepage_pin_post" : "homepage_unpin_post";
            }
        });
    }

    protected void showDislikeDialog() {
        if (article == null) {
            return;
        }
        try {
            // The weak detail reference wins; the activity is used only when that reference is
            // missing or cleared and the activity is itself a detail host.
            ArticleDetailHost host = detailRef != null ? detailRef.get() : null;
            if (host == null && activity instanceof ArticleDetailHost) {
                host = (ArticleDetailHost) activity;
            }

            EventParamHelper paraHelper = new EventParamHelper(eventParams, ArticleShareHelper2.class.getName());
            FeedItem feedItem = new FeedItem(0);
            feedItem.article = article;
            feedItem.url = source;

            actionService.setStyle(1);
            // The dislike position is the paraName of the current sheet's menu, and it is skipped
            // if no sheet has been shown.
            if (dialog != null) {
                paraHelper.put("dislike_position", dialog.getActionMenu().paraName, true);
            }
            // Any exception while resolving the host or showing the menu is swallowed, so the
            // dislike menu simply does not appear.
            actionService.show(activity, article, this.dislikeListener, host, buildSourceEvent(), paraHelper, null);

        } catch (Exception e) {

        }
    }

    void showDeleteDialog() {
        // Outside the TOPBUZZ flavor the delete confirmation appears only when opinions are
        // enabled; otherwise the call does nothing.
        if (AppConstants.IS_TOPBUZZ || ServiceManager.loadService(FeatureFlagService.class).isOpinionEnabled()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            int dialogTxtResId;
            int dialogTitleResId;
            int confirmId;
            int cancelId;
            if (AppConstants.IS_TOPBUZZ) {
                dialogTxtResId = R.string.article_delete_alert_txt;
                dialogTitleResId = R.string.article_delete_alert_title;
                confirmId = R.string.article_delete_alert_confirm;
                cancelId = R.string.article_delete_alert_cancel;
            } else {
                dialogTxtResId = R.string.opinion_article_delete_alert_txt;
                dialogTitleResId = R.string.opinion_article_delete_alert_title;
                confirmId = R.string.confirm;
                cancelId = R.string.cancel;
            }
            // Positive button
            dialog.setPositiveButton(confirmId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface,
                                    final int i) {
                    // Confirming hands the article to the mine service and posts the group id as
                    // an EventPayload.
                    MineServiceHolder.INSTANCE.openArticle(activity, article);
                    EventBus.getDefault().post(new EventPayload(String.valueOf(article.mGroupId)));

                }
            });
            // Negative button
            dialog.setNegativeButton(cancelId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface,
                                    final int i) {
                }
            });

            dialog.setTitle(dialogTitleResId);
            dialog.setMessage(dialogTxtResId);
            dialog.setCancelable(true);
            final AlertDialog alertDialog = dialog
                    .show();
            // AlertDialog buttons exist only after show(), so the cancel button is recolored
            // afterwards.
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity
                    .getResources()
                    .getColor(R.color.c3));
        }
    }

    void sendEvent(StatisticEvent event, final Map<String, Object> extraMap) {
        ArticleEventListener host = null;
        if (hostRef != null) {
            host = hostRef.get();
        }
        // A live host takes the event along with extraMap. Without one, the event is filled with
        // article params plus base, source and extra params from eventParams and sent directly.
        if (host != null) {
            host.onArticleEvent(event, null, extraMap);
        } else {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            if (article != null) {
                event.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
            }
            EventParamsBuilder.appendBaseParams(this.eventParams, params);
            EventParamsBuilder.appendSourceParams(this.eventParams, params);
            EventParamsBuilder.appendExtraParams(this.eventParams, params);
            event.combineMap(params);
            StatisticSender.send(BaseApplication.getInstance(), event);
        }
    }

    String formatShareText(String shareText) {
        // Returns null when no article is bound, null for empty text, and the text unchanged when
        // it has no placeholder.
        if (article != null) {
            String[] labels = getShareLabels(article, activity);
            if (!TextUtils.isEmpty(shareText)) {
                // #TS: plural type label;
                // #T: type label;
                // #S: source.
                if (shareText.contains("#TS") || shareText.contains("#T") || shareText.contains("#S")) {
                    // #TS must be replaced before #T, otherwise "#TS" would become the singular
                    // label followed by "S". With labels {"video", "videos", "Src"}, "More #TS
                    // from #S" becomes "More videos from Src". quoteReplacement keeps $ and \ in
                    // labels literal.
                    shareText = shareText.replaceAll("#TS", Matcher.quoteReplacement(labels[1])).replaceAll("#T", Matcher.quoteReplacement(labels[0])).replaceAll("#S", Matcher.quoteReplacement(labels[2]));
                } else {
                    return shareText;
                }
            } else {
                shareText = null;
            }

            return shareText;

        }
        return null;
    }

    private ChainedStatisticParams buildSourceEvent() {
        // Only a detail-host activity supplies source params; otherwise this returns null.
        if (activity instanceof ArticleDetailHost) {
            ArticleDetailHost host = (ArticleDetailHost) activity;
            ChainedStatisticParams params = new ChainedStatisticParams();
            params.combineEvent(host.getEventParams(true), host.getSourceParam());
            return params;
        }
        return null;
    }

    void reportArticle() {
        try {
            final ChainedStatisticParams params = buildSourceEvent();
            // Falls back to an empty params object so the observable below always exists.
            final ChainedStatisticParams finalParams = params != null ? params : new ChainedStatisticParams();
            ArticleDetailHost host = detailRef != null ? detailRef.get() : null;
            // When the activity becomes the host, its source and event params are combined in
            // again, in the opposite order to buildSourceEvent.
            if (host == null && activity instanceof ArticleDetailHost) {
                host = (ArticleDetailHost) activity;
                finalParams.combineEvent(host.getSourceParam(), host.getEventParams(true));
            }
            final ArticleDetailHost finalHost = host;

            finalParams.getObservable()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Observer<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(JSONObject extraJson) {
                            handleParams(extraJson);
                        }

                        public void handleParams(JSONObject extraJson) {
                            // Refreshes is_followed before the report params are copied from
                            // eventParams.
                            trackFollowState();
                            EventParamHelper paramHelper = new EventParamHelper(eventParams, getClass().getName());
                            StatisticHelper.bindItemId(paramHelper, article);
                            paramHelper.put("report_position", "floating_window");

                            if (AppConstants.IS_TOPBUZZ) {
                                long groupId = 0;
                                String authKey = "";
                                String authName = "";
                                if (article != null) {
                                    groupId = article.mGroupId;
                                    authKey = article.mAuthorId;
                                    try {
                                        // The author name is URL-encoded before it goes into the
                                        // query, so "A B" becomes "A+B".
                                        authName = URLEncoder.encode(article.mAuthorName, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The login flag is 1 when quick login is available and 0
                                // otherwise.
                                int loginFlag = ServiceManager.loadService(QuickLoginHelper.class).isAvailable() ? 1 : 0;
                                SchemaOpener.Companion.getInstance().openUrl(activity,
                                        "https://m.nova-app.example/app/report?prevent_back_event=1&hide_more_button=1&type=article&group_id="
                                                + groupId + "&name=" + authName + "&user_id=" + authKey + "&helo_login=" + loginFlag, null, false, null);
                                paramHelper.put("report_type", "article");
                                paramHelper.put("log_extra", article.mLogPb);
                                StatisticSender.send(activity, new BuzzEvents.RtReport(paramHelper));
                            } else {
                                ReportAction action = null;
                                try {
                                    action = ServiceManager.getService(ReportActionFactory.class).create();
                                } catch (Exception e) {

                                }

                                action.setAutoDismiss(false);
                                action.setLogExtra(source);
                                // Scene 5 reports only the item id (0 without an article), and
                                // every other scene reports the whole article; both pass
                                // shareListener so the result can post ArticleToggle.
                                if (scene == 5) {
                                    long itemId = article != null ? article.mItemId : 0;
                                    action.reportItem(activity, itemId, extraJson.toString(), shareListener, finalHost, paramHelper);

                                } else {
                                    action.reportArticle(activity, 0, article, extraJson.toString(), shareListener, finalHost, paramHelper);

                                }

                            }
                        }
                    });


            // Status 29 is reported right after subscribing, without waiting for the report
            // params.
            feedService.onItemStatusChanged(29, scene, article);
            // Scene 5 sends no ArticleReportEvent.
            if (scene != 5) {
                AppEvents.ArticleReportEvent reportEvent = new AppEvents.ArticleReportEvent();
                reportEvent.mGroupId = String.valueOf(article.mGroupId);
                reportEvent.mItemId = String.valueOf(article.mItemId);
                reportEvent.mAggreType = article.mAggrType;
                reportEvent.mViewSection = "Floating Window";

                sendEvent(reportEvent, null);
            }

        } catch (Exception e) {

        }
    }

    /**
     * After a report result, posts ArticleToggle with the current resultFlag unless the scene is
     * 5.
     */
    ActivityResultListener shareListener = new ActivityResultListener() {
        private String tag = "ArticleShareHelper";

        @Override
        public void onIntentResult(Intent intent) {
            if (scene != 5) {
                EventBus.getDefault().post(new ArticleToggle(article, resultFlag));
            }
        }

        @Override
        public void onResult(int requestCode, Intent data) {

        }
    };

    void shareArticle(final Context context) {
        if (article == null) {
            return;
        }
        // Reposts whose original was deleted are neither shared nor tracked.
        if (article.mHasRepost == 1 && article.mRepostDeleted == 1) {
            return;
        }
        // The share intent is launched only when a share URL exists, but the copy-link event below
        // is sent either way.
        if (!TextUtils.isEmpty(article.mShareUrl)) {
            try {
                ServiceManager.getService(ShareIntentLauncher.class)
                        .launch(activity, article.mShareUrl, new ShareCallback() {
                                    @Override
                                    public void onComplete() {
                                        // A completed share copies the article's share URL to the
                                        // clipboard.
                                        copyShareLink(context, article.mShareUrl);
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        copyShareLink(context, msg);
                                    }
                                },
                                ShareAvailability.isShareEnabled());
            } catch (Exception e) {

            }
        }
        AppEvents.ArticleCopyLinkEvent copyLinkEvent = new AppEvents.ArticleCopyLinkEvent();
        copyLinkEvent.mGroupId = String.valueOf(article.mGroupId);
        copyLinkEvent.mItemId = String.valueOf(article.mItemId);
        copyLinkEvent.mAggreType = article.mAggrType;
        copyLinkEvent.mViewSection = "Floating Window";

        sendEvent(copyLinkEvent, null);
    }


    void copyShareLink(final Context context, final String url) {
        // The clipboard is written on the main thread; calls from other threads are posted to the
        // main looper.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            copyToClipboard(context, url);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    copyToClipboard(context, url);
                }
            });
        }
    }

    void copyToClipboard(final Context context, final String url) {
        try {
            final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The title, when present, is put in front of the URL in brackets, so title "Rain" and
            // URL "u" give "[Rain] u".
            String text = !TextUtils.isEmpty(article.mTitle) ? "[" + article.mTitle + "] " + url : url;
            ClipData clipData = ClipData.newPlainText("share_url", text);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clipData);
            }
            // Sent only after the clip is set; any exception here skips the toast and is logged.
            ServerCommandRequest.INSTANCE.requestServerCommand(1, "copy_link");
            ToastUtils.show(context.getString(R.string.copied), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
    }

    /**
     * 添加分享链接后缀
     *
     * @param shareUrl    分享链接
     * @param channelName 渠道名
     * @param imprId      impr_id 参数
     * @param gid         groupid
     * @return 可能会添加了后缀的分享链接
     */
    public static String appendShareParams(String shareUrl, String channelName, String imprId, String gid) {
        String result = shareUrl;
        try {
            // An empty or null URL is returned as given. On any exception the error is logged and
            // the URL is returned unchanged.
            if (!TextUtils.isEmpty(result)) {
                Uri uri = Uri.parse(result);
                // The URL is parsed twice: one copy is used to read existing values, and the
                // builder appends to the other.
                Uri.Builder builder = Uri.parse(result).buildUpon();
                //构建所需要的分享的参数
                String parsedImprId = uri.getQueryParameter("impr_id");
                String parsedAppId = uri.getQueryParameter("app_id");

                Locale appLocal = AppData.getInstance().getAppLocale();
                String paramLanguage = uri.getQueryParameter("language");
                String parasRegion = uri.getQueryParameter("region");
                String parsedChannel = uri.getQueryParameter("c");
                String parsedGroupId = uri.getQueryParameter("gid");

                // Each parameter is appended only when missing or empty. For "a?c=wa" with channel
                // "fb", c stays "wa" while impr_id, app_id, language, region and gid are added.
                if (TextUtils.isEmpty(parsedImprId)) {
                    builder.appendQueryParameter("impr_id", imprId);
                }

                if (TextUtils.isEmpty(parsedAppId)) {
                    builder.appendQueryParameter("app_id", AppConstants.APP_ID_STRING);
                }

                if (TextUtils.isEmpty(paramLanguage)) {
                    // Java reports Indonesian as the legacy code "in"
                    String language = "in".equalsIgnoreCase(appLocal.getLanguage()) ? "id" : appLocal.getLanguage();
                    builder.appendQueryParameter("language", language);
                }

                if (TextUtils.isEmpty(parasRegion)) {
                    // The region is the app locale's country code as reported by Locale.
                    builder.appendQueryParameter("region", appLocal.getCountry());
                }

                if (TextUtils.isEmpty(parsedGroupId)) {
                    builder.appendQueryParameter("gid", gid);
                }

                if (TextUtils.isEmpty(parsedChannel)) {
                    builder.appendQueryParameter("c", channelName);
                }
                result = builder.build().toString();
            }
        } catch (Exception ey) {
            ErrorReporter.logError(ey);
        }
        return result;
    }

    public static String[] getShareLabels(Article article, Context context) {
        String[] labels = new String[3];
        // Checked in order gallery, static image, GIF, video, then article, so the first match
        // sets the singular and plural labels. Reaching the GIF check needs a non-null mVideo.
        if (article.isGalleryDetail()) {
            labels[0] = context.getString(R.string.story_type_gallery);
            labels[1] = context.getString(R.string.story_type_gallery_p);

        } else if (article.isStaticImageDetail()) {
            labels[0] = context.getString(R.string.story_type_image);
            labels[1] = context.getString(R.string.story_type_image_p);

        } else if (article.mVideo.isGif()) {
            labels[0] = context.getString(R.string.story_type_gif);
            labels[1] = context.getString(R.string.story_type_gif_p);

        } else if (article.isDetailVideoType()) {
            labels[0] = context.getString(R.string.story_type_video);
            labels[1] = context.getString(R.string.story_type_video_p);
        } else {
            labels[0] = context.getString(R.string.story_type_article);
            labels[1] = context.getString(R.string.story_type_article_p);
        }
        // For videos with an author, the author name is the source label; otherwise the article
        // source is used, or the generic source_text when the source is empty.
        if (article.isDetailVideoType() && !TextUtils.isEmpty(article.mAuthorName)) {
            // For video, prefer Author name.
            labels[2] = article.mAuthorName;
        } else {
            labels[2] = TextUtils.isEmpty(article.mSource) ? context.getString(R.string.source_text) : article.mSource;
        }

        return labels;

    }

    void openRepostDialog(final boolean withComment, final String repostJson) {
        // The sign-in service comes from the feature provider's getTabStyle, and nothing happens
        // when it or its reporter is null.
        RouterProvider loginService = ServiceManager.loadService(FeatureProvider.class).getTabStyle();
        if (loginService != null && loginService.getEventReporter() != null) {
            loginService.getEventReporter().signIn(activity, eventParams, "repost", new QuickLoginHelper.LoadingCallback() {
                @Override
                public void onLoadingChanged(boolean success) {
                    // The loading callback ignores its success argument and checks the login state
                    // itself. Only a logged-in user on the comment path reaches the editor; every
                    // other case reopens the share sheet.
                    if (withComment && AccountDataManager.getInstance().isLogin()) {
                        OpinionsUgcService opinionsService = LazyOpinionsService.INSTANCE.getUgcService();
                        if (opinionsService != null) {
                            OpinionPostModels.OpinionRepostRequest repostParams;
                            try {
                                // The extra JSON must parse into a repost request; a parse failure
                                // is logged and nothing else happens.
                                repostParams = GsonProvider.getInstance()
                                        .fromJson(repostJson, OpinionPostModels.OpinionRepostRequest.class);
                            } catch (Exception e) {
                                ErrorReporter.logError(e);
                                return;
                            }
                            TopbuzzServiceProxy.INSTANCE.onRepostStart(eventParams);
                            opinionsService.openUgcEditor(repostParams, activity, new OpinionCommentCallback() {
                                @Override
                                public void onComment(OpinionPostResponse response) {
                                    // Only a response whose status is 0 counts as success. A null
                                    // response or one without data is treated as a failure.
                                    if (response != null && response.getData() != null && response.getData().getStatus() == 0) {
                                        ToastUtils.show(activity.getString(R.string.opinion_repost_success), Toast.LENGTH_SHORT);
                                        // On success, the open sheet is refreshed if it supports
                                        // refreshing.
                                        if (dialog instanceof Refreshable) {
                                            ((Refreshable) dialog).refresh();
                                        }
                                        TopbuzzServiceProxy.INSTANCE.onRepostResult(eventParams, "success", null);
                                    } else {
                                        ToastUtils.show(activity.getString(R.string.opinion_repost_failed), Toast.LENGTH_SHORT);
                                        TopbuzzServiceProxy.INSTANCE.onRepostResult(eventParams, "fail",
                                                response != null ? response.getErrorMsg() : null);
                                    }
                                }
                            });
                        }
                    } else {
                        // Reopens the sheet with the saved entry point and type but without any
                        // repost draft.
                        showShareDialog(article, action, actionType, null);
                    }
                }
            });
        }
    }

    /**
     * Connects the dislike menu's callbacks back to this helper: picking an item starts the report
     * flow, submitting records the reasons, and undo opens the profile.
     */
    DislikeCallback dislikeListener = new DislikeCallback() {
        @Override
        public void onDislikeItem(BaseDislikeOption dislikeOption) {
            reportArticle();
        }

        @Override
        public void onDislikeSubmit(final BaseDislikeOption validItem,
                                    final List<? extends BaseDislikeOption> selectedItems) {
            // The chosen reasons are reported before any unfollow happens.
            dislikeReporter.onArticleStatsReported(article, selectedItems);
            for (BaseDislikeOption item : selectedItems) {
                // A reason of type 1 unfollows the source, but only while the article shows as
                // followed (mUserSubscription == 1).
                if (item instanceof DislikeOptions.DislikeOption && ((DislikeOptions.DislikeOption) item).type == 1) {
                    boolean followed = article.mUserSubscription == 1;
                    if (followed) {
                        toggleFollow(article, "rt_dislike", false);
                    }
                }
            }
            // The hide message goes through formatShareText, so its #T, #TS and #S placeholders
            // become this article's labels.
            ToastUtils.show(formatShareText(activity.getString(R.string.dislike_dlg_desc_hide)), Toast.LENGTH_SHORT);

            EventBus.getDefault().post(new ArticleToggle(article, resultFlag));
        }

        @Override
        public void onUndoDislike(final BaseDislikeOption dislikeOption) {
            // Undoing a dislike opens the profile of the article's source or author.
            openProfile();
        }

    };
}
