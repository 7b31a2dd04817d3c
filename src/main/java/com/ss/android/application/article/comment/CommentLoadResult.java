/*
 * Holds a loaded comment batch, a loading flag and a total.
 */
package com.ss.android.application.article.comment;

public class CommentLoadResult {
    public CommentBatch mBatch;
    public boolean mIsLoading;
    public int mTotal;
}
