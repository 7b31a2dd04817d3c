/*
 * Tracks how long the user stays in a detail page's comment area through a
 * CommentImpressionTracker, driven by the fragment lifecycle it registers with. onResume starts
 * the timer: for page type 10 only until the page has been shown, and for other types after a
 * state refresh. onPause either ends the session or only pauses the timer. The duration is saved
 * to a Bundle or Intent under one key, restored in restoreState, and passed on through EventBus
 * ValueBox events that onStayEvent applies. The saved flag decides whether a resume clears the
 * duration instead of starting the timer.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentImpressionTracker;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.page.LifecycleListener;

import org.greenrobot.eventbus.EventBus;

/**
 * This class controls the comment events for the article comment and
 * video comment and keeps the time the user stays in the comment area.
 * Reference {@link #onResume()} to see
 * the main flow taken into consideration to fetch comments.
 */
public class CommentPresenter implements LifecycleListener {
    private CommentImpressionTracker commentController;
    /**
     * Set once state is written out; while it is true, a resume clears the duration instead of
     * opening the comment area. onStayEvent clears it.
     */
    private boolean saved = false;


    private SpipeItem item;
    private byte pageType;


    /**
     * Set the first time onPageShown runs for page type 10. After that, resume no longer opens the
     * comment area and the show event is not posted again.
     */
    private boolean shown = false;
    /**
     * True when the tracker was not timing at the last refresh; pause then ends the session
     * instead of pausing.
     */
    private boolean commentVisible = false;
    /**
     * Kept once non-empty, so later calls to recordWritePosition change nothing.
     */
    private String writePosition;

    private CommentPresenter() {
    }

    public CommentPresenter(BaseFragment fragment, SpipeItem item,
                            ArticleDetailHost detailHost, String commentSource, byte pageType) {
        this.item = item;
        this.pageType = pageType;
        // Registration lets the fragment drive onPause and onResume.
        fragment.addLifecycleListener(this);
        commentController = new CommentImpressionTracker(fragment.getEventParamHelper(), item,
                detailHost, commentSource);
    }

    /**
     * Restore the duration timer from the past duration.
     *
     * @param savedInstanceState the saved sate
     */
    public void restoreState(Bundle savedInstanceState) {
        // The tracker's onCreate runs before any saved duration is applied. A missing key restores
        // 0, and a null bundle keeps the tracker's own value.
        commentController.onCreate();

        if (savedInstanceState != null) {
            setStayDuration(savedInstanceState.getLong("DURATION_IN_ARTICLE_COMMENT_AREA_STAY", 0));
        }
    }

    @Override
    public void onPause() {
        if (commentController == null) {
            return;
        }

        // Page types 10 and 12, or a visible comment area, end the session; any other case only
        // pauses the timer.
        if (pageType == 10 || pageType == 12
                || commentVisible) {
            commentController.endSession();
        } else {
            commentController.pauseTimer();
        }
    }

    @Override
    public void onResume() {
        if (pageType == 10) {
            loadIfNotShown();
        } else {
            refreshCommentState();
        }
    }

    private void refreshCommentState() {
        if (commentController == null) {
            return;
        }

        commentVisible = !commentController.isTiming();
        if (saved) {
            resetDuration();
        } else {
            openComment();
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDestroyView() {

    }

    public void onPageShown() {
        switch (pageType) {
            case 10:
                if (shown) {
                    return;
                }
                shown = true;
                postShowEvent();
                break;
            default:
                break;
        }
    }

    private void loadIfNotShown() {
        if (!shown) {
            openComment();
        }
    }

    @Override
    public void onDetach() {

    }

    /**
     * Save the duration for the comment list stay-age.
     *
     * @param saved The bundle to save the duration.
     */
    public void saveState(Bundle saved) {
        if (saved != null) {
            this.saved = true;
            saved.putLong("DURATION_IN_ARTICLE_COMMENT_AREA_STAY",
                    getStayDuration());
        }
    }

    /**
     * Save the duration for the comment list stay age to the intent.
     *
     * @param intent save the intent.
     */
    public void saveStateToIntent(Intent intent) {
        if (intent != null) {
            this.saved = true;
            intent.putExtra("DURATION_IN_ARTICLE_COMMENT_AREA_STAY", getStayDuration());
        }
    }

    private void postShowEvent() {
        // The ValueBox carries the current duration; onStayEvent applies such a value and restarts
        // the timer.
        EventBus.getDefault().post(new ValueBox(getStayDuration()));
    }

    /**
     * Applies the stay duration carried by the event and restarts the timer.
     *
     * @param holder the event holding the duration
     */
    public void onStayEvent(ValueBox holder) {
        if (holder != null) {
            applyDuration(holder.getValue());
            commentController.startTimer();
            saved = false;
        }
    }

    private void postReplyEvent() {
        EventBus.getDefault().post(new LongHolder());
    }


    /**
     * Get the controller
     * @return the controller
     */
    public CommentImpressionTracker getCommentController() {
        return commentController;
    }

    /**
     * Flag the article comment is opened.
     */
    private void openComment() {
        // Nothing starts for a missing item or one with zero comments.
        if (item == null || item.mCommentCount == 0) {
            return;
        }

        recordWritePosition();

        if (commentController != null) {
            commentController.startTimer();
            if (pageType == 10 || pageType == 12) {
                postReplyEvent();
            }
        }
    }

    private long getStayDuration() {
        return commentController.getStayDuration();
    }

    private void setStayDuration(long duration) {
        commentController.setStayDuration(duration);
    }

    private void resetDuration() {
        applyDuration(0L);
    }

    private void applyDuration(long duration) {
        commentController.setStayDuration(duration);
    }

    public void onHide() {
        commentController.pauseTimer();
        resetDuration();
    }

    public void prepareWrite() {
        recordWritePosition();
        commentController.endSession();
    }

    /**
     * The current session ends, and the write position is recorded, before the item and tracker
     * switch to the new article.
     */
    public void bindArticle(Article article, String commentSource) {
        prepareWrite();
        this.item = article;
        if (commentController != null) {
            commentController.setArticle(article, commentSource);
        }
    }

    /**
     * Unless the stored position is "double_list_video", the tracker's write position is
     * overwritten with the fullscreen or list entrance value, chosen by is_fullscreen. The field
     * keeps the value read before that overwrite.
     */
    private void recordWritePosition() {
        if (TextUtils.isEmpty(writePosition)) {
            EventParamHelper helper = commentController.getTracker();
            writePosition = helper.get("comment_write_position", "");
            if (!TextUtils.equals(writePosition, "double_list_video")) {
                if (helper.get("is_fullscreen", 0) == 1) {
                    helper.put("comment_write_position", "fullscreen_comment_entrance");
                } else {
                    helper.put("comment_write_position", "list_comment_entrance");
                }
            }
        }
    }
}
