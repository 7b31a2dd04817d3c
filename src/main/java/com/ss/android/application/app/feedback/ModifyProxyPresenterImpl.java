/*
 * Sends feedback as form posts to the feedback API. sendFeedback and onImagePicked both move work
 * onto API_EXECUTOR. Both end in post, which builds the request from the page intent's key_appkey,
 * questionId and enterPosition. post's true or false then goes to onPosted, which hops back to the
 * main looper before touching the activity. questionId is read on the worker thread when post
 * runs, so setQuestionId only affects sends that start after it.
 */
package com.ss.android.application.app.feedback;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.business.framework.legacy.service.url.ApiUrls;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.SSThreadPoolProvider;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Sends what the user adds on the feedback conversation page: a text message, or a picked image,
 * each posted to the feedback API off the main thread. On the main thread the page then reloads
 * its list and reports success, or reports the failure.
 */
public class ModifyProxyPresenterImpl {
    private final MyFeedbackActivity activity;
    private final String enterPosition;
    /**
     * Bound to the main looper, so onPosted's block runs on the UI thread whichever executor
     * thread calls it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null or empty leaves question_id out of the request.
     */
    private String questionId;

    public ModifyProxyPresenterImpl(MyFeedbackActivity activity, String enterPosition) {
        this.activity = activity;
        this.enterPosition = enterPosition;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /** Opens the picker; its result comes back through the page's onActivityResult. */
    public void pickImage() {
        FeedbackServiceLocator.getFeedbackConfigService().onPickerAttached(activity);
    }

    /** A blank message is not sent. */
    public void sendFeedback(String content) {
        // isEmpty runs first so trim is never called on null; "   " trims to "" and nothing is
        // sent.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        SSThreadPoolProvider.API_EXECUTOR.execute(() -> onPosted(post(content, null)));
    }

    /** The picked image is copied to the picker's upload file, then sent on its own. */
    public void onImagePicked(Uri uri) {
        SSThreadPoolProvider.API_EXECUTOR.execute(() -> {
            // The same upload file is overwritten by each pick before it is posted.
            File file = FeedbackServiceLocator.getFeedbackConfigService().getUploadFile();
            boolean sent = false;
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                // openInputStream may return null; sent then stays false and the page reports
                // failure.
                if (in != null) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // Copies 8 KB chunks until read returns no bytes.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    sent = true;
                }
            } catch (Exception ignored) {
            }
            // A copy that threw or never ran leaves sent false; && then skips post entirely, so no
            // partial file is uploaded.
            onPosted(sent && post(null, file));
        });
    }

    private boolean post(String content, File image) {
        HashMap<String, String> params = new HashMap<>();
        // A missing intent or extra still sends appkey, as an empty string.
        String appKey = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("key_appkey");
        params.put("appkey", appKey == null ? "" : appKey);
        if (content != null) {
            params.put("content", content);
        }
        if (!TextUtils.isEmpty(questionId)) {
            params.put("question_id", questionId);
        }
        if (!TextUtils.isEmpty(enterPosition)) {
            params.put("enter_from", enterPosition);
        }
        try {
            HttpClient client = ServiceManager.getService(HttpClient.class);
            // Text goes as a JSON string form body; an image goes as a multipart upload carrying
            // the same params, with content absent because it is null there.
            String body = image == null
                    ? client.postForm(ApiUrls.postMessageUrl, new JSONObject(params).toString(), null)
                    : client.uploadFileWithParams(ApiUrls.postMessageUrl, "image", "image/*", image, params);
            // Success needs a non-empty body that isApiSuccess accepts; bad JSON throws and falls
            // to the catch as false.
            return !TextUtils.isEmpty(body) && AbsApiThread.isApiSuccess(new JSONObject(body));
        } catch (Throwable t) {
            return false;
        }
    }

    private void onPosted(boolean success) {
        mainHandler.post(() -> {
            // A result that arrives after the user has left the page is dropped.
            if (activity.isFinishing()) {
                return;
            }
            if (success) {
                activity.reloadFeedbackList();
                activity.reportSuccess();
            } else {
                activity.reportFailure();
            }
        });
    }
}
