package com.ss.android.application.article.myposts.manager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.view.ArticleStatusBinder;
import com.ss.android.application.article.myposts.view.MyPostProcessStatusView;
import com.ss.android.article.ugc.upload.IUploadCallback;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.uilib.base.SSImageView;

/**
 * The state of one of the user's own posts in a feed cell: its review status on the cell's two
 * status rows (beside and below the image, each with a reject icon and a more-actions button),
 * and the progress of its upload while it is a local post. As an upload listener it follows the
 * post's upload task.
 */
public class MyPostsManager implements IUploadCallback.Listener {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView statusText;
    private final TextView belowStatusText;
    private final View rejectIcon;
    private final View belowRejectIcon;
    private final View moreAction;
    private final View belowMoreAction;
    private final MyPostProcessStatusView uploadStatus;
    private FeedItem feedItem;
    private Article article;

    public MyPostsManager(FeedItem feedItem, TextView statusText, TextView belowStatusText,
            View rejectIcon, View belowRejectIcon, View moreAction, View belowMoreAction,
            MyPostProcessStatusView uploadStatus) {
        this.statusText = statusText;
        this.belowStatusText = belowStatusText;
        this.rejectIcon = rejectIcon;
        this.belowRejectIcon = belowRejectIcon;
        this.moreAction = moreAction;
        this.belowMoreAction = belowMoreAction;
        this.uploadStatus = uploadStatus;
        this.feedItem = feedItem;
        this.article = feedItem != null ? feedItem.article : null;
    }

    /** Shows the post of feedItem: its status on both rows, whose taps show the reason or the actions. */
    public void bindArticle(Article article, FeedItem feedItem) {
        this.article = article;
        this.feedItem = feedItem;
        if (feedItem == null || feedItem.article == null) {
            return;
        }
        bindRow(statusText, moreAction, rejectIcon);
        bindRow(belowStatusText, belowMoreAction, belowRejectIcon);
    }

    private void bindRow(TextView status, View action, View icon) {
        if (status == null || action == null || !(icon instanceof SSImageView)) {
            return;
        }
        ArticleStatusBinder binder = new ArticleStatusBinder(feedItem, status, action, (SSImageView) icon);
        binder.updateStatus();
        binder.bindClickListeners();
    }

    /** The upload's progress, or its failure; a null task leaves the view as it is. */
    public void updateStatus(UgcUploadTask task) {
        if (uploadStatus != null) {
            uploadStatus.updateStatus(task);
        }
    }

    /** Comes from the upload service's thread; only the task of this post is shown. */
    @Override
    public void onTaskUpdated(final UgcUploadTask task) {
        Article current = article;
        if (task == null || current == null || current.ugcUploadTask == null
                || current.ugcUploadTask.getTaskId() != task.getTaskId()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateStatus(task);
            }
        });
    }
}
