/*
 * Checks a server for an app update on a background thread and reports the outcome to a one-shot
 * callback through a MessageHandler2. onResult starts the worker: fetchUpdateInfo parses the
 * response into the shared updateInfo, shouldCheckUpdate compares it with the last notified id and
 * time kept in the "gp_update_info" preferences, and saveState records a new notification before
 * the message is sent. handleMsg hands the callback a copy of updateInfo and clears the callback
 * so it fires at most once. updateInfo is used from both threads, so each access to it is guarded
 * by this object's monitor.
 */
package com.ss.android.framework.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.bytedance.i18n.business.framework.legacy.service.callback.ResultCallback;
import com.bytedance.i18n.business.framework.legacy.service.callback.StatusListener;
import com.bytedance.i18n.business.framework.legacy.service.callback.TaskListener;
import com.bytedance.i18n.business.framework.legacy.service.callback.UpdateInfo;
import com.bytedance.i18n.business.framework.legacy.service.url.AppUpdateUrls;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.callback.AppInfoProvider;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

public class UpdateChecker implements ResultCallback, MessageHandler2.FragmentCallback {
    private static final String TAG = "UpdateChecker";
    private Context context;
    private UpdateInfo updateInfo = new UpdateInfo();
    /**
     * Built with this checker as its callback. handleMsg acts on the MSG_ codes sent to it from
     * the worker thread.
     */
    MessageHandler2 handler;
    private static final int MSG_HAS_AUTO_UPDATE = 0;
    private static final int MSG_HAS_MANUAL_UPDATE = 1;
    private static final int MSG_HAS_NO_UPDATE = 2;
    private static final int MSG_HTTP_ERROR = 3;
    private StatusListener autoUpdateCallback;
    private TaskListener manualUpdateCallback;
    /**
     * Set when the server answers without "success". onResult then sends no message, so the
     * callback is not called for that check.
     */
    boolean noUpdate;

    public UpdateChecker() {
        this.handler = new MessageHandler2(this);
        this.context = ServiceManager.getServiceOrNull(AppInfoProvider.class).getAppContext();
        loadSavedState();
    }

    /**
     * Returns true only for a response shaped like {"message":"success","data":{"update":{...}}}.
     * Missing string fields become empty strings, and a missing force_update becomes false.
     */
    boolean fetchUpdateInfo() {
        try {
            String url = AppUpdateUrls.appUpdateUrl;
            String result = ServiceManager.getServiceOrNull(HttpClient.class).fetchByUrl(url);
            JSONObject jsonObject = new JSONObject(result);
            String message = jsonObject.optString("message");
            if (message == null || !message.equals("success")) {
                this.noUpdate = true;
                return false;
            }

            jsonObject = jsonObject.optJSONObject("data");
            if (jsonObject == null) {
                return false;
            }

            jsonObject = jsonObject.optJSONObject("update");
            if (jsonObject == null) {
                return false;
            }

            String updateID = jsonObject.optString("id");
            String updateUrl = jsonObject.optString("url");
            String title = jsonObject.optString("title");
            String updateMessage = jsonObject.optString("message");
            boolean forceUpdate = jsonObject.optBoolean("force_update");
            String cancelTitle = jsonObject.optString("cancel_title");
            String confirmTitle = jsonObject.optString("confirm_title");
            // All fields are copied in one locked block, so a reader never sees a mix of old and
            // new values.
            synchronized (this) {
                updateInfo.id = updateID;
                updateInfo.url = updateUrl;
                updateInfo.title = title;
                updateInfo.message = updateMessage;
                updateInfo.forceUpdate = forceUpdate;
                updateInfo.cancelTitle = cancelTitle;
                updateInfo.confirmTitle = confirmTitle;
                return true;
            }
        } catch (Throwable ignored) {
            // Any throwable, such as a failed fetch or a body that is not JSON, returns false
            // without setting noUpdate, so onResult reports it as no update.
            return false;
        }
    }


    @Override
    public void onResult(StatusListener callback) {
        Logger.debug(TAG, "checkAutoUpate");
        // The callback is stored for handleMsg, and noUpdate is reset so an earlier non-success
        // answer does not silence this check.
        autoUpdateCallback = callback;
        noUpdate = false;
        new AbsApiThread() {
            @Override
            public void run() {
                // shouldCheckUpdate runs only after a successful fetch. A fetched update that was
                // shown recently falls to the else branch and is reported as no update.
                if (fetchUpdateInfo() && shouldCheckUpdate()) {
                    saveState();
                    handler.sendEmptyMessage(UpdateChecker.MSG_HAS_AUTO_UPDATE);
                } else {
                    if (!noUpdate) {
                        handler.sendEmptyMessage(UpdateChecker.MSG_HAS_NO_UPDATE);
                    }
                }
            }
        }.start();
    }

    private void loadSavedState() {
        // With nothing saved yet, the id defaults to "0" and the time to 0, the same defaults
        // shouldCheckUpdate reads.
        SharedPreferences prefs = context.getSharedPreferences("gp_update_info", Context.MODE_PRIVATE);
        long lastNotifyTime = prefs.getLong("key_last_notify_update_time", 0);
        String lastNotifyUpdateId = prefs.getString("key_update_id", "0");
        synchronized (this) {
            updateInfo.id = lastNotifyUpdateId;
            updateInfo.lastNotifyTime = lastNotifyTime;
        }
    }

    /**
     * Records the current time and the shown update id; apply writes asynchronously. The method is
     * synchronized so the id it reads matches the fetch that just finished.
     */
    synchronized void saveState() {
        SharedPreferences prefs = context.getSharedPreferences("gp_update_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("key_last_notify_update_time", System.currentTimeMillis());
        editor.putString("key_update_id", updateInfo.id);
        editor.apply();
    }

    boolean shouldCheckUpdate() {
        synchronized (this) {
            // A forced update is reported on every check, regardless of when it was last shown.
            if (updateInfo.forceUpdate) {
                return true;
            }
            SharedPreferences prefs = context.getSharedPreferences("gp_update_info", Context.MODE_PRIVATE);
            String lastNotifyId = prefs.getString("key_update_id", "0");
            long lastNotifyTime = prefs.getLong("key_last_notify_update_time", 0);

            // An id different from the last one shown counts as new at once.
            if (!lastNotifyId.equals(updateInfo.id)) {
                return true;
            }

            // The same id is shown again only after more than 12 hours, which is 43,200,000 ms and
            // fits in an int. If it was last shown at T, a check at T + 43,200,001 ms returns
            // true, while one at exactly T + 43,200,000 returns false.
            return System.currentTimeMillis() - lastNotifyTime > 12 * 3600 * 1000;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_HAS_AUTO_UPDATE:
                Logger.debug(TAG, "handleMsg, MSG_HAS_AUTO_UPDATE");
                if (autoUpdateCallback != null) {
                    UpdateInfo info = new UpdateInfo();
                    synchronized (this) {
                        // The callback gets a copy taken under the lock, so a later fetch writing
                        // updateInfo cannot change what it holds.
                        info.copyFrom(updateInfo);
                    }
                    autoUpdateCallback.onFinish(
                            info,
                            info.forceUpdate);
                    // Cleared after use, so this callback fires at most once per onResult.
                    autoUpdateCallback = null;
                }
                break;
            case MSG_HAS_MANUAL_UPDATE:
                Logger.debug(TAG, "hadleMsg, MSG_HAS_MANUAL_UPDATE");
                if (manualUpdateCallback != null) {
                    UpdateInfo info = new UpdateInfo();
                    synchronized (this) {
                        info.copyFrom(updateInfo);
                    }
                    manualUpdateCallback.onUpdate(info);
                    manualUpdateCallback = null;
                }
                break;
            case MSG_HAS_NO_UPDATE:
                Logger.debug(TAG, "handleMsg, MSG_HAS_NO_UPDATE");
                if (autoUpdateCallback != null) {
                    UpdateInfo info = new UpdateInfo();
                    synchronized (this) {
                        info.copyFrom(updateInfo);
                    }
                    // In the no-update case the auto callback is told through onStart and the
                    // manual one through onBegin, and each is cleared afterwards.
                    autoUpdateCallback.onStart();
                    autoUpdateCallback = null;
                }
                if (manualUpdateCallback != null) {
                    UpdateInfo info = new UpdateInfo();
                    synchronized (this) {
                        info.copyFrom(updateInfo);
                    }
                    manualUpdateCallback.onBegin();
                    manualUpdateCallback = null;
                }
                break;
            case MSG_HTTP_ERROR:
                Logger.debug(TAG, "handleMsg, MSG_HTTP_ERROR");
                if (manualUpdateCallback != null) {
                    manualUpdateCallback.onStop();
                    manualUpdateCallback = null;
                }
                break;
        }
    }
}
