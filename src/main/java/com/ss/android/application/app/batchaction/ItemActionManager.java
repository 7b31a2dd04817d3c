/*
 * Receives item action callbacks from the detail layer, records each action locally through the
 * AppData listener, and reports it to the server when the network is available. Single-item and
 * event-based actions run on an RxJava I/O scheduler and deliver their outcome to an
 * ActionCallback on the main thread. List and id-list actions instead start a BatchActionThread
 * that is given the main-looper handler, and handleMessage routes codes 1005/1006 from it to
 * handleActionResult. That method either passes the result to the listener or merges returned
 * counts into the SpipeItem, and may refresh or store account data. Topic and competition follow
 * toggles use their own service calls and report only a boolean.
 */
package com.ss.android.application.app.batchaction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.featureflags.ApiResponse;
import com.ss.android.application.app.core.util.CommentUrls;
import com.ss.android.application.app.football.service.FootballApi;
import com.ss.android.application.app.spipe.SpipeStorage;
import com.ss.android.application.app.topic.service.TopicApiCall;
import com.ss.android.application.article.dislike.DislikeUtils;
import com.ss.android.application.article.dislike.ui.DislikeWord;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.DetailTabAction;
import com.ss.android.detailaction.ActionCallback;
import com.ss.android.detailaction.DetailActionEvent;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.thread.handler.MessageHandler;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.page.PageObserver;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.string.StringUtils;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts both as the detail-action listener and as the MessageHandler target of handler, so one
 * object receives action requests and the BatchActionThread results that come back through the
 * main looper.
 */
public class ItemActionManager implements
        DetailActionListener,
        MessageHandler {
    protected SpipeItem item;
    protected final Context appContext;
    /**
     * Set only when the constructing context is an Activity; held weakly and checked for a live
     * PageObserver before account data is stored against it.
     */
    private WeakReference<Activity> activityRef;
    protected final AppData actionListener;
    protected final AccountDataManager appHelper = AccountDataManager.getInstance();
    /**
     * Bound to the main looper with this object as target, so messages posted to it are handled in
     * handleMessage on the UI thread.
     */
    protected Handler handler = new MessageHandler2(Looper.getMainLooper(), this);
    String diggFormat;
    String buryFormat;
    String diggDoneFormat;
    String buryDoneFormat;

    public ItemActionManager(Context context, AppData listener) {
        actionListener = listener;
        item = null;
        Context _context = context;
        // A null context falls back to the application instance before getApplicationContext and
        // the string lookups below run.
        if (_context == null) {
            _context = BaseApplication.getInstance();
        }
        if (_context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) _context);
        }
        // Only the application context is kept strongly; the activity is reachable only through
        // activityRef.
        appContext = _context.getApplicationContext();

        diggFormat = _context.getString(R.string.ss_action_digg_fmt);
        buryFormat = _context.getString(R.string.ss_action_bury_fmt);
        diggDoneFormat = _context.getString(R.string.ss_action_digg_done_fmt);
        buryDoneFormat = _context.getString(R.string.ss_action_bury_done_fmt);
    }

    @Override
    public void onItemUpdated(int actionType, SpipeItem item) {
        // These single-item wrappers all end in onItemDetailLoaded, filling in callerFrom 1,
        // retryCount 1, local notification on and a null callback where they have none.
        onItemListChanged(actionType, 1, item, null);
    }

    @Override
    public void onItemRelatedLoaded(int actionType, SpipeItem item, List<CoreModelItem> cellList) {
        onItemDetailLoaded(actionType, 1, item, cellList, true, 1, null);
    }

    @Override
    public void onItemStatusChanged(int actionType, int callerFrom, SpipeItem item) {
        onItemListChanged(actionType, callerFrom, item, null);
    }

    @Override
    public void onItemListChanged(int actionType, int callerFrom, SpipeItem item, List<CoreModelItem> cellList) {
        onItemDetailLoaded(actionType, callerFrom, item, cellList, true, 1, null);
    }

    @Override
    public void onItemActionDone(int actionType, SpipeItem item, final ActionCallback callback) {
        onItemDetailLoaded(actionType, 1, item, null, true, 1, callback);
    }

    @Override
    //runnable = sub thread ,callback = main thread.
    public void onItemDetailLoaded(int actionType, final int callerFrom, final SpipeItem item, List<CoreModelItem> cellList, boolean notifyDetailLoaded, final int retryCount, final ActionCallback callback) {
        // An action type with no name, or a null item, ends the call here without notifying the
        // listener or the callback.
        String action = DetailActionEvent.getActionName(actionType);

        if (StringUtils.isEmpty(action) || item == null) {
            return;
        }
        final long now = System.currentTimeMillis();

        // The local record is made before the network check, so offline actions are still
        // recorded; passing notifyDetailLoaded as false skips it.
        if (actionListener != null && notifyDetailLoaded) {
            actionListener.onItemAction(actionType, now, item);
        }
        // Offline, nothing is sent: the callback gets a failure synchronously on the calling
        // thread, with an event carrying an empty JSON object and permission status 0.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {//无网 一律subcribe 失败;
            final DetailActionEvent event = new DetailActionEvent(new DetailTabAction(item.mGroupId, item.mItemId, item.mAggrType), actionType, callerFrom, new JSONObject().toString(), System.currentTimeMillis());
            if (callback != null) {
                callback.onActionSent(false, event, 0);
            }
            return;
        }
        final BatchAction act = new BatchAction(action, now, item,
                cellList);
        // The event takes its own timestamp, which can differ by a few milliseconds from now used
        // for the local record and the BatchAction.
        final DetailActionEvent event = new DetailActionEvent(new DetailTabAction(item.mGroupId, item.mItemId, item.mAggrType), actionType, callerFrom, new JSONObject().toString(), System.currentTimeMillis());
        Observable.create(new Observable.OnSubscribe<ApiResponse<Object>>() {
            @Override
            public void call(Subscriber<? super ApiResponse<Object>> subscriber) {
                try {
                    // Runs on the I/O scheduler; retryCount comes from the caller, and the
                    // wrappers above pass 1.
                    ApiResponse<Object> resp = BatchActionThread.fetchActionsWithRetry(act, appContext, callerFrom, retryCount);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(resp);
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPools2.ioScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ApiResponse<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    callback.onActionSent(false, event, 0);
                }
            }

            @Override
            public void onNext(ApiResponse<Object> r) {
                // Only a successful response reaches onActionSuccess; the callback sees both
                // outcomes together with the server's permissionStatus.
                if (r.isSuccess() && actionListener != null) {
                    actionListener.onActionSuccess(event);
                }
                if (callback != null) {
                    callback.onActionSent(r.isSuccess(), event, r.permissionStatus);
                }
            }
        });
    }

    @Override
    public void onItemsLoaded(int actionType, ArrayList<SpipeItem> itemList) {
        String action = DetailActionEvent.getActionName(actionType);

        // A null or empty list ends the call with nothing recorded.
        if (StringUtils.isEmpty(action) || itemList == null || itemList.size() == 0) {
            return;
        }
        final long now = System.currentTimeMillis();
        // Every item is recorded locally under the same timestamp before any request is made.
        if (actionListener != null) {
            for (SpipeItem item : itemList) {
                actionListener.onItemAction(actionType, now, item);
            }
        }
        // One BatchActionThread carries the whole list and is given handler, so its outcome can
        // reach handleMessage; offline the local records stay and no request is made.
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            BatchActionThread thread = new BatchActionThread(appContext, handler, action, now, itemList, 0L, null, 1);
            thread.start();
        }
    }

    @Override
    public void onIdsItemAction(int actionType, List<Integer> idsList, SpipeItem item) {
        String action = DetailActionEvent.getActionName(actionType);
        if (StringUtils.isEmpty(action) || item == null || idsList == null || idsList.size() == 0) {
            return;
        }
        // Copies the ids into a new list, so the thread works on its own list rather than the
        // caller's.
        ArrayList<Integer> items = new ArrayList<>(idsList);
        final long now = System.currentTimeMillis();
        if (actionListener != null) {
            actionListener.onItemAction(actionType, now, item);
        }
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            BatchActionThread thread = new BatchActionThread(appContext, handler, action, items, now, item, 0L, null, 1);
            thread.start();
        }
    }

    /**
     * Wraps the single event JSON into an actions array, e.g. {"actions":[{...event...}]}, sends
     * it as the query of a call to the batch action URL, and parses the reply into ApiResponse
     * with Gson; any exception is printed and rethrown so the subscriber in sendActionRequest gets
     * onError.
     */
    ApiResponse<Object> executeActionRequest(Context context, DetailActionEvent event, int retryCount) throws Exception {
        String response;
        try {
            String json = event.buildJson();
            JSONArray actions = new JSONArray();
            actions.put(new JSONObject(json));
            JSONObject ret = new JSONObject();
            ret.put("actions", actions);
            response = ServiceManager.getServiceOrNull(HttpClient.class).getWithQuery(
                    NetworkErrorUtils.buildUrl(CommentUrls.batchActionUrl),
                    ret.toString());
            return (ApiResponse<Object>) GsonProvider.getInstance().fromJson(response, new com.google.gson.reflect.TypeToken<ApiResponse<Object>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void onDislikeReasonSelected(final DislikeWord dislikeWord) {
        // Offline or with a null word, the dislike is dropped without any feedback.
        if (!NetworkUtils.isNetworkAvailable(appContext) || dislikeWord == null) {
            return;
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // If the request throws, the exception is only printed and neither onNext nor
                    // onError is called, so no toast appears.
                    String response = ServiceManager.getServiceOrNull(HttpClient.class).getWithQuery(CommentUrls.dislikePushUrl, dislikeWord.toJson());
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).subscribeOn(ThreadPools2.backgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(String json) {
                        try {
                            // The toast appears only when the API reports success; a reply that
                            // isn't valid JSON is printed and ignored.
                            if (AbsApiThread.isApiSuccess(new JSONObject(json))) {
                                ToastUtils.show(DislikeUtils.buildToastText(appContext.getString(R.string.dislike_dlg_desc_hide)), Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // Sends the action on a background scheduler and returns the result on the main thread.
    private void sendActionRequest(final Context context, final DetailActionEvent event, final int retryCount, final ActionCallback listener) {
        // Used by the event-based handlers, which all pass retryCount 2; an exception leads to
        // onActionSent(false, event, 0), and a response follows the same success and callback
        // rules as onItemDetailLoaded.
        Observable.create(new Observable.OnSubscribe<ApiResponse<Object>>() {
            @Override
            public void call(Subscriber<? super ApiResponse<Object>> r) {
                try {
                    ApiResponse<Object> resp = executeActionRequest(context, event, retryCount);
                    if (!r.isUnsubscribed()) {
                        r.onNext(resp);
                    }
                } catch (Exception e) {
                    r.onError(e);
                }
                r.onCompleted();
            }
        }).subscribeOn(ThreadPools2.ioScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<ApiResponse<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (listener != null) {
                            listener.onActionSent(false, event, 0);
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<Object> resp) {
                        if (resp.isSuccess() && actionListener != null) {
                            actionListener.onActionSuccess(event);
                        }
                        if (listener != null) {
                            listener.onActionSent(resp.isSuccess(), event, resp.permissionStatus);
                        }
                    }
                });
    }

    @Override
    public boolean shouldInterceptItem(String actionName, long commentId, ItemIdInfo idInfo, final ActionCallback callback) {
        // Returns true only when a request was actually dispatched; an action name that parses to
        // a non-positive type returns false without touching the callback.
        int actionType = DetailActionEvent.parseActionType(actionName);
        if (actionType <= 0) {
            return false;
        }
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("comment_id", commentId);
            // Caller code 2 marks comment actions; the comment id travels in the extra JSON, e.g.
            // {"comment_id":42}.
            final DetailActionEvent event = new DetailActionEvent(new DetailTabAction(idInfo.mGroupId, idInfo.mItemId, idInfo.mAggrType), actionType, 2, jsonObj.toString(), System.currentTimeMillis());
            if (actionListener != null) {
                actionListener.saveAction(event);
            }
            // Offline, the event stays saved locally and false is returned without calling the
            // callback.
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                return false;
            }
            sendActionRequest(appContext, event, 2, callback);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only after an exception, for example from a null idInfo; the callback then gets
        // a failure with a null event.
        if (callback != null) {
            callback.onActionSent(false, null, 0);
        }
        return false;
    }

    @Override
    public void onStringResult(int actionType, String groupIdInfo, String action_source, final ActionCallback callback) {
        String action = DetailActionEvent.getActionName(actionType);
        if (StringUtils.isEmpty(action)) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("alert_id", groupIdInfo);
            jsonObj.put("alert_button_id", action_source);
            // Caller code 3 with an empty tab action; the alert and button ids travel only in the
            // extra JSON.
            final DetailActionEvent event = new DetailActionEvent(new DetailTabAction(), actionType, 3, jsonObj.toString(), System.currentTimeMillis());
            if (actionListener != null) {
                actionListener.saveAction(event);
            }
            // Offline, the event is saved but no request is made and the callback is not called.
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                return;
            }
            sendActionRequest(appContext, event, 2, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /** A server alert's button was clicked: reported as the alert action (alert and button ids). */
    @Override
    public void onAlertClick(int type, String alertId, String buttonId, JSONObject extra) {
        // The extra object is not forwarded and no callback is passed, so the outcome of the
        // report goes unobserved.
        onStringResult(type, alertId, buttonId, null);
    }

    @Override
    public void onTabAction(String strType, int actionStatus, int actionType, DetailTabAction fullIdInfo, final ActionCallback callback) {
        try {
            String sStatus;
            // Maps the share status code to text: -1 gives "success", 0 gives "cancel", and any
            // other value, e.g. 1, gives "failed".
            if (actionStatus == -1) {
                sStatus = "success";
            } else if (actionStatus == 0) {
                sStatus = "cancel";
            } else {
                sStatus = "failed";
            }
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("share_channel", strType);
            jsonObj.put("share_status", sStatus);
            // Unlike the other handlers, this passes the constant 7 in the second constructor slot
            // and the actionType parameter in the third.
            final DetailActionEvent event = new DetailActionEvent(fullIdInfo, 7, actionType, jsonObj.toString(), System.currentTimeMillis());
            if (actionListener != null) {
                actionListener.saveAction(event);
            }
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                return;
            }
            sendActionRequest(appContext, event, 2, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResult(int actionType, String errorMessage, String action_source, final ActionCallback callback) {
        // Has no network check, so offline the request is still attempted and a failure reaches
        // the callback through onError.
        final String action = DetailActionEvent.getActionName(actionType);
        if (StringUtils.isEmpty(action)) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("", errorMessage);
            jsonObj.put("aggr_type", 0);
            // action_source is added only when non-empty; aggr_type is always 0 here.
            if (!TextUtils.isEmpty(action_source)) {
                jsonObj.put("action_source", action_source);
            }
            final DetailActionEvent event = new DetailActionEvent(new DetailTabAction(), actionType, 5, jsonObj.toString(), System.currentTimeMillis());
            if (actionListener != null) {
                actionListener.saveAction(event);
            }
            sendActionRequest(appContext, event, 2, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBoolResult(final boolean isFollow, final long forumId, final ActionCallback actionCallback) {
        // The topic service gets a map holding only forum_id; the same call sites serve both
        // follow and unfollow.
        final Map map = new HashMap<>();
        map.put("forum_id", forumId);
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> r) {
                try {
                    final String response = isFollow ? ServiceManager.getServiceOrNull(TopicApiCall.class).followTopic(map) : ServiceManager.getServiceOrNull(TopicApiCall.class).unfollowTopic(map);
                    // Success means data.status equals 1: {"data":{"status":1}} gives true, while
                    // {"data":{"status":0}} or a reply without data gives false.
                    final JSONObject jsonObject = new JSONObject(response).optJSONObject("data");
                    if (jsonObject != null) {
                        r.onNext(jsonObject.optInt("status") == 1);
                    } else {
                        r.onNext(false);
                    }
                    r.onCompleted();
                } catch (Exception e) {
                    // Network or parse errors arrive as onError, which reports false to the
                    // callback with a null event.
                    r.onError(e);
                }
            }
        }).subscribeOn(ThreadPools2.ioScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        actionCallback.onActionSent(false, null, 0);
                    }

                    @Override
                    public void onNext(final Boolean success) {
                        actionCallback.onActionSent(success, null, 0);
                    }
                });
    }

    @Override
    public void onToggleResult(final boolean isFollow, final long gameId, final ActionCallback actionCallback) {
        // Same flow as onBoolResult, but the competition id goes into a Gson JsonObject under "id"
        // for the football service.
        final JsonObject request = new JsonObject();
        request.addProperty("id", Long.valueOf(gameId));
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> r) {
                try {
                    final String response = isFollow ? ServiceManager.getServiceOrNull(FootballApi.class).postCompetitionFollow(request) : ServiceManager.getServiceOrNull(FootballApi.class).postCompetitionUnFollow(request);
                    final JSONObject jsonObject = new JSONObject(response).optJSONObject("data");
                    if (jsonObject != null) {
                        // Success again means data.status equals 1; a missing data object reports
                        // false.
                        r.onNext(jsonObject.optInt("status") == 1);
                    } else {
                        r.onNext(false);
                    }
                    r.onCompleted();
                } catch (Exception e) {
                    r.onError(e);
                }
            }
        }).subscribeOn(ThreadPools2.ioScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        actionCallback.onActionSent(false, null, 0);
                    }

                    @Override
                    public void onNext(final Boolean success) {
                        actionCallback.onActionSent(success, null, 0);
                    }
                });
    }

    @Override
    public void onJsonResponse(int actionType, long groupId, JSONObject jsonResponse, final ActionCallback callback) {
        String action = DetailActionEvent.getActionName(actionType);
        if (StringUtils.isEmpty(action)) {
            return;
        }
        try {
            // The given JSON becomes the event's extra JSON as is, under caller code 4 and a tab
            // action built from the group id alone.
            final DetailActionEvent event = new DetailActionEvent(new DetailTabAction(groupId), actionType, 4, jsonResponse.toString(), System.currentTimeMillis());
            if (actionListener != null) {
                actionListener.saveAction(event);
            }
            // Offline, the event stays saved locally and the callback is not called.
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                return;
            }
            sendActionRequest(appContext, event, 2, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message m) {
        boolean actionResult;
        // 1005: action succeeded, 1006: action failed; other messages are ignored
        switch (m.what) {
            case 1005:
                actionResult = true;
                break;
            case 1006:
                actionResult = false;
                break;
            default:
                return;
        }
        // A message with a known code but an obj that isn't a BatchAction is dropped.
        if (m.obj instanceof BatchAction) {
            handleActionResult(actionResult, (BatchAction) m.obj);
        }
    }

    // Applies a successful batch action result to the item and notifies the listener.
    void handleActionResult(boolean status, BatchAction batchAction) {
        // A missing action or item, or a failed status, ends here, so the listener hears only
        // about successful batch actions.
        if (batchAction == null || batchAction.item == null)
            return;

        if (!status) {
            return;
        }
        // The action name is parsed back into a type; a non-positive type stops processing.
        int actionStr = DetailActionEvent.parseActionType(batchAction.actionType);
        if (actionStr <= 0) {
            return;
        }
        SpipeItem targetItem = batchAction.item;

        boolean needCommit = false;
        List<CoreModelItem> cellList = batchAction.cellList;
        // Account handling and the toast only apply when the action carried a non-empty cell list.
        if (cellList != null && !batchAction.cellList.isEmpty()) {
            boolean needRefreshAccount = false;
            // In silent mode reason is read as comma-separated ids: with reason "a,b" and cells
            // with ids a and c, only c's name appears in the success toast; split with -1 keeps
            // trailing empties, so "a," yields "a" and "".
            if (batchAction.isSilent) {
                Set<String> fronzenAPIs = new HashSet<>();
                if (!StringUtils.isEmpty(batchAction.reason)) {
                    needRefreshAccount = true;
                    try {
                        String[] fronzes = batchAction.reason.split(",", -1);
                        fronzenAPIs.addAll(Arrays.asList(fronzes));
                    } catch (Exception e) {

                    }
                    // The account from reason is stored only while the activity is still alive as
                    // a PageObserver.
                    if (appHelper != null && activityRef != null && activityRef.get() != null && activityRef.get() instanceof PageObserver && ((PageObserver) activityRef.get()).isAlive()) {
                        ServiceManager.getServiceOrNull(SpipeStorage.class).storeAccount(batchAction.reason, activityRef.get());
                    }
                }
                // Cell names are joined with the delimiter string; if every cell is excluded the
                // pattern is formatted with an empty buffer.
                StringBuffer buffer = new StringBuffer();
                boolean first = true;
                for (CoreModelItem dto : batchAction.cellList) {
                    if (fronzenAPIs.contains(dto.id)) continue;
                    if (!first) {
                        buffer.append(appContext.getString(R.string.ss_send_success_delimiter));
                    } else {
                        first = false;
                    }
                    buffer.append(appContext.getString(dto.nameResId));

                }
                ToastUtils.show(String.format(appContext.getString(R.string.ss_send_success_pattern), buffer), Toast.LENGTH_SHORT);
            } else {
                // Outside silent mode, position 105 only requests an account refresh, 108 also
                // stores reason when the activity is alive, and other positions change nothing.
                switch (batchAction.position) {
                    case 105:
                        needRefreshAccount = true;
                        break;
                    case 108:
                        needRefreshAccount = true;
                        if (appHelper != null && activityRef != null && activityRef.get() != null && !StringUtils.isEmpty(batchAction.reason) && activityRef.get() instanceof PageObserver && ((PageObserver) activityRef.get()).isAlive()) {
                            ServiceManager.getServiceOrNull(SpipeStorage.class).storeAccount(batchAction.reason, activityRef.get());
                        }
                        break;
                }
            }
            // appHelper.refresh runs only from inside the non-empty cell list branch.
            if (needRefreshAccount) {
                appHelper.refresh(appContext);
            }
        }

        // Non-local results go straight to the listener with needCommit false and the item's
        // counts untouched; local results merge counts below.
        if (actionListener != null && !batchAction.isLocal) {
            actionListener.onItemActionResult(actionStr, batchAction.groupId, targetItem, false);
        } else {
            // Digg, bury and like counts are only raised, never lowered, and a negative field
            // means no value: with mDiggCount 5, rankType 3 leaves 5 and rankType 8 sets 8, while
            // needCommit becomes true either way.
            if (batchAction.rankType >= 0) {
                if (targetItem.mDiggCount < batchAction.rankType) {
                    targetItem.mDiggCount = batchAction.rankType;
                }
                needCommit = true;
            }
            if (batchAction.sourceType >= 0) {
                if (targetItem.mBuryCount < batchAction.sourceType) {
                    targetItem.mBuryCount = batchAction.sourceType;
                }
                needCommit = true;
            }
            if (batchAction.cellType >= 0) {
                if (targetItem.mLikeCount < batchAction.cellType) {
                    targetItem.mLikeCount = batchAction.cellType;
                }
                needCommit = true;
            }
            // Repin and comment counts are overwritten rather than maxed, but an item the user
            // repinned keeps at least 1, e.g. channelType 0 with mUserRepin set gives 1.
            if (batchAction.channelType >= 0) {
                targetItem.mRepinCount = batchAction.channelType;
                if (targetItem.mUserRepin && targetItem.mRepinCount <= 0) {
                    targetItem.mRepinCount = 1;
                }
                needCommit = true;
            }
            if (batchAction.positionType >= 0) {
                targetItem.mCommentCount = batchAction.positionType;
                needCommit = true;
            }
            // needCommit is true whenever any count field was present, even if no value changed.
            if (actionListener != null) {
                actionListener.onItemActionResult(actionStr, batchAction.groupId, targetItem, needCommit);
            }
        }
    }
}
