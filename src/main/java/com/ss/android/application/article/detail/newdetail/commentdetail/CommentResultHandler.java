/*
 * Applies comment changes returned from another screen to a CommentListManager and keeps the
 * article's comment count in step. handleCommentResult reads the changed and deleted lists from
 * result extras. The two count helpers work from a CommentDetailFragment.CommentChanges instead.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.detail.ArticleUpdateListener;

import java.util.ArrayList;

public class CommentResultHandler {

  public static boolean handleCommentResult(int requestCode, int resultCode, Intent data,
      CommentListManager commentManager, Article article,
      ArticleUpdateListener articleUpdateListener) {
    // Only request code 255 is handled; any other code returns false so the caller can try other
    // handlers. A non-OK result or missing data also returns false.
    if (255 != requestCode) {
      return false;
    }

    if (Activity.RESULT_OK == resultCode && data != null) {
      int newComments = 0;
      ArrayList<CommentItem> comments = data.getParcelableArrayListExtra("ext_comments");
      if (comments != null && !comments.isEmpty()) {
        for (CommentItem item : comments) {
          // The updateComment results are summed; for example, results 1, 0 and 1 raise
          // mCommentCount by 2.
          newComments += commentManager.updateComment(item);
        }
      }
      ArrayList<CommentItem> deletedComments = data
          .getParcelableArrayListExtra("ext_comments_deleted");
      if (deletedComments != null && !deletedComments.isEmpty()) {
        for (CommentItem item : deletedComments) {
          if (item != null) {
            // A failure on one deleted item is logged and skipped, so the rest are still removed.
            // Deletions do not change mCommentCount here.
            try {
              commentManager.removeCommentAndReplies(item, true);
            } catch (Exception e) {
              Log.e("", "", e);
            }
          }
        }
      }
      if (newComments != 0) {
        if (article != null) {
          article.mCommentCount += newComments;
        }
        // The listener is told only when the count changed, and then even if article is null.
        if (articleUpdateListener != null) {
          articleUpdateListener.onArticleUpdated(article);
        }
      }
      return true;
    }
    return false;
  }

  public static int countNewComments(CommentDetailFragment.CommentChanges commentChanges, CommentListManager
      commentManager) {
    int newComments = 0;
    // Sums removeComment results over the deleted comments.
    for (CommentItem item : commentChanges.deletedComments) {
      if (item != null) {
        newComments += commentManager.removeComment(item);
      }
    }
    return newComments;
  }

  public static int countDeletedComments(CommentDetailFragment.CommentChanges commentChanges, CommentListManager
      mCommentListManager) {
    int deletedComments = 0;
    // Sums updateComment results over the changed comments.
    for (CommentItem item : commentChanges.comments) {
      if (item != null) {
        deletedComments += mCommentListManager.updateComment(item);
      }
    }
    return deletedComments;
  }
}
