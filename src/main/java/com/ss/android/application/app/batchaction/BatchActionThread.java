/*
 * Posts one BatchAction to the server on a background thread. It reports the outcome to a Handler
 * as message 1005 on success or 1006 on failure, with the action as the message object. run takes
 * the single-item path when action.item is set, or the list path when items is non-empty, and
 * treats anything else as a failure. The static helpers can also be called directly. Each builds
 * JSON from an action, sends it through the HttpClient service, and repeats only after connect or
 * network timeouts, for at most retryCount attempts.
 */
package com.ss.android.application.app.batchaction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.url.StreamApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.util.CommentUrls;
import com.ss.android.application.app.featureflags.ApiResponse;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchActionThread extends AbsApiThread {
    private final Handler handler;
    private final Context appContext;

    private BatchAction action;
    /**
     * The initial 1 is always replaced by the constructors' retryCount argument.
     */
    private int retryCount = 1;
    /**
     * Both constructors set 1, so toTargetJson gets target type 1 and takes the group_id/item_id
     * branch.
     */
    private final int actionTarget;

    public BatchActionThread(Context context, Handler handler, String actionType,
                             long groupId, List<SpipeItem> items, long maxTime, List<CoreModelItem> cellList,
                             int retryCount) {
        super("ActionThread2");
        // Keeps only the application context, so the thread does not hold on to the caller's
        // context.
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.action = new BatchAction(actionType, groupId, items, cellList);
        this.action.maxTime = maxTime;
        this.retryCount = retryCount;
        this.actionTarget = 1;
    }

    public BatchActionThread(Context context, Handler handler, String actionType, List<Integer> reasonIds,
                             long groupId, SpipeItem item, long maxTime, List<CoreModelItem> cellList,
                             int retryCount) {
        super("ActionThread2");
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.action = new BatchAction(actionType, groupId, item, cellList, reasonIds);
        this.action.maxTime = maxTime;
        this.retryCount = retryCount;
        this.actionTarget = 1;
    }

    private boolean postActions() {
        return sendActionsWithRetry(action, appContext, actionTarget, retryCount);
    }

    private boolean postItems() {
        return sendItemsWithRetry(action, appContext, retryCount);
    }

    @Override
    public void run() {
        // 1 send to server
        boolean success = false;

        // The constructors fill only one of item and items. An action with a null item and an
        // empty list sends nothing and reports 1006.
        if (action.item != null) {
            success = postActions();
        } else if (action.items != null && action.items.size() > 0) {
            success = postItems();
        }

        // 2 send message to caller
        if (success) {
            if (handler != null) {
                Message message = handler.obtainMessage(1005, action);
                handler.sendMessage(message);
            }
        } else {
            if (handler != null) {
                Message message = handler.obtainMessage(1006, action);
                handler.sendMessage(message);
            }
        }
    }

    public static boolean sendActionsWithRetry(BatchAction action, Context context, int actionTarget, int retryCount) {
        int i = 0;
        boolean s = false;
        // A retryCount of 0 or less skips the loop and returns false. Only a thrown exception
        // increments i.
        while (i < retryCount) {
            try {
                if (action == null || StringUtils.isEmpty(action.actionType)) {
                    s = false;
                    break;
                }
                String data = action.toTargetJson(actionTarget);
                if (StringUtils.isEmpty(data)) {
                    s = false;
                    break;
                }
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject(data);
                array.put(object);

                JSONObject json = new JSONObject();
                json.put("actions", array);

                // A post that returns an unsuccessful body is not retried, because only exceptions
                // go round the loop.
                s = postJson(json);
                break;
            } catch (Throwable t) {
                i++;
                s = false;
                boolean shouldRetry = shouldRetry(context, t);
                if (!shouldRetry) {
                    break;
                }
            }
        }
        return s;
    }

    public static ApiResponse<Object> fetchActionsWithRetry(BatchAction action, Context context, int actionTarget, int retryCount) {
        int i = 0;
        ApiResponse<Object> apiResponse = null;
        while (i < retryCount) {
            try {
                if (action == null || StringUtils.isEmpty(action.actionType)) {
                    break;
                }
                String data = action.toTargetJson(actionTarget);
                if (StringUtils.isEmpty(data)) {
                    break;
                }
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject(data);
                array.put(object);

                JSONObject json = new JSONObject();
                json.put("actions", array);

                // The raw body is parsed with Gson. A body Gson cannot parse throws and goes
                // through the same timeout check as a network error.
                String resultString = requestPost(json);

                apiResponse = GsonProvider.getGson()
                        .fromJson(resultString, new com.google.gson.reflect.TypeToken<ApiResponse<Object>>() {
                        }.getType());
                break;
            } catch (Throwable t) {
                i++;
                apiResponse = null;
                boolean shouldRetry = shouldRetry(context, t);
                if (!shouldRetry) {
                    break;
                }
            }
        }
        return apiResponse;
    }

    public static boolean sendItemsWithRetry(BatchAction action, Context context, int retryCount) {
        int i = 0;
        boolean s = false;
        while (i < retryCount) {
            try {
                if (action == null || StringUtils.isEmpty(action.actionType)) {
                    s = false;
                    break;
                }
                JSONObject data = new JSONObject();
                JSONArray arr = new JSONArray();

                // "delete_history" goes to the history-delete URL with a "groups" array and type
                // "read". Every other type goes to the batch action URL under "actions".
                if (TextUtils.equals(action.actionType, "delete_history")) {
                    for (SpipeItem item : action.items) {
                        String json = action.toDeleteJson(item);
                        if (!StringUtils.isEmpty(json)) {
                            arr.put(new JSONObject(json));
                        }
                    }
                    // If no entry serialized, the request is sent with an empty data object.
                    if (arr.length() > 0) {
                        data.put("groups", arr);
                        data.put("type", "read");
                    }

                    // Returns from inside the loop, so this branch makes one attempt unless the
                    // post throws.
                    return postDeleteHistory(data);
                } else {
                    for (SpipeItem item : action.items) {
                        String json = action.toActionJson(item);
                        if (!StringUtils.isEmpty(json)) {
                            arr.put(new JSONObject(json));
                        }
                    }
                    if (arr.length() > 0) {
                        data.put("actions", arr);
                    }

                    s = postJson(data);
                    break;
                }
            } catch (Throwable t) {
                i++;
                s = false;
                boolean shouldRetry = shouldRetry(context, t);
                if (!shouldRetry) {
                    break;
                }
            }
        }
        return s;
    }

    private static boolean postJson(JSONObject jsonData) throws Exception {
        String response = requestPost(jsonData);
        if (response == null || response.length() == 0) {
            return false;
        }

        JSONObject obj = new JSONObject(response);
        return isApiSuccess(obj);
    }

    private static String requestPost(JSONObject jsonData) throws Exception {
        // Both the list path and the single-target path post to the same batch action URL.
        String url = NetworkErrorUtils.buildUrl(CommentUrls.batchActionUrl);
        return ServiceManager.getServiceOrNull(HttpClient.class).getWithQuery(url, jsonData.toString());
    }

    private static Boolean postDeleteHistory(JSONObject jsonData) throws Exception {
        String response = ServiceManager.getServiceOrNull(HttpClient.class).getWithQuery(StreamApiUrls.historyDeleteUrl, jsonData.toString());
        if (response == null || response.length() == 0) {
            return false;
        }
        JSONObject obj = new JSONObject(response);
        return isApiSuccess(obj);
    }

    private static boolean shouldRetry(Context context, Throwable t) {
        int code = NetworkErrorUtils.getErrorCode(context, t);
        // Only the two timeouts lead to another attempt. All other errors end the loop.
        return code == NetworkErrorUtils.ERROR_CONNECT_TIMEOUT
                || code == NetworkErrorUtils.ERROR_NETWORK_TIMEOUT;
    }
}
