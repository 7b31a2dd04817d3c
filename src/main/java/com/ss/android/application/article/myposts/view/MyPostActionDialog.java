/*
 * Bottom-sheet dialog that offers share and delete actions for one of the user's posts.
 * showForArticle or showDeleteOnly stores the feed item and its article before showing, and the
 * click handler depends on that stored article. Sharing goes through a dedicated share helper when
 * the current activity is the my-posts page, and through FeedActionDelegate otherwise. Deleting
 * either cancels a still-local upload or submits a server delete, then posts a MyPostEvent on the
 * EventBus, records a statistics event and closes the dialog.
 */
package com.ss.android.application.article.myposts.view;

import android.app.Activity;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.service.FeedActionDelegate;
import com.ss.android.application.article.myposts.MyPostsUtils;
import com.ss.android.application.article.myposts.event.MyPostEvent;
import com.ss.android.application.article.myposts.model.PostDeleteRequest;
import com.ss.android.application.article.myposts.request.MyPostRequestManager;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.depend.UgcDependencies;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.dialog.BaseDialog;
import com.ss.android.utils.ErrorReporter;

import org.greenrobot.eventbus.EventBus;

public class MyPostActionDialog extends BaseDialog implements View.OnClickListener{
    @Nullable
    private DetailActionListener shareHelper;
    private FeedItem articleData;
    private Article article;

    private View shareLayout;
    private View deleteLayout;

    public MyPostActionDialog(@NonNull Activity activity) {
        this(activity, R.style.dislike_dialog_style);
    }

    /**
     * The content view and window are set up once here. The same instance can be shown again for
     * another item, because each show call overwrites the stored item.
     */
    private MyPostActionDialog(final Activity activity, final int themeResId) {
        super(activity, themeResId);
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.my_post_action_dialog_layout, null);

        shareLayout = contentView.findViewById(R.id.my_post_share_layout);
        deleteLayout = contentView.findViewById(R.id.my_post_delete_layout);

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        initWindow();

        shareLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        try {
            shareHelper = ServiceManager.getService(ActionSheetFactory.class).createActionSheet(getContext());
        } catch (Exception e) {
            // The share service lookup may fail; shareHelper then stays null
        }
    }

    /**
     * A missing item or article returns before show, so the dialog stays hidden and any previously
     * stored item is kept.
     */
    public void showForArticle(FeedItem articleData) {
        if (articleData == null || articleData.article == null) {
            return;
        }

        this.articleData = articleData;
        article = articleData.article;

        // Sharing is hidden for KOL and local posts, and for PGC posts that can't be played or were rejected
        if (ArticleExtensionsKt.isKOL(article) || article.isLocalPgc
                || (article.isPgc && (!article.isPgcCanPlay || article.articleStatus == Article.ARTICLE_STATUS_REDECTED))) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
        }

        super.show();
    }

    /**
     * Works like showForArticle but always hides share, whatever the article's type.
     */
    public void showDeleteOnly(FeedItem articleData) {
        if (articleData == null || articleData.article == null) {
            return;
        }
        this.articleData = articleData;
        article = articleData.article;

        shareLayout.setVisibility(View.GONE);
        super.show();
    }


    /**
     * Anchors the dialog to the bottom edge at full width and content height, keeps the keyboard
     * hidden and applies the vertical card animation.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            window.setWindowAnimations(R.style.AppTheme_Card_WindowAnim_Vertical);
        }
    }

    /**
     * The two actions are told apart by comparing the clicked view with the two stored layouts.
     */
    @Override
    public void onClick(View v) {
        if (v == shareLayout) {
            if (article == null) {
                return;
            }
            shareArticle();

        } else if (v == deleteLayout) {
            // A local post with no upload task returns early, so no event is sent and the dialog
            // stays open.
            if (article == null || (article.isLocalPgc && article.ugcUploadTask == null)) {
                return;
            }

            if (article.isLocalPgc) {
                cancelUpload();
            } else {
                deletePost();
            }

            // The statistics event is sent before dismiss, in both the cancel and the delete case.
            sendEvent(new AppEvents.MyPostsDeleteEvent());
            dismiss();
        }
    }

    /**
     * On the my-posts page the dialog closes only after the share sheet is opened, and it stays
     * open if the page has no event listener. Elsewhere it closes only when FeedActionDelegate
     * reports the share as handled. shareHelper may be null on that path if the service lookup
     * failed.
     */
    private void shareArticle() {
        Activity activity = AppData.getInstance().getCurrentActivity();
        if (MyPostsUtils.isMyPostsPage(activity)) {
            ArticleEventListener eventListener = MyPostsUtils.getEventListener(activity);
            if (eventListener == null) {
                return;
            }

            ParaInfo info = EventUtils.ShareButtonIds.myPosts;
            ArticleShareHelper2 shareHelper2 = new ArticleShareHelper2(
                    (AbsActivity) activity, new EventParamHelper(getClass().getName()),
                    201);
            shareHelper2.setArticle(article);
            shareHelper2.setSource(articleData.url);
            shareHelper2.setEventHost(eventListener);
            shareHelper2.showShareDialog(article, info);

            sendEvent(new AppEvents.MyPostsShareEvent());
            dismiss();
        } else {
            if (FeedActionDelegate.getInstance().shareArticle(activity, shareHelper, article, articleData.url)) {
                dismiss();
            }
        }
    }

    /**
     * A RemoteException from the upload service is logged, and the local-post event is still
     * posted, so listeners learn of the cancel even when the service call failed.
     */
    private void cancelUpload() {
        try {
            if (article.ugcUploadTask != null) {
                UgcDependencies.Locator.get().getUploadService().updateTaskState(getContext(), article.ugcUploadTask.getTaskId(), true);
            }
        } catch (RemoteException e) {
            ErrorReporter.logError(e);
        }

        MyPostEvent event = new MyPostEvent();
        event.deletedOnServer = false;
        event.isLocalPost = true;
        event.uploadCanceled = true;
        event.article = article;
        EventBus.getDefault().post(event);
    }

    /**
     * The delete is submitted through the request manager and the event is posted straight away,
     * without waiting for the server's answer. This event carries no article.
     */
    private void deletePost() {
        PostDeleteRequest request = new PostDeleteRequest();
        request.itemId = String.valueOf(article.mItemId);
        MyPostRequestManager.getInstance().submit(request);

        MyPostEvent event = new MyPostEvent();
        event.deletedOnServer = true;
        EventBus.getDefault().post(event);
    }

    /**
     * Page context and extra params are read only on the my-posts page. FeedActionDelegate gets
     * the first chance to track the event. When it declines, the event is sent only if both param
     * sets were found, so off the my-posts page a declined event is not sent at all.
     */
    private void sendEvent(StatisticEvent event) {
        Activity activity = AppData.getInstance().getCurrentActivity();
        StatisticParams eventContextParams = null;
        StatisticParams eventExtras = null;

        if (MyPostsUtils.isMyPostsPage(activity)) {
            eventContextParams = MyPostsUtils.getEventParams(activity);
            eventExtras = MyPostsUtils.getExtraParams(activity, true);
        }

        // Nothing more is sent when the delegate has already tracked the event
        if (FeedActionDelegate.getInstance().trackEvent(activity, event, ArticleExtensionsKt.geneArticleParamsObj(article))) {
            return;
        } else if (eventContextParams != null && eventExtras != null) {
            // The article's own params are wrapped in an aggregate event and combined with the
            // page params into the outgoing event.
            AppEvents.ArticleAggrEvent articleAggrEvent = new AppEvents.ArticleAggrEvent();
            articleAggrEvent.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
            event.combineEvent(eventContextParams, eventExtras, articleAggrEvent);
            StatisticSender.send(getContext(), event);
        }
    }
}
