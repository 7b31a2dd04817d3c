package com.ss.android.application.article.comment;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.SimpleDetailActionItemView;

import java.util.List;

/**
 * A row of the comment list: it keeps the comment it shows (currentItem) and turns the row's
 * clicks into the list's actions: open the comment, reply, the more menu (delete for the
 * signed-in user's comments), digg and bury through the adapter, and the author's profile.
 */
abstract class BaseCommentViewHolder extends RecyclerView.ViewHolder {

    final CommentAdapter voteHandler;
    final Context context;
    final ImpressionManager impressionManager;
    final ImpressionGroup impressionGroup;
    /**
     * The page's params; rich-content clicks (topics, mentions) carry them as their event source.
     */
    final EventParamHelper richContentHelper;
    final CommentAdapter.CommentActionListener actionListener;
    CommentItem currentItem;

    /**
     * A click on the row opens the comment it shows at click time.
     */
    final View.OnClickListener itemClickListener = v -> openComment(currentItem);

    BaseCommentViewHolder(CommentAdapter adapter, Context context, ImpressionManager impressionManager,
            ImpressionGroup impressionGroup, EventParamHelper eventParamHelper,
            CommentAdapter.CommentActionListener listener, View itemView) {
        super(itemView);
        this.voteHandler = adapter;
        this.context = context;
        this.impressionManager = impressionManager;
        this.impressionGroup = impressionGroup;
        this.richContentHelper = eventParamHelper;
        this.actionListener = listener;
    }

    /**
     * The adapter's call; rows that bind their views in bindData get it from here.
     */
    void bind(Context context, List<CommentItem> list, CommentItem item) {
        bindData(context, list, item);
    }

    /**
     * Shows the row again (reply rows hide themselves for top-level comments) and keeps the item.
     */
    void bindData(Context context, List<CommentItem> list, CommentItem item) {
        currentItem = item;
        itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the comment's detail page with its replies.
     */
    void openComment(CommentItem item) {
        if (item != null && actionListener != null) {
            actionListener.onReplyTo(item, null, false);
        }
    }

    void onItemClick(CommentItem item) {
        openComment(item);
    }

    /**
     * Starts a reply to the comment.
     */
    void reply(CommentItem item) {
        if (item != null && actionListener != null) {
            actionListener.onReply(item);
        }
    }

    void replyTo(CommentItem item) {
        reply(item);
    }

    /**
     * The more menu of the shown comment; the listener offers the delete only for the signed-in
     * user's own comments. False when there is no comment or listener.
     */
    boolean showMoreOptions() {
        if (currentItem == null || actionListener == null) {
            return false;
        }
        actionListener.onUserMatch(currentItem);
        return true;
    }

    boolean showMoreActions() {
        return showMoreOptions();
    }

    void openUserProfile(CommentItem item) {
        if (item == null || context == null) {
            return;
        }
        MineServiceHolder.INSTANCE.getProfileClickTracker().openProfile(context, item.mUserId,
                item.mAvatar != null ? item.mAvatar : "", item.mUserName != null ? item.mUserName : "",
                "comment", "comment_area", richContentHelper);
    }

    /**
     * The digg (like) action of the row; null when the row has none.
     */
    SimpleDetailActionItemView getDigView() {
        return null;
    }

    SimpleDetailActionItemView getLikeView() {
        return getDigView();
    }

    /**
     * The bury (dislike) action of the row; null when the row has none.
     */
    SimpleDetailActionItemView getDislikeView() {
        return null;
    }
}
