/*
 * Shows a comment list where each row is either a top-level comment or a reply, and handles
 * upvotes (digg) and downvotes (bury) on those rows. setCommentBatch fills the shared list
 * mComments, and getView binds rows from it. The view holders call back into onDigg and onBury,
 * which toggle the vote, send statistics, pass the action to the optional action sheet, and
 * refresh the row in place. Matching entries in the article's god-comment list are toggled too and
 * posted on the EventBus. Lifecycle callbacks are mostly empty; onDestroy releases the exposure
 * helper.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.feed.comment.CommentListState;
import com.ss.android.application.article.feed.comment.CommentSection;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.commentcore.CommentBuryEvent;
import com.ss.android.commentcore.CommentContentBuilder;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.exposure.ExposureHelper;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.base.page.LifecycleListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseAdapter implements LifecycleListener {
    /**
     * Backing list for all rows, holding both top-level comments and replies in load order; each
     * replacement goes through setCommentBatch.
     */
    private List<CommentItem> mComments = new ArrayList<>();
    private Context mContext;
    /**
     * Stays null if the action-sheet service lookup throws in the constructor, so every use checks
     * it first.
     */
    private DetailActionListener mSettings;

    private AppData mAppRuntime;
    /**
     * Read by CommentImpressionTracker, which counts comment impressions only while this is true.
     */
    public boolean mShowComments = false;
    /**
     * Set through setItem with an Article; updateItemState reads its god-comment list only when it
     * is an Article.
     */
    private SpipeItem mItem;
    private final ImpressionManager mImpressionManager;
    private final ImpressionGroup mImpressionRecorder;
    private CommentActionListener mListener;
    private EventParamHelper mStatTracker;
    private StatisticParams mEventParamHelper;
    private ExposureHelper mExposureHelper;

    /**
     * Implemented by the screen that owns the adapter; the view holders get it in their
     * constructors and notifyReplyDigg and notifyReplyBury call onReplyTo on it.
     */
    public interface CommentActionListener {
        void onReply(CommentItem item);

        void onVote(CommentItem item, boolean selected);

        void onReplyTo(CommentItem item, CommentItem parent, boolean isDigg);

        void onUserMatch(CommentItem item);
    }

    public CommentAdapter(Context context, EventParamHelper statHelper,
                          CommentActionListener listener,
                          ImpressionManager impressionManager, ImpressionGroup group) {

        this.mContext = context;
        this.mStatTracker = statHelper;
        this.mListener = listener;

        mExposureHelper = new ExposureHelper();
        mAppRuntime = AppData.getInstance();

        // Any exception from the service lookup is swallowed, so the adapter still works without
        // an action sheet and only the shouldInterceptItem calls are skipped.
        try {
            this.mSettings = ServiceManager.getService(ActionSheetFactory.class).createActionSheet(context);
        } catch (Exception e) {
        }

        this.mImpressionManager = impressionManager;
        this.mImpressionRecorder = group;

        // Every new adapter starts with the comment_area view position in its stat tracker.
        reportViewPosition("comment_area");
    }

    /**
     * Does nothing for a non-positive user id or a null manager.
     */
    public void refreshCommentsForUser(CommentListManager commentManager, long userId) {
        if (userId > 0 && commentManager != null) {
            // Removes the first comment of this user, then repeats for the next one
            for (CommentItem item : this.mComments) {
                // Each pass hands the first comment by this user to the manager, then starts a new
                // scan from the head of the list and returns, so a for-each loop is never
                // continued after a removal.
                if (item.mUserId == userId) {
                    commentManager.removeComment(item);
                    refreshCommentsForUser(commentManager, userId);
                    return;
                }
            }
        }
    }

    /**
     * Replaces all rows and does not call notifyDataSetChanged, so the caller must refresh the
     * list afterwards. A null batch, or one with no comment list, leaves the adapter empty.
     */
    public void setCommentBatch(CommentBatch batch) {
        this.mComments.clear();
        if (batch != null && batch.mComments != null) {
            this.mComments.addAll(batch.mComments);
            for (int i = 0; i < this.mComments.size(); i++) {
                // Delete rights apply to the whole batch: a permission of 1 lets the user delete
                // every comment, and any other value, such as the default 0, lets them delete
                // none.
                this.mComments.get(i).canDeleteComment = batch.mPermission == 1;
            }
        }
    }

    public void reportViewPosition(String position) {
        if (this.mStatTracker != null) {
            this.mStatTracker.put("comment_view_position", position);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onViewCreated() {
    }

    @Override
    public void onViewDestroyed() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        if (mExposureHelper != null) {
            mExposureHelper.release();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public int getCount() {
        // An empty list reports zero rows.
        return (this.mComments == null || this.mComments.isEmpty()) ? 0 : this.mComments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is empty; a position outside the range of a non-empty
        // list throws as List.get does.
        return (this.mComments == null || this.mComments.isEmpty()) ? null : this.mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        CommentItem item = (CommentItem) getItem(position);
        // Type 1 marks a reply (mReplyId > 0); any other row, or a missing item, is type 0. For
        // example, mReplyId 0 gives 0 and mReplyId 42 gives 1.
        return item == null ? 0 : item.mReplyId > 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null item gives a null view, so the tag is set only on real rows.
        View view = createOrBindView((CommentItem) getItem(position), position, convertView, parent);
        if (view != null) {
            view.setTag(R.id.item_reuse_tag, Boolean.FALSE);
        }
        return view;
    }

    /**
     * Chooses one of four layout and holder pairs from the row type and CommentFeatureToggle. A
     * recycled view is reused only when its tag already holds a holder of the exact class needed;
     * otherwise a new view is inflated and tagged. For example, a reply row with the toggle off
     * reuses only a convertView tagged with a SimpleReplyViewHolder.
     */
    private View createOrBindView(CommentItem comment, int position, View convertView, ViewGroup parent) {
        if (comment == null) {
            return null;
        }
        View v;
        BaseCommentViewHolder holder;
        if (getItemViewType(position) == 0) {
            if (CommentFeatureToggle.isEnabled()) {
                if (convertView == null || !(convertView.getTag() instanceof CommentItemViewHolder)) {
                    v = LayoutInflater.from(this.mContext).inflate(R.layout.comment_item_970, parent, false);
                    holder = new CommentItemViewHolder(
                            this, this.mContext, this.mImpressionManager, this.mImpressionRecorder, this.mStatTracker, this.mListener, v);
                    v.setTag(holder);
                } else {
                    holder = (BaseCommentViewHolder) convertView.getTag();
                    v = convertView;
                }
            } else if (convertView == null || !(convertView.getTag() instanceof CommentItemViewHolder2)) {
                v = LayoutInflater.from(this.mContext).inflate(R.layout.comment_item_venus, parent, false);
                holder = new CommentItemViewHolder2(
                        this, this.mContext, this.mImpressionManager, this.mImpressionRecorder, this.mStatTracker, this.mListener, v);
                v.setTag(holder);
            } else {
                holder = (BaseCommentViewHolder) convertView.getTag();
                v = convertView;
            }
        } else if (CommentFeatureToggle.isEnabled()) {
            if (convertView == null || !(convertView.getTag() instanceof CommentReplyViewHolder)) {
                v = LayoutInflater.from(this.mContext).inflate(R.layout.comment_reply_item_970, parent, false);
                holder = new CommentReplyViewHolder(
                        this, this.mContext, this.mImpressionManager, this.mImpressionRecorder, this.mStatTracker, this.mListener, v);
                v.setTag(holder);
            } else {
                holder = (BaseCommentViewHolder) convertView.getTag();
                v = convertView;
            }
        } else if (convertView == null || !(convertView.getTag() instanceof SimpleReplyViewHolder)) {
            v = LayoutInflater.from(this.mContext).inflate(R.layout.comment_reply_item, parent, false);
            holder = new SimpleReplyViewHolder(
                    this, this.mContext, this.mImpressionManager, this.mImpressionRecorder, this.mStatTracker, this.mListener, v);
            v.setTag(holder);
        } else {
            holder = (BaseCommentViewHolder) convertView.getTag();
            v = convertView;
        }
        // The holder receives the whole comment list as well as its own comment, and is rebound
        // every time, whether the view is new or recycled.
        holder.bind(this.mContext, this.mComments, comment);
        return v;
    }

    public void setItem(Article item) {
        this.mItem = item;
    }

    public void setEventParamHelper(StatisticParams params) {
        this.mEventParamHelper = params;
    }

    void onBury(CommentItem comment, BaseCommentViewHolder holder) {
        updateItemState(comment, holder, false);
    }

    void onDigg(CommentItem comment, BaseCommentViewHolder holder) {
        updateItemState(comment, holder, true);
    }

    /**
     * Looks for the parent of a reply among the loaded rows by matching mReplyId against mId. The
     * parent is null when the item is not a reply or its parent is not loaded. mListener must be
     * non-null here.
     */
    void notifyReplyDigg(CommentItem item) {
        CommentItem commentItem = null;
        if (item.mReplyId > 0) {
            for (CommentItem comment : this.mComments) {
                if (comment.mId == item.mReplyId) {
                    commentItem = comment;
                    break;
                }
            }
        }
        this.mListener.onReplyTo(item, commentItem, true);
    }

    /**
     * Same parent lookup as notifyReplyDigg, but reports with isDigg false.
     */
    void notifyReplyBury(CommentItem item) {
        CommentItem commentItem = null;
        if (item.mReplyId > 0) {
            for (CommentItem comment : this.mComments) {
                if (comment.mId == item.mReplyId) {
                    commentItem = comment;
                    break;
                }
            }
        }
        this.mListener.onReplyTo(item, commentItem, false);
    }

    // isDigg: true toggles the digg state, false toggles the bury state
    private void updateItemState(CommentItem comment, BaseCommentViewHolder holder, boolean isDigg) {
        // Does nothing unless the comment, the holder and the context are all present.
        if (comment != null && holder != null && this.mContext != null) {
            boolean handled = false;
            if (this.mItem instanceof Article) {
                List<CommentItem> godComments = ((Article) this.mItem).mGodCommentList;
                if (godComments != null) {
                    // Every entry in the article's god-comment list with the same id is toggled as
                    // well, and each toggle is based on that entry's own current state.
                    for (CommentItem item : godComments) {
                        if (item != null && item.mId == comment.mId) {
                            handled = true;
                            if (isDigg) {
                                CommentDiggHelper.setDigg(item, !item.mUserDigg);
                            } else {
                                CommentDiggHelper.setBury(item, !item.mUserBury);
                            }
                        }
                    }
                }
                // The updated god-comment list is posted with the article's group id only if at
                // least one entry matched.
                if (handled) {
                    CommentListState commentState = new CommentListState();
                    commentState.setComments(godComments);
                    EventBus.getDefault().post(new CommentSection(this.mItem.mGroupId, commentState));
                }
            }
            // digg and bury both return true, so the in-place update runs whenever the holder
            // still shows this comment.
            boolean applied = applyVote(comment, isDigg);
            // If the holder has since been recycled for another comment, its views are left alone
            // and the whole list is redrawn, so this comment's row picks up the new counts when it
            // is bound again.
            if (holder.currentItem == comment) {
                if (applied) {
                    SimpleDetailActionItemView view = holder.getLikeView();
                    if (view != null) {
                        view.setText(CountFormatter.format(this.mContext, comment.mDiggCount));
                        view.setSelectedState(comment.mUserDigg, true);
                    }
                    view = holder.getDislikeView();
                    if (view != null) {
                        view.setText(CountFormatter.format(this.mContext, comment.mBuryCount));
                        view.setSelectedState(comment.mUserBury, true);
                    }
                }
            } else {
                notifyDataSetChanged();
            }
        }
    }

    private boolean applyVote(CommentItem comment, boolean isDigg) {
        if (isDigg) {
            return digg(comment);
        }
        return bury(comment);
    }

    private boolean digg(CommentItem comment) {
        // The vote is toggled first, so mUserDigg already holds the new state. If it was false, it
        // is now true, which gives "digg", an ArticleCommentDiggEvent and the extra V3 event; an
        // undigg sends only the first event.
        CommentDiggHelper.setDigg(comment, !comment.mUserDigg);
        String triggerEvent = comment.mUserDigg ? "digg" : "undigg";

        this.mStatTracker.put("comment_view_position", "comment_area");
        AppEvents.CommentBaseEvent event = comment.mUserDigg ?
                new AppEvents.ArticleCommentDiggEvent(this.mStatTracker) : new AppEvents.ArticleCommentUndiggEvent(this.mStatTracker);
        event.combineEvent(this.mEventParamHelper);
        event.mCommentId = String.valueOf(comment.mId);
        // Any non-zero mReplyId counts as a reply, giving level 1 and type comment_reply; a
        // top-level comment gives level 0 and type comment.
        event.mLevel = comment.mReplyId != 0 ? 1 : 0;
        event.mCommentType = comment.mReplyId == 0 ? "comment" : "comment_reply";
        event.isCrawled = comment.isCrawled;
        event.isHotComment = CommentImpressionUtils.isGodComment(comment) ? 1 : 0;
        this.mStatTracker.put("comment_view_position", "comment_area");
        Map<String, Object> modParams = StatisticHelper.buildParams(this.mStatTracker, null);
        modParams.put("comment_position", "comment_area");
        event.combineMap(modParams);
        StatisticSender.send(this.mContext, event);

        // Only a digg, not an undigg, is also sent in V3 form, with the comment's own parameters
        // added.
        if (event instanceof AppEvents.ArticleCommentDiggEvent) {
            EventParamHelper trackV3Params = new EventParamHelper(this.mStatTracker, CommentAdapter.class.getName());
            StatisticHelper.putCommentParams(trackV3Params, comment);
            StatisticSender.send(this.mContext, event.toV3(trackV3Params));
        }

        if (this.mSettings != null) {
            this.mSettings.shouldInterceptItem(triggerEvent, comment.mId, this.mItem, null);
        }
        return true;
    }

    private boolean bury(CommentItem comment) {
        // Toggles the bury state, and only a new bury (not an undo) sends a CommentBuryEvent with
        // the built comment content.
        CommentDiggHelper.setBury(comment, !comment.mUserBury);
        if (comment.mUserBury) {
            new CommentBuryEvent(CommentContentBuilder.build(comment), this.mStatTracker).send();
        }
        String triggerEvent = comment.mUserBury ? "bury" : "unbury";
        if (this.mSettings != null) {
            this.mSettings.shouldInterceptItem(triggerEvent, comment.mId, this.mItem, null);
        }
        return true;
    }

    /**
     * Returns a new list of the direct replies to the comment, in list order, found by matching
     * each row's mReplyId to the comment's mId. The list is empty if there are none.
     */
    public ArrayList<CommentItem> getReplies(CommentItem comment) {
        ArrayList<CommentItem> replies = new ArrayList<>();
        for (CommentItem item : this.mComments) {
            if (item.mReplyId == comment.mId) {
                replies.add(item);
            }
        }
        return replies;
    }
}
