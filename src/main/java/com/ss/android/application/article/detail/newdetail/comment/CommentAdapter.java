/*
 * Drives a RecyclerView of comments and replies followed by one footer row. Each position below
 * newList.mComments.size() is a comment (type 1) or a reply (type 2, positive mReplyId), and the
 * last position is the footer (type 3). Whole batches arrive through updateComments, which keeps
 * the previous batch in oldList so DiffUtil can compare the two by id and equals and dispatch
 * minimal updates. applyReplyUpdate and applyDetailUpdate edit a copy of newList, adjusting parent
 * reply counts or removing items, and feed that copy back through updateComments. Row holders call
 * back into the adapter for clicks, votes and menus, and the adapter forwards these to a listener
 * that may be null.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.ss.android.application.article.comment.CommentActionMenus;
import com.ss.android.application.article.comment.CommentBatch;
import com.ss.android.application.article.comment.CommentFeatureToggle;
import com.ss.android.application.article.comment.CommentImpressionUtils;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.NegativeFeedbackDialog;
import com.ss.android.application.article.comment.action.CommentAction;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailFragment;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.ErrorReporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The batch currently on screen; adapter positions map directly onto its mComments list.
     */
    public final CommentBatch newList = new CommentBatch();
    /**
     * The batch shown before the latest updateComments call; only the diff callback reads it.
     */
    final CommentBatch oldList = new CommentBatch();
    protected final CommentActionListener listener;
    Context context;
    /**
     * 1 means loading. bindFooter treats other positive values as an error and 0 (set by
     * updateComments) as idle, while setLoadState shows the error footer for any value other than
     * 1, including 0.
     */
    protected int loadState;
    private final DiffUtil.Callback diffCallback = new CommentDiffCallback();
    private final LayoutInflater inflater;
    private EventParamHelper statParams;
    /**
     * The value 1 always selects the venus and reply_item layouts and the dark footer; any other
     * value lets CommentFeatureToggle choose the comment and reply layouts.
     */
    private final int themeMode;
    /**
     * Holds the attached list and is null after detach; setLoadState uses it to reach the footer
     * view without a rebind.
     */
    private RecyclerView recyclerView;
    private final ImpressionManager impressionManager;
    private final ImpressionGroup impressionRecorder;

    /**
     * The count always includes the footer row, so more than one row means at least one comment is
     * loaded.
     */
    protected boolean hasItems() {
        return this.getItemCount() > 1;
    }

    // Binds a comment row and records its impression.
    protected void bindCommentItem(BaseCommentViewHolder holder, CommentItem item) {
        // The impression item is tagged with the comment_area position and the current stat params
        // before the holder binds and the listener is told.
        impressionManager.bindImpression(impressionRecorder, CommentImpressionUtils.getImpressionItem(item, "comment_area", statParams), holder.getImpressionView());
        holder.bind(item);
        if (listener != null) {
            listener.onViewHolderBound(holder);
        }
    }

    public CommentAdapter(
        Context context,
        int themeMode,
        CommentActionListener listener,
        ImpressionManager impressionManager,
        final ImpressionGroup impressionRecorder
    ) {
        this.themeMode = themeMode;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.impressionManager = impressionManager;
        this.impressionRecorder = impressionRecorder;
    }

    /**
     * newList is copied into oldList before newList is replaced, because the diff callback reads
     * both lists. A null argument clears the list so only the footer remains. loadState is reset
     * to 0, and the diff is computed synchronously on the calling thread.
     */
    public void updateComments(CommentBatch list) {
        oldList.copyFrom(newList);
        if (list != null) {
            newList.copyFrom(list);
        } else {
            newList.reset();
        }
        loadState = 0;
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
    }

    public void setStatParams(EventParamHelper statParams) {
        this.statParams = statParams;
    }

    /**
     * Updates the footer at once only when the list uses a vertical LinearLayoutManager and the
     * footer (the last position) is laid out; otherwise the new state shows at the next
     * bindFooter.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (LinearLayoutManager.class.isInstance(layoutManager)) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                    View view = linearLayoutManager.findViewByPosition(getItemCount() - 1);
                    // FooterViewHolder stores its CommentActionHolder as the view tag, which is
                    // how the footer is recognized here.
                    if (view != null && CommentActionHolder.class.isInstance(view.getTag())) {
                        CommentActionHolder actionHolder = (CommentActionHolder) view.getTag();
                        // State 1 shows loading, every other state shows the error footer.
                        if (loadState != 1) {
                            actionHolder.showError();
                        } else {
                            actionHolder.showLoading();
                        }
                    }
                }
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three comments, positions 0 to 2 map to comment or reply types by their mReplyId,
        // and position 3 is the footer.
        if (position < newList.mComments.size()) {
            return newList.mComments.get(position).mReplyId > 0 ? 2 : 1;
        } else {
            return 3;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 1 uses CommentRepliesHolder unless themeMode is not 1 and the feature toggle is on,
        // which picks CommentBasicHolder with the 970 layout. Type 2 follows the same rule with
        // ReplyViewHolder2 and ReplyViewHolder.
        if (1 == viewType) {
            return 1 == themeMode
                ? new CommentRepliesHolder(this, inflater.inflate(R.layout.comment_item_venus, viewGroup, false))
                : (CommentFeatureToggle.isEnabled() ? new CommentBasicHolder(this,
                    inflater.inflate(R.layout.comment_item_970, viewGroup, false)) : new CommentRepliesHolder(this,
                    inflater.inflate(R.layout.comment_item_venus, viewGroup, false)));
        } else if (2 == viewType) {
            return 1 == themeMode
                ? new ReplyViewHolder2(this, inflater.inflate(R.layout.comment_reply_item, viewGroup, false))
                : (CommentFeatureToggle.isEnabled() ? new ReplyViewHolder(this,
                    inflater.inflate(R.layout.comment_reply_item_970, viewGroup, false)) : new ReplyViewHolder2(this,
                    inflater.inflate(R.layout.comment_reply_item, viewGroup, false)));
        } else if (3 == viewType) {
            return 1 == themeMode
                ? new FooterViewHolder(this, inflater.inflate(R.layout.list_footer_dark, viewGroup, false))
                : new FooterViewHolder(this, inflater.inflate(R.layout.list_footer, viewGroup, false));
        }
        // getItemViewType only produces types 1, 2 and 3, so this branch is reached only for other
        // view types.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (vh instanceof BaseCommentViewHolder) {
            BaseCommentViewHolder holder = (BaseCommentViewHolder) vh;
            // Comment rows index straight into newList.mComments with the adapter position.
            CommentItem commentItem = newList.mComments.get(position);
            bindCommentItem(holder, commentItem);
        } else if (vh instanceof FooterViewHolder) {
            FooterViewHolder holder = (FooterViewHolder) vh;
            bindFooter(holder);
        }
    }

    /**
     * Checks run in priority order: a positive loadState wins, then a negative mLastPosition shows
     * loading-more. Next, mHasMore either shows loading-more and tells the listener, or calls
     * showMore when there is no listener. With nothing more to load, the footer hides when
     * displayable items exist or the list is empty; otherwise it shows no-more if the holder
     * allows it. For example, two comments that countDisplayable rejects, with loadState 0,
     * mLastPosition 0 and mHasMore false, show no-more.
     */
    protected void bindFooter(FooterViewHolder holder) {
        CommentActionHolder actionHolder = holder.helper;
        if (loadState > 0) {
            if (1 == loadState) {
                actionHolder.showLoading();
            } else {
                actionHolder.showError();
            }
        } else if (newList.mLastPosition < 0) {
            actionHolder.showLoadingMore();
        } else if (newList.mHasMore) {
            if (listener != null) {
                actionHolder.showLoadingMore();
                listener.onLoadingVisibility(true);
            } else {
                actionHolder.showMore();
            }
        } else if (hasLoadedItems()) {
            actionHolder.hide();
        } else if (!hasItems()) {
            actionHolder.hide();
        } else if (holder.isFooterEnabled()) {
            actionHolder.showNoMore();
        } else {
            actionHolder.hide();
        }
    }

    /**
     * Counts only the items that CommentDataLoader.countDisplayable accepts, so this can be false
     * while hasItems is true.
     */
    protected boolean hasLoadedItems() {
        return CommentDataLoader.countDisplayable(newList.mComments) > 0;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so the count is never below 1.
        return newList.mComments.size() + 1;
    }

    /**
     * Returns the listener's onItemLongPress answer, with isDigg true for likes and false for
     * dislikes. Without a listener it returns false, so the holders leave their vote views
     * unchanged.
     */
    boolean dispatchDigg(View view, CommentItem item, boolean isDigg) {
        if (listener != null) {
            return listener.onItemLongPress(item, isDigg);
        }
        return false;
    }

    /**
     * A linear scan that matches mReplyId to the given comment's id and keeps list order; it
     * returns an empty list, not null, when nothing matches.
     */
    public ArrayList<CommentItem> getReplies(CommentItem comment) {
        ArrayList<CommentItem> res = new ArrayList<>();
        for (CommentItem item : newList.mComments) {
            if (item.mReplyId == comment.mId) {
                res.add(item);
            }
        }
        return res;
    }

    /**
     * A top-level item (mReplyId 0) is its own parent. For a reply it returns the first loaded
     * item whose id equals mReplyId, or null when that parent is not in newList; a negative
     * mReplyId skips the match and also yields null.
     */
    public CommentItem getParentComment(CommentItem item) {
        if (item.mReplyId == 0) {
            return item;
        }
        CommentItem parent = null;

        for (CommentItem commentItem : newList.mComments) {
            if (item.mReplyId > 0 && commentItem.mId == item.mReplyId) {
                parent = commentItem;
                break;
            }
        }
        return parent;
    }


    /**
     * Only the last loaded sibling reply can offer more. Example: parent mCommentCount 5 with
     * three replies loaded; the reply with mReplyIndex 2 passes isLastReply and 5 > 3 gives true.
     * If the parent is not loaded, commentCount stays 0 and the result is false.
     */
    protected boolean hasMoreReplies(CommentItem comment) {
        if (comment.mReplyId == 0) {
            return false;
        }
        int count = 0;
        int commentCount = 0;
        for (CommentItem item : newList.mComments) {
            if (item.mReplyId == comment.mReplyId) {
                count++;
            }
            if (item.mId == comment.mReplyId) {
                commentCount = item.mCommentCount;
            }
        }

        return isLastReply(comment) && commentCount > count;
    }

    /**
     * Uses the same counting as hasMoreReplies and returns the parent's mCommentCount minus the
     * loaded siblings, for example 5 - 3 = 2; with no parent loaded the parent count used is 0.
     */
    int getRemainingReplyCount(CommentItem comment) {
        if (comment.mReplyId == 0) {
            return 0;
        }
        int count = 0;
        int commentCount = 0;
        for (CommentItem item : newList.mComments) {
            if (item.mReplyId == comment.mReplyId) {
                count++;
            }
            if (item.mId == comment.mReplyId) {
                commentCount = item.mCommentCount;
            }
        }
        return commentCount - count;
    }

    /**
     * Treats mReplyIndex as the zero-based place among loaded siblings: with three siblings, index
     * 2 or higher counts as last.
     */
    protected boolean isLastReply(CommentItem comment) {
        if (comment.mReplyId == 0) {
            return false;
        }
        int count = 0;
        for (CommentItem item : newList.mComments) {
            if (item.mReplyId == comment.mReplyId) {
                count += 1;
            }
        }
        return comment.mReplyIndex >= count - 1;
    }

    /**
     * Works on a copy of newList because updateComments needs the old contents in oldList for the
     * diff. Position 0 adds, 1 deletes and 2 changes in place; any other value leaves the list
     * untouched and skips the diff.
     */
    public void applyReplyUpdate(CommentSlot update) {
        CommentItem updateItem = update.item;
        CommentBatch updated = new CommentBatch(newList);

        switch (update.position) {
            // Comment or reply added.
            case 0: {
                if (updateItem.mReplyId == 0) {
                    // New top-level comments go to the front and mLastPosition moves up by one
                    // with them. A new reply is not inserted; only its parent's mCommentCount is
                    // bumped in both the hot and regular lists.
                    updated.mComments.add(0, update.item);
                    updated.mLastPosition++;
                } else {
                    Set<CommentItem> set = new HashSet<>();
                    // The shared set records parent instances already bumped, so one instance that
                    // sits in both lists is counted once.
                    incrementReplyCount(updateItem, updated.mHotComments, set);
                    incrementReplyCount(updateItem, updated.mComments, set);
                }
                break;
            }

            // Comment changed in place.
            case 2: {
                Set<CommentItem> set = new HashSet<>();
                replaceItem(updateItem, updated.mHotComments.listIterator(), set);
                replaceItem(updateItem, updated.mComments.listIterator(), set);
                break;
            }
            // Comment or reply deleted.
            case 1: {
                // Deleting a top-level comment also drops its loaded replies and moves
                // mLastPosition back by one. Deleting a reply removes it and lowers its parent's
                // count.
                if (updateItem.mReplyId == 0) {
                    removeItemAndReplies(updateItem, updated.mHotComments.listIterator());
                    removeItemAndReplies(updateItem, updated.mComments.listIterator());
                    updated.mLastPosition--;
                } else {
                    Set<CommentItem> set = new HashSet<>();
                    decrementParentCount(updateItem, set, updated.mHotComments.listIterator());
                    decrementParentCount(updateItem, set, updated.mComments.listIterator());
                }
                break;
            }
            default:
                return;
        }
        updateComments(updated);
    }

    /**
     * Applies every deletion first and then every in-place change to one copy, then diffs once at
     * the end. A fresh set for each item lets each change reach both lists.
     */
    public void applyDetailUpdate(CommentDetailFragment.CommentChanges changes) {
        if (changes == null) {
            return;
        }

        CommentBatch updated = new CommentBatch(newList);
        for (int i = 0; i < changes.deletedComments.size(); i++) {
            CommentItem updateItem = changes.deletedComments.get(i);
            if (updateItem.mReplyId == 0) {
                removeItemAndReplies(updateItem, updated.mHotComments.listIterator());
                removeItemAndReplies(updateItem, updated.mComments.listIterator());
                updated.mLastPosition--;
            } else {
                Set<CommentItem> set = new HashSet<>();
                decrementParentCount(updateItem, set, updated.mHotComments.listIterator());
                decrementParentCount(updateItem, set, updated.mComments.listIterator());
            }
        }

        for (int j = 0; j < changes.comments.size(); j++) {
            CommentItem updateItem = changes.comments.get(j);
            Set<CommentItem> set = new HashSet<>();
            replaceItem(updateItem, updated.mHotComments.listIterator(), set);
            replaceItem(updateItem, updated.mComments.listIterator(), set);
        }

        updateComments(updated);
    }

    // Replace matching items in the list and remember which originals were replaced.
    private void replaceItem(CommentItem update, ListIterator<CommentItem> list, Set<CommentItem> set) {
        // Each match is swapped for a copy of update through the iterator's remove and add, which
        // puts the copy at the same index behind the cursor so it is not visited again. The set
        // holds replaced originals, so the pass over the second list skips instances it shares
        // with the first.
        while (list.hasNext()) {
            CommentItem item = list.next();
            if (item.mId == update.mId && !set.contains(item)) {
                CommentItem replace = new CommentItem(update);
                list.remove();
                list.add(replace);
                set.add(item);
            }
        }
    }

    // Increase reply count of parent comment
    private void incrementReplyCount(CommentItem update, List<CommentItem> list, Set<CommentItem> set) {
        // Each matching parent is replaced at the same index i with a copy whose mCommentCount is
        // one higher.
        for (int i = 0; i < list.size(); i++) {
            CommentItem parent = list.get(i);
            if (parent.mId == update.mReplyId && !set.contains(parent)) {
                CommentItem replace = new CommentItem(parent);
                replace.mCommentCount += 1;
                list.remove(parent);
                list.add(i, replace);
                set.add(parent);
            }
        }
    }

    // Remove the comment item; when it is a parent comment its replies are removed too.
    private void removeItemAndReplies(CommentItem update, ListIterator<CommentItem> list) {
        // Removes the item with update's id and every item whose mReplyId points at that id; only
        // direct replies are matched.
        while (list.hasNext()) {
            CommentItem item = list.next();
            if (item.mId == update.mId) {
                list.remove();
            } else if (item.mReplyId == update.mId) {
                list.remove();
            }
        }
    }

    /**
     * In one pass this removes the reply itself and replaces its parent with a copy whose count
     * drops by one, never below 0: 1 becomes 0 and 0 stays 0.
     */
    private void decrementParentCount(CommentItem update, Set<CommentItem> set, ListIterator<CommentItem> list) {
        while (list.hasNext()) {
            CommentItem item = list.next();
            if (item.mId == update.mId) {
                list.remove();
                continue;
            }
            if (item.mId == update.mReplyId && !set.contains(item)) {
                CommentItem replace = new CommentItem(item);
                replace.mCommentCount = Math.max(0, replace.mCommentCount - 1);
                list.remove();
                list.add(replace);
                set.add(item);
            }
        }
    }

    /**
     * Edits newList in place and rebinds everything with notifyDataSetChanged, and only when the
     * hot list or the comment list lost an item; oldList is not touched here.
     */
    public void removeUserComments(long userId) {
        boolean removedHot = removeUserCommentsFrom(userId, newList.mHotComments.listIterator());
        boolean removedComments = removeUserCommentsFrom(userId, newList.mComments.listIterator());
        boolean dataChanged = removedHot || removedComments;
        if (dataChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * A null iterator counts as no change.
     */
    private boolean removeUserCommentsFrom(long userId, ListIterator<CommentItem> list) {
        if (list == null) {
            return false;
        }
        boolean dataChanged = false;
        while (list.hasNext()) {
            CommentItem item = list.next();
            if (item.mUserId == userId) {
                list.remove();
                dataChanged = true;
            }
        }
        return dataChanged;
    }

    /**
     * Sends the item with its parent (the item itself when top-level) and the replies in newList
     * that point at it.
     */
    void onCommentClick(CommentItem item) {
        if (listener != null) {
            listener.onCommentCellClicked(
                item,
                getParentComment(item),
                getReplies(item)
            );
        }
    }

    /**
     * Dislike taps from the holders reach the listener as onItemDeleted, and like taps reach it as
     * onItemClicked.
     */
    void onBuryClick(CommentItem item) {
        if (listener != null) {
            listener.onItemDeleted(item);
        }
    }

    void onDiggClick(CommentItem item) {
        if (listener != null) {
            listener.onItemClicked(item);
        }
    }

    /**
     * Always false in this class, so openUserProfile reports detail_page_comment_list; a subclass
     * that returns true reports hot_comment instead.
     */
    public boolean isPinned(CommentItem item) {
        return false;
    }

    /**
     * The entry position comes from the enter_profile_position stat param and falls back to detail
     * when it is missing or empty.
     */
    void openUserProfile(CommentItem item) {
        String fromPosition = isPinned(item) ? "hot_comment" : "detail_page_comment_list";
        String fp = null;
        if (statParams != null) {
            fp = statParams.getString("enter_profile_position", "");
        }
        if (TextUtils.isEmpty(fp)) {
            fp = "detail";
        }
        MineServiceHolder.INSTANCE.getProfileClickTracker().openProfile(
            context,
            item.mUserId,
            item.mAvatar,
            item.mUserName,
            fromPosition,
            fp,
            statParams
        );
    }

    /**
     * Needs an Activity context to show the dialog. Without one, or with a null comment, it
     * returns false so the long click is not consumed. The menu is built according to whether the
     * current user wrote the comment.
     */
    boolean showCommentMenu(final CommentItem comment) {
        if (comment == null || !(context instanceof Activity)) {
            return false;
        }
        Activity activityContext = (Activity) context;

        final NegativeFeedbackDialog menuDialog = CommentActionMenus.createMenu(activityContext,
            CommentImpressionUtils.isCurrentUserComment(comment));
        menuDialog.setFeedbackListener(new NegativeFeedbackDialog.OnFeedbackListener() {
            @Override
            public void onFeedbackSelected(CommentAction actionType) {
                // Copy places mContent on the clipboard as plain text with no label and confirms
                // with a toast. The dialog is dismissed after any choice, including an unmatched
                // one that is only logged.
                if (actionType == CommentActionMenus.COPY_ACTION) {
                    ClipboardManager clipboard =
                        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, comment.mContent));
                    }
                    ToastUtils.show(context.getString(R.string.copied), Toast.LENGTH_SHORT);
                } else if (actionType == CommentActionMenus.DELETE_ACTION) {
                    // Delete the comment.
                    if (listener != null) {
                        listener.onItemDeleted(comment);
                    }
                } else if (actionType == CommentActionMenus.REPORT_ACTION) {
                    // Report the comment.
                    if (listener != null) {
                        listener.onItemAction(comment, true);
                    }
                } else {
                    ErrorReporter.logError(new Exception("CommentAdapter onItemClick cannot match any case."));
                }
                menuDialog.dismiss();
            }
        });
        menuDialog.show();
        return true;
    }

    void loadMore() {
        if (listener != null) {
            listener.onLoadMoreRequested();
        }
    }

    /**
     * Always reports loading as visible.
     */
    void onLoadingChanged() {
        if (listener != null) {
            listener.onLoadingVisibility(true);
        }
    }

    /**
     * Callbacks the adapter raises; every call site shown checks for a null listener first.
     */
    public interface CommentActionListener {
        void onCommentCellClicked(CommentItem comment, CommentItem parent, ArrayList<CommentItem> replies);

        void onLoadingVisibility(boolean isLoading);

        void onItemClicked(CommentItem item);

        void onItemDeleted(CommentItem item);

        void onItemAction(CommentItem item, boolean isReport);

        boolean onItemLongPress(CommentItem item, boolean isDigg);

        void onViewHolderBound(BaseCommentViewHolder holder);

        void onLoadMoreRequested();
    }

    /**
     * Both list sizes include the footer row. Any footer position compares as different, so
     * DiffUtil treats the footer as removed and inserted again on each update.
     */
    private class CommentDiffCallback extends DiffUtil.Callback {
        @Override
        public int getOldListSize() {
            return oldList.mComments.size() + 1;
        }

        @Override
        public int getNewListSize() {
            return newList.mComments.size() + 1;
        }

        @Override
        public boolean areItemsTheSame(int oldPosition, int newPosition) {
            boolean same = false;
            if (oldPosition < oldList.mComments.size() && newPosition < newList.mComments.size()) {
                CommentItem item = oldList.mComments.get(oldPosition);
                CommentItem newItem = newList.mComments.get(newPosition);
                same = (item.mId == newItem.mId);
            }
            return same;
        }

        @Override
        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            boolean same = false;

            if (oldPosition < oldList.mComments.size() && newPosition < newList.mComments.size()) {
                CommentItem item = oldList.mComments.get(oldPosition);
                CommentItem newItem = newList.mComments.get(newPosition);
                // Content equality uses CommentItem.equals, so a replaced copy that equals the old
                // item produces no change event.
                same = item.equals(newItem);
            }
            return same;
        }
    }
}
