package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.detailcallback.ReportActionFactory;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.SimpleDetailActionItemView;

import java.util.Iterator;
import java.util.List;

/**
 * The list of a comment's detail page and the handler of its rows' clicks: row 0 is the comment
 * itself (with its likes and the article link), then the newest replies, then the top replies.
 */
class CommentActionListener extends RecyclerView.Adapter<CommentItemViewHolder> {
    private final CommentDetailFragment fragment;
    private final EventParamHelper eventParamHelper;
    /** The loaded page; empty until the first page arrives. */
    ArticleLinkInfo data = new ArticleLinkInfo();
    /** The page whose article the comment's row links to (the same page as data). */
    ArticleLinkInfo articleLink = data;

    CommentActionListener(CommentDetailFragment fragment, EventParamHelper eventParamHelper) {
        this.fragment = fragment;
        this.eventParamHelper = eventParamHelper;
    }

    void update(ArticleLinkInfo info) {
        data = info;
        articleLink = info;
        notifyDataSetChanged();
    }

    /** A user was blocked: that user's replies leave the list. */
    void updateBlockTimestamp(long blockedUserId) {
        if (removeByUser(data.newReplies, blockedUserId) | removeByUser(data.topReplies, blockedUserId)) {
            notifyDataSetChanged();
        }
    }

    private static boolean removeByUser(List<CommentItem> replies, long userId) {
        boolean removed = false;
        for (Iterator<CommentItem> it = replies.iterator(); it.hasNext(); ) {
            if (it.next().mUserId == userId) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private CommentItem getItem(int position) {
        if (position == 0) {
            return data.getComment();
        }
        int index = position - 1;
        if (index < data.newReplies.size()) {
            return data.newReplies.get(index);
        }
        return data.topReplies.get(index - data.newReplies.size());
    }

    @Override
    public int getItemCount() {
        if (data.getComment() == null) {
            return 0;
        }
        return 1 + data.newReplies.size() + data.topReplies.size();
    }

    @NonNull
    @Override
    public CommentItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_detail_item, parent, false);
        return new CommentItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentItemViewHolder holder, int position) {
        holder.bind(this, getItem(position), fragment.getSpipeItem(), eventParamHelper, position == 0 ? 1 : 0);
    }

    /** A row tap opens the reply box on that comment; the reply button does too. */
    void onCommentClick(CommentItem item, boolean fromReplyButton) {
        fragment.showReplyDialog(item, fromReplyButton ? "comment_cell_icon" : "comment_cell");
    }

    /** Offers the report sheet for the comment; true as the long press is consumed. */
    boolean onCommentMore(CommentItem item) {
        if (!fragment.isAdded()) {
            return false;
        }
        ServiceManager.getService(ReportActionFactory.class).create()
                .reportComment(fragment.getActivity(), item, "", null, fragment, eventParamHelper);
        return true;
    }

    void onDigg(CommentViewHolder holder, CommentItem item) {
        fragment.handleDiggOrBury(item, true);
        showCounts(holder, item);
    }

    void onBury(CommentViewHolder holder, CommentItem item) {
        fragment.handleDiggOrBury(item, false);
        showCounts(holder, item);
    }

    private static void showCounts(CommentViewHolder holder, CommentItem item) {
        Context context = holder.itemView.getContext();
        SimpleDetailActionItemView like = holder.getLikeView();
        if (like != null) {
            like.setSelected(item.mUserDigg);
            like.setText(CountFormatter.format(context, item.mDiggCount));
        }
        SimpleDetailActionItemView dislike = holder.getDislikeView();
        if (dislike != null) {
            dislike.setSelected(item.mUserBury);
            dislike.setText(CountFormatter.format(context, item.mBuryCount));
        }
    }

    void onArticleLinkClick() {
        fragment.openCommentListPage(null);
    }

    void onLikeAvatarsClick() {
        fragment.showLikeList();
    }

    void openUserProfile(CommentItem item) {
        if (!fragment.isAdded() || item.mUserId <= 0) {
            return;
        }
        MineServiceHolder.INSTANCE.getProfileClickTracker().openProfile(fragment.getContext(), item.mUserId,
                item.mAvatar == null ? "" : item.mAvatar, item.mUserName == null ? "" : item.mUserName,
                "comment_detail", "comment_detail", eventParamHelper);
    }

    /** The likes strip of the comment's row: how many liked it; hidden while nobody has. */
    void bindLikeAvatars(Context context, TextView likesCountView, LinearLayout container, CommentItem item) {
        container.setVisibility(item.mDiggCount > 0 ? View.VISIBLE : View.GONE);
        likesCountView.setText(CountFormatter.format(context, item.mDiggCount));
    }
}
