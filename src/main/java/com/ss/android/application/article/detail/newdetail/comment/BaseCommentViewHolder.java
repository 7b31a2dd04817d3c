/*
 * Base row holder for the comment list. It caches the child views shared by every comment row and
 * passes each user gesture to the owning CommentAdapter together with the comment stored by bind.
 * It also starts impression tracking when a row is bound. bind must run before any click handler,
 * because the handlers pass the stored comment on as it is. Like and dislike updates ask the
 * adapter to dispatch the vote, then refresh the action view that a subclass exposes through
 * getDiggView or getBuryView; this base returns null for both, so it skips that refresh.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.article.common.impression.CommentAreaView;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.commentbusiness.CommentImageHelper;
import com.ss.android.article.mynews.br.R;
import com.ss.android.commentcore.CommentContentBuilder;
import com.ss.android.uilib.base.AutoCollapseTextView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;

abstract class BaseCommentViewHolder extends RecyclerView.ViewHolder {

    final TextView deleteView;
    final View dotView;
    /**
     * The root item view itself is cast here, so the root layout of every row must be a
     * CommentAreaView or the constructor throws ClassCastException.
     */
    final CommentAreaView impressionView;
    final ViewGroup imageContainer;
    final CommentAdapter adapter;
    final TextView contentView;

    /**
     * Set by bind and null before the first bind; it is reassigned whenever a recycled holder
     * shows another comment.
     */
    CommentItem comment;

    // Click on the comment content.
    void onContentClick() {
        if (adapter != null) {
            adapter.onCommentClick(comment);
        }
    }

    // Click dislike
    void onDislikeClick() {
        if (adapter != null) {
            adapter.onBuryClick(comment);
        }
    }

    // Click like
    void onLikeClick() {
        if (adapter != null) {
            adapter.onDiggClick(comment);
        }
    }

    // Open the commenter's profile.
    void onProfileClick() {
        if (adapter != null) {
            adapter.openUserProfile(comment);
        }
    }

    // Long click item
    boolean onLongClick() {
        // The returned flag tells the view system whether the long click was consumed; without an
        // adapter it is reported as not consumed.
        if (adapter != null) {
            return adapter.showCommentMenu(comment);
        }
        return false;
    }


    BaseCommentViewHolder(CommentAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        impressionView = (CommentAreaView) itemView;
        dotView = itemView.findViewById(R.id.dot_before_delete);
        deleteView = (TextView) itemView.findViewById(R.id.delete);
        contentView = (TextView) itemView.findViewById(R.id.ss_content);
        imageContainer = (ViewGroup) itemView.findViewById(R.id.comment_image_container);
    }

    void bind(CommentItem comment) {
        // Resume impression tracking after a short delay.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after bind, posted on the content view; each bind posts its own
                // runnable, so a row rebound several times starts impression once per bind.
                impressionView.startImpression();
            }
        }, 300l);

        this.comment = comment;
        // Listeners are set again on every bind, so a recycled row reports taps and long presses
        // for its current comment.
        itemView.setOnClickListener(this::onClickItem);
        itemView.setOnLongClickListener(this::onLongClickItem);
        // The image area is rebuilt from the built content of this comment on each bind, so no
        // images from the previous comment remain.
        CommentImageHelper.bindCommentImage(imageContainer, CommentContentBuilder.build(comment));
    }

    private void onClickItem(View view) {
        onContentClick();
    }

    private boolean onLongClickItem(View view) {
        return onLongClick();
    }


    CommentAreaView getImpressionView() {
        return impressionView;
    }

    // bind author tag.
    void bindAuthorTag(AutoCollapseTextView contentView, CommentItem item) {
        // Shows the user name followed by the author tag and colors only the tag. For name "abc"
        // and tag "xy" the text is "abcxy" and the span covers indices 3 to 5. mUserName must be
        // non-null because its length sets the span start.
        if (contentView == null) {
            return;
        }
        contentView.setLinkText(item.mAuthorTag);
        String name = item.mUserName + item.mAuthorTag;
        SpannableString ss = new SpannableString(name);
        ss.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(contentView.getContext(), R.color.C7_test)),
            item.mUserName.length(), name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentView.setContent(ss);
    }

    void updateDigg(CommentItem comment, BaseCommentViewHolder holder) {
        if (comment == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        // The refresh runs only when holder still shows this exact comment instance (reference
        // equality); otherwise the whole adapter rebinds. The like view is refreshed only if the
        // adapter's dispatchDigg returns true. It then shows mDiggCount through
        // ss_comment_digg_fmt and takes its selected state from mUserDigg.
        if (holder.comment == comment) {
            if (adapter.dispatchDigg(itemView, comment, true)) {
                SimpleDetailActionItemView likeView = getDiggView();
                if (likeView != null) {
                    likeView.setText(String.format(likeView.getContext().getString(R.string.ss_comment_digg_fmt),
                        comment.mDiggCount));
                    likeView.updateSelectedState(comment.mUserDigg, true);
                }
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    void updateBury(CommentItem comment, BaseCommentViewHolder holder) {
        if (comment == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        // Mirrors updateDigg for dislikes: dispatchDigg is called with false, and the bury view
        // shows mBuryCount with the same format string and takes its selected state from
        // mUserBury.
        if (holder.comment == comment) {
            if (adapter.dispatchDigg(itemView, comment, false)) {
                SimpleDetailActionItemView buryView = getBuryView();
                if (buryView != null) {
                    buryView.setText(String.format(buryView.getContext().getString(R.string.ss_comment_digg_fmt),
                        comment.mBuryCount));
                    buryView.updateSelectedState(comment.mUserBury, true);
                }
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Subclasses override this and getBuryView to expose their vote views; a null return makes
     * updateDigg and updateBury skip the text refresh.
     */
    SimpleDetailActionItemView getDiggView() {
        return null;
    }

    SimpleDetailActionItemView getBuryView() {
        return null;
    }
}
