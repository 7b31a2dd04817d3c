/*
 * Pairs a comment with a position and the CommentListManager passed in as its source; all three
 * fields are final and set once by the constructor.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListManager;

public class CommentSlot {

    public final int position;
    public final CommentItem item;
    public final CommentListManager sourceType;

    public CommentSlot(int position, CommentItem item, CommentListManager sourceType) {
        this.position = position;
        this.item = item;
        this.sourceType = sourceType;
    }
}
