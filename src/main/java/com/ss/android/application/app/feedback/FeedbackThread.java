/*
 * Runs one feedback API call on its own thread and posts the result to the given handler. Each
 * constructor sets one of query and request and leaves the other null. run takes the send path
 * when a request is set; otherwise it loads a conversation page for the query. Both paths first
 * fail with a no-connection error when a context is given and the network is down. Each ends in
 * one reply whose obj is the object the thread was built with.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.os.Handler;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.business.framework.legacy.service.url.ApiUrls;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of the feedback conversation for a query, or sends the feedback of a request,
 * and answers through the handler: 10 with the query (its mItems filled) or the request as obj, or
 * 11 with it as obj and an error code in arg1.
 */
public class FeedbackThread extends AbsApiThread {
    /**
     * what of the success message; the handler reads the loaded items from the query in obj.
     */
    public static final int MSG_SUCCESS = 10;
    /**
     * what of the failure message; arg1 carries a NetworkErrorUtils code.
     */
    public static final int MSG_ERROR = 11;

    private final Handler handler;
    private final Context context;
    private final QueryFeedbackObject query;
    private final FeedbackRequest request;

    public FeedbackThread(Handler handler, Context context, QueryFeedbackObject query) {
        this.handler = handler;
        this.context = context;
        this.query = query;
        this.request = null;
    }

    /**
     * Builds a sending thread; query stays null, and a non-null request routes run into send.
     */
    public FeedbackThread(Handler handler, Context context, FeedbackRequest request) {
        this.handler = handler;
        this.context = context;
        this.query = null;
        this.request = request;
    }

    /** Starts the thread, as start does. */
    public void execute() {
        start();
    }

    @Override
    public void run() {
        // A null context skips this check and goes straight to the network call.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            reply(MSG_ERROR, NetworkErrorUtils.ERROR_NO_CONNECTION);
            return;
        }
        if (request != null) {
            send();
            return;
        }
        // Stays ERROR_UNKNOWN when the body comes back empty. A non-empty body the API rejects
        // becomes ERROR_API, and a thrown error is mapped by checkApiException.
        int error = NetworkErrorUtils.ERROR_UNKNOWN;
        try {
            // For example, mAfter 0, mBefore 500 and mCount 20 give the params appkey, max_id=500
            // and count=20, with no min_id.
            Map<String, String> params = new HashMap<>();
            params.put("appkey", query.mAppKey);
            // Ids bound the page on both sides; 0 (or a count of -1) leaves that side open.
            if (query.mAfter > 0) {
                params.put("min_id", String.valueOf(query.mAfter));
            }
            if (query.mBefore > 0) {
                params.put("max_id", String.valueOf(query.mBefore));
            }
            if (query.mCount > 0) {
                params.put("count", String.valueOf(query.mCount));
            }
            String body = ServiceManager.getService(HttpClient.class).getWithParams(ApiUrls.feedbackListUrl, params);
            if (!StringUtils.isEmpty(body)) {
                JSONObject json = new JSONObject(body);
                if (isApiSuccess(json)) {
                    // The parsed page replaces mItems rather than adding to it, and a missing data
                    // array gives an empty list. mExtraItems is only created when null, so items
                    // the caller already put there are kept.
                    query.mItems = parseItems(json.optJSONArray("data"));
                    if (query.mExtraItems == null) {
                        query.mExtraItems = new ArrayList<>();
                    }
                    reply(MSG_SUCCESS, 0);
                    return;
                }
                error = NetworkErrorUtils.ERROR_API;
            }
        } catch (Throwable t) {
            error = NetworkErrorUtils.checkApiException(context, t);
        }
        // Every failure of the load path, a rejected body or an exception included, marks the
        // query invalid before replying.
        query.mValid = false;
        reply(MSG_ERROR, error);
    }

    /** Posts the request's text, with its picture as a file when one is attached. */
    private void send() {
        int error = NetworkErrorUtils.ERROR_UNKNOWN;
        try {
            HashMap<String, String> params = new HashMap<>();
            // A missing app key is sent as an empty string, while content and enter_from are left
            // out when empty.
            params.put("appkey", request.getAppkey() == null ? "" : request.getAppkey());
            if (!StringUtils.isEmpty(request.getContent())) {
                params.put("content", request.getContent());
            }
            if (!StringUtils.isEmpty(request.getPosition())) {
                params.put("enter_from", request.getPosition());
            }
            HttpClient client = ServiceManager.getService(HttpClient.class);
            // Without a picture, the params go as one JSON form body. With one, the file at
            // pictureUri is uploaded as the image part, with the same params beside it.
            String body = StringUtils.isEmpty(request.getPictureUri())
                    ? client.postForm(ApiUrls.postMessageUrl, new JSONObject(params).toString(), null)
                    : client.uploadFileWithParams(ApiUrls.postMessageUrl, "image", "image/*", new File(request.getPictureUri()), params);
            if (!StringUtils.isEmpty(body)) {
                if (isApiSuccess(new JSONObject(body))) {
                    reply(MSG_SUCCESS, 0);
                    return;
                }
                error = NetworkErrorUtils.ERROR_API;
            }
        } catch (Throwable t) {
            error = NetworkErrorUtils.checkApiException(context, t);
        }
        reply(MSG_ERROR, error);
    }

    private static ArrayList<FeedbackItem> parseItems(JSONArray array) {
        ArrayList<FeedbackItem> items = new ArrayList<>();
        if (array != null) {
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            for (int i = 0; i < array.length(); i++) {
                JSONObject one = array.optJSONObject(i);
                if (one != null) {
                    items.add(FeedbackItem.fromJson(one));
                }
            }
        }
        return items;
    }

    private void reply(int what, int errorCode) {
        if (handler != null) {
            // Without a handler the result is dropped; arg2 is always 0.
            handler.sendMessage(handler.obtainMessage(what, errorCode, 0, query != null ? query : request));
        }
    }
}
