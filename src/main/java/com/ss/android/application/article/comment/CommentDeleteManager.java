/*
 * Shows a delete-confirmation dialog, deletes a comment on a background thread and reacts to the
 * result on the main thread. deleteComment starts a DeleteCommentThread with type 4 and retry
 * allowed. That thread posts message 10001, carrying a DeleteResult, back to the handler built
 * here. handleMessage unpacks the result, and handleDeleteResult records a "delete" item action in
 * AppData only when the result carries a positive error code.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import com.ss.android.application.app.batchaction.ItemActionParams;
import com.ss.android.application.app.core.AppData;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.page.PageUtils;
import com.ss.android.uilib.utils.ViewUtils;

public class CommentDeleteManager implements MessageHandler2.Callback {

  /**
   * Lazily created shared instance; the context of the first caller decides which application
   * context it keeps.
   */
  private static CommentDeleteManager instance = null;
  private final Context context;
  private Handler handler;

  public static CommentDeleteManager getInstance(Context context) {
    if (instance == null) {
      instance = new CommentDeleteManager(context);
    }
    return instance;
  }

  protected CommentDeleteManager(Context context) {
    // Keeping only the application context stops the long-lived singleton from holding on to an
    // Activity.
    this.context = context.getApplicationContext();
    // Bound to the main looper, so handleMessage runs on the UI thread even though results are
    // sent from the worker thread.
    this.handler = new MessageHandler2(Looper.getMainLooper(), this);
  }

  public void showDeleteConfirm(Context ctx, DialogInterface.OnClickListener listener) {
    showConfirmDialog(ctx, R.string.tip_delete_update, listener);
  }

  public void showConfirmDialog(Context context, int messageResId,
      DialogInterface.OnClickListener listener) {
    // Nothing is shown for a null context or listener, or for a context that PageUtils reports as
    // no longer alive.
    if (context == null || listener == null) {
      return;
    }
    if (!PageUtils.isContextAlive(context)) {
      return;
    }
    AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context);
    builder.setMessage(messageResId);
    // Cancel has no listener, so tapping it only dismisses the dialog.
    builder.setNegativeButton(R.string.cancel, null);
    builder.setPositiveButton(R.string.confirm, listener);
    builder.show();
  }

  public void deleteComment(long commentId) {
    // Ids of zero or below start no thread and produce no message.
    if (commentId > 0) {
      new DeleteCommentThread(context, handler, commentId, 4,
          true).start();
    }
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 10001:
        if (msg.obj instanceof DeleteCommentThread.DeleteResult) {
          handleDeleteResult((DeleteCommentThread.DeleteResult) msg.obj);
        }
        break;
      default:
        return;
    }
  }

  void handleDeleteResult(DeleteCommentThread.DeleteResult result) {
    if (result == null || result.commentId <= 0) {
      return;
    }
    switch (result.type) {
      case 4:
        if (result.errorCode > 0) {
          AppData.getInstance().addItemAction(
              new ItemActionParams("delete",
                  result.commentId,
                  result.type,
                  System.currentTimeMillis(),
                  null));
        }
        break;
      default:
        return;
    }
  }
}
