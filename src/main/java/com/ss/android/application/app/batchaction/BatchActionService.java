/*
 * Runs as an Android service that cannot be bound. It uploads stored DetailActionEvent records in
 * batches of up to 200 and deletes them from AppData once a post succeeds. Each start request
 * records its startId and launches a BatchSyncThread if none is running. The thread pages through
 * the actions by timestamp and posts each page. When it is done it clears the field and stops the
 * service for the latest startId. The static stopSync cancels the thread through a weak reference
 * to the running instance and stops the service. syncThread, destroyed and lastStartId are shared
 * with the thread and guarded by the service's monitor.
 */
package com.ss.android.application.app.batchaction;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.i18n.business.framework.legacy.service.startup.ContextCallbackHolder;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.util.CommentUrls;
import com.ss.android.detailaction.DetailActionEvent;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchActionService extends Service {
    /**
     * Weak, so the static field does not keep a destroyed service alive. stopSync does nothing
     * before onCreate has run or after the instance is collected.
     */
    private static WeakReference<BatchActionService> instance;
    BatchSyncThread syncThread;
    AppData actionStore;
    boolean destroyed = false;
    int lastStartId;

    public static void stopSync() {
        BatchActionService service = instance != null ? instance.get() : null;
        if (service != null) {
            service.cancelAndStopIfIdle();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be driven through start requests.
        throw new UnsupportedOperationException();
    }

    @Override
    public void onCreate() {
        instance = new WeakReference<>(this);
        actionStore = AppData.getInstance();
        ContextCallbackHolder.ContextCallback contextCallback = ContextCallbackHolder.getCallback();
        if (contextCallback != null) {
            contextCallback.onContext(this);
        }
    }

    @Override
    public synchronized void onDestroy() {
        if (syncThread != null) {
            // The running thread sees the cancel at its next isCanceled check, which comes between
            // batches.
            syncThread.cancel();
            syncThread = null;
        }
        // Stops a thread that finishes later from calling stopSelf on a destroyed service.
        destroyed = true;
    }


    @Override
    public synchronized void onStart(Intent intent, int startId) {
        // This older start callback does the same as onStartCommand: it records the ID and starts
        // syncing.
        lastStartId = startId;
        startSync();
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        startSync();
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service until the next explicit start.
        return START_NOT_STICKY;
    }

    /**
     * Start sync thread
     */
    private synchronized void startSync() {
        // A start request that arrives while a thread is running only updates lastStartId. The
        // running thread then stops the service with that newer ID.
        if (syncThread == null) {
            syncThread = new BatchSyncThread(this);
            syncThread.start();
        }
    }

    private synchronized void cancelAndStopIfIdle() {
        if (syncThread != null) {
            syncThread.cancel();
            syncThread = null;
        }
        if (!destroyed) {
            // stopSelf with no ID stops the service even if newer start requests are pending.
            stopSelf();
        }
    }

    class BatchSyncThread extends AbsApiThread {
        private Context appContext;

        public BatchSyncThread(Context context) {
            super("BatchSyncThread");
            appContext = context.getApplicationContext();
        }

        @Override
        public void run() {
            Logger.info("BatchActionService", "start batch_item_action");
            syncAllBatches();
            // The field is cleared only if it still points to this thread. stopSelf runs only when
            // no newer thread has replaced it, and only for the latest start request.
            synchronized (BatchActionService.this) {
                if (syncThread == this) {
                    syncThread = null;
                }
                Logger.info("BatchActionService", "stop batch_item_action");
                if (syncThread == null && !destroyed) {
                    stopSelf(lastStartId);
                }
            }
        }

        private void syncAllBatches() {
            // The cursor starts at 0 and advances to the largest timestamp in each batch. The loop
            // ends when a batch does not move it. For example, batches ending at 100, 250 and then
            // 250 make three calls.
            long nextMinTime = 0;
            while (!isCanceled()) {
                long newMinTime = sendBatch(nextMinTime);
                if (newMinTime == nextMinTime) {
                    break;
                }
                nextMinTime = newMinTime;
            }
        }

        private long sendBatch(long nextMinTime) {
            // Asks the store for up to 200 actions, passing the current cursor. A missing store or
            // an empty result returns the cursor unchanged, which ends the loop.
            List<DetailActionEvent> actions = actionStore != null ? actionStore.queryActions(nextMinTime, 200) : null;
            if (actions != null && !actions.isEmpty()) {
                JSONArray actionArray = new JSONArray();
                long maxTime = 0;
                boolean anyValid = false;
                for (DetailActionEvent action : actions) {
                    if (!action.isValid()) {
                        continue;
                    }
                    anyValid = true;
                    // maxTime also takes in valid actions whose JSON later turns out empty and is
                    // skipped.
                    if (maxTime < action.getTimestamp()) {
                        maxTime = action.getTimestamp();
                    }

                    String json = action.buildJson();
                    if (StringUtils.isEmpty(json)) {
                        continue;
                    }

                    JSONObject obj;
                    try {
                        obj = new JSONObject(json);
                    } catch (Exception e) {
                        // A JSON parse failure ends this batch early and returns the largest
                        // timestamp seen so far, without posting or deleting anything.
                        return maxTime;
                    }
                    actionArray.put(obj);
                }

                // Happens when no valid action had a timestamp above the cursor, for example when
                // every action is invalid and maxTime stays 0. Returning nextMinTime then ends the
                // loop.
                if (nextMinTime >= maxTime) {
                    Logger.warn("BatchActionService",
                        "sendActionV2 : next_min_time >= max_time: " + nextMinTime + " " + maxTime);
                    // A batch of only invalid actions is removed so later runs reach newer actions.
                    if (!anyValid && actionStore != null) {
                        actionStore.deleteActions(actions);
                    }
                    return nextMinTime;
                }

                JSONObject data = new JSONObject();
                try {
                    data.put("actions", actionArray);
                    // Actions are deleted only when the post reports success. A failed post still
                    // returns maxTime, so the loop moves on and those actions stay for a later
                    // run.
                    if (postBatch(data.toString()) && actionStore != null) {
                        actionStore.deleteActions(actions);
                    }
                } catch (Exception ignored) {
                }
                return maxTime;
            } else {
                return nextMinTime;
            }
        }

        private boolean postBatch(String data) {
            // With no context or no network, this returns false and the batch is kept.
            if (appContext != null && NetworkUtils.isNetworkAvailable(appContext)) {
                if (StringUtils.isEmpty(data)) {
                    return false;
                }

                String url = NetworkErrorUtils.buildUrl(CommentUrls.batchActionUrl);
                // Makes at most two attempts, and any response ends the loop at once. A
                // recoverable exception tries again. An unrecoverable one, or two recoverable
                // failures in a row, returns true, and the caller then deletes the batch.
                for (int i = 0; i < 2; i++) {
                    try {
                        String response = ServiceManager.getServiceOrNull(HttpClient.class).getWithQuery(url, data);
                        if (response == null || response.length() == 0) {
                            return false;
                        }
                        JSONObject obj = new JSONObject(response);
                        return isApiSuccess(obj);
                    } catch (Throwable t) {
                        if (NetworkErrorUtils.isUnrecoverable(t)) {
                            return true;
                        }
                    }
                }
                return true;
            }
            return false;
        }
    }

}
