/*
 * Holds one page of comments along with its paging state: the cursor, whether more pages exist,
 * the last position, delete permission and a separate hot-comment list. copyFrom replaces the page
 * but takes the hot comments only on the first load, and reset returns the paging state to its
 * start for a fresh load.
 */
package com.ss.android.application.article.comment;

import java.util.ArrayList;
import java.util.List;

public class CommentBatch {
    public int mCursor;
    public final List<CommentItem> mComments = new ArrayList<>();
    public boolean mHasMore = true;
    public int mLastPosition = -1;
    public int mPermission = 0;
    public final List<CommentItem> mHotComments = new ArrayList<>();

    public CommentBatch() {
        this(null);
    }

    /**
     * The copy takes the comments and paging fields but not the hot comments; a null batch leaves
     * the defaults.
     */
    public CommentBatch(CommentBatch batch) {
        if (batch != null) {
            this.mComments.addAll(batch.mComments);
            this.mCursor = batch.mCursor;
            this.mHasMore = batch.mHasMore;
            this.mLastPosition = batch.mLastPosition;
            this.mPermission = batch.mPermission;
        }
    }

    public void copyFrom(CommentBatch batch) {
        // A cursor of 0 marks the first load, and only then are the hot comments replaced, so
        // later pages keep the first page's hot list.
        boolean isInit = this.mCursor == 0;
        this.mHasMore = batch.mHasMore;
        this.mCursor = batch.mCursor;
        this.mLastPosition = batch.mLastPosition;
        this.mComments.clear();
        this.mComments.addAll(batch.mComments);
        this.mPermission = batch.mPermission;
        if (isInit) {
            this.mHotComments.clear();
            this.mHotComments.addAll(batch.mHotComments);
        }
    }

    public void setHotComments(List<CommentItem> comments) {
        this.mHotComments.clear();
        this.mHotComments.addAll(comments);
    }

    /**
     * Keeps the hot comments and the permission and resets only the page contents and paging
     * state.
     */
    public void reset() {
        this.mComments.clear();
        this.mCursor = 0;
        this.mHasMore = true;
        this.mLastPosition = -1;
    }
}
