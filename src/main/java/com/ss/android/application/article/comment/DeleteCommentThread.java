/*
 * Sends a comment deletion request off the main thread and reports the outcome to a Handler as
 * message 10001 carrying a DeleteResult. Only type 4 is handled: it queries the delete URL with
 * the comment id. On a "success" message it parses the returned ids into the result and posts it
 * at once. Any other outcome leaves the loop and posts the result with an error code. An exception
 * leads to a second attempt only when allowRetry is set and the error is judged retryable.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.bytedance.i18n.business.framework.legacy.service.url.StreamApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.utils.app.ParamBuilder;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteCommentThread extends AbsApiThread {

  private final Context context;
  private final Handler handler;
  private final boolean allowRetry;
  private long commentId;
  private int type;

  public DeleteCommentThread(Context context, Handler handler, long commentId, int type,
      boolean allowRetry) {
    super("DeleteCommentThread");
    // Keeps only the application context, since the thread may outlive the caller's screen; a null
    // context stays null.
    this.context = context == null ? null : context.getApplicationContext();
    this.handler = handler;
    this.commentId = commentId;
    this.type = type;
    this.allowRetry = allowRetry;
  }

  @Override
  public void run() {
    DeleteResult result = new DeleteResult();
    result.commentId = commentId;
    result.type = type;
    ParamBuilder paramsBuilder = new ParamBuilder();
    if (type == 4) {
      paramsBuilder.setUrl(StreamApiUrls.deleteCommentUrl);
      // allowRetry gives at most two attempts, otherwise one; retryCount grows only on retryable
      // exceptions.
      int maxTry = allowRetry ? 2 : 1;
      int retryCount = 0;
      // The default when the body is empty or the message is "error"; any other unexpected message
      // gives ERROR_API.
      int errorCode = NetworkErrorUtils.ERROR_UNKNOWN;
      while (retryCount < maxTry) {
        try {
          JSONObject query = new JSONObject();
          query.put("comment_id", commentId);
          String read = ServiceManager.getServiceOrNull(HttpClient.class)
              .getWithQuery(paramsBuilder.build(), query.toString());
          if (read != null && read.length() != 0) {
            JSONObject jSONObject = new JSONObject(read);
            String message = jSONObject.getString("message");
            // On success the result's errorCode is never assigned, so it keeps the int default of
            // 0.
            if ("success".equals(message)) {
              parseDongtaiIds(jSONObject.optJSONObject("data"), result);
              if (this.handler != null) {
                Message obtainMessage = this.handler.obtainMessage(10001);
                obtainMessage.obj = result;
                this.handler.sendMessage(obtainMessage);
              }
              return;
            }
            // An "error" reply stores the data object's name as errorMessage. Neither a failed
            // reply nor an empty body is retried.
            if ("error".equals(message)) {
              JSONObject optJSONObject = jSONObject.optJSONObject("data");
              if (optJSONObject != null) {
                result.errorMessage = optJSONObject.optString("name");
              }
              errorCode = NetworkErrorUtils.ERROR_UNKNOWN;
            } else {
              errorCode = NetworkErrorUtils.ERROR_API;
            }
            Logger.d("snssdk", "update_delete error: " + read);
          } else {
            errorCode = NetworkErrorUtils.ERROR_UNKNOWN;
          }
        } catch (Throwable th) {
          // The exception is mapped to an error code using the stored context.
          errorCode = NetworkErrorUtils.checkApiException(this.context, th);
          // only errors reported as retryable get another attempt
          if (NetworkErrorUtils.shouldRetry(errorCode)) {
            retryCount++;
            continue;
          }
        }
        // Reached after a non-success reply or a non-retryable exception. When retries run out,
        // the loop ends on its condition with the last exception's code.
        break;
      }
      // On failure the result carries errorCode; with a null handler the result is dropped without
      // notice.
      Handler handler2 = this.handler;
      if (handler2 != null) {
        Message obtainMessage2 = handler2.obtainMessage(10001);
        result.errorCode = errorCode;
        obtainMessage2.obj = result;
        this.handler.sendMessage(obtainMessage2);
      }
    }
  }

  /**
   * Adds dongtai_id when it is positive, and a (reply_dongtai_id, dongtai_comment_id) pair only
   * when both are positive. A null data object adds nothing.
   */
  private void parseDongtaiIds(JSONObject jSONObject, DeleteResult result) {
    if (jSONObject == null) {
      return;
    }
    try {
      long optLong = jSONObject.optLong("dongtai_id", 0);
      if (optLong > 0) {
        result.dongtaiIds.add(optLong);
      }
      long optLong2 = jSONObject.optLong("dongtai_comment_id", 0);
      long optLong3 = jSONObject.optLong("reply_dongtai_id", 0);
      if (optLong3 > 0 && optLong2 > 0) {
        result.replyPairs.add(new Pair(optLong3, optLong2));
      }
    } catch (Exception e) {
    }
  }

  /**
   * Outcome handed to the handler. The lists start empty, and errorCode stays 0 unless a failure
   * path sets it.
   */
  public static class DeleteResult {

    public long commentId;
    public List<Long> dongtaiIds = new ArrayList<>();
    public List<Pair<Long, Long>> replyPairs = new ArrayList<>();
    public int type;
    public int errorCode;
    public String errorMessage;

  }
}
