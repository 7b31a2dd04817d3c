/*
 * Handles incoming push messages and notification-delete intents. A delete intent goes to the
 * click reporter and to the statistics. A message callback passes through handleMessage and
 * processMessage, which parse the extras into a MessageExtras, log the receipt and hand the raw
 * message to the ShareEventReporter service for display. handleMessage and processMessage are
 * static, so other code can feed messages through the same path without a service instance.
 * Failures at each stage are reported or logged rather than thrown.
 */
package com.ss.android.application.app.notify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.push.service.JsonUtils;
import com.bytedance.i18n.business.framework.push.service.PushClickReporter;
import com.bytedance.i18n.business.framework.push.service.ShareEventReporter;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.job.JobModel;
import com.ss.android.application.app.notify.model.MessageExtras;
import com.ss.android.application.app.notify.statistic.NotifyStatistics;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.newmedia.message.MessageReceiverService;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

public class MessageHandler extends MessageReceiverService {
    @Override
    protected void handleIntent(Context context, Intent intent) {
        // The base class handles the intent first; only the notification-delete action gets extra
        // handling here.
        super.handleIntent(context, intent);

        final String action = intent.getAction();
        if ("com.ss.android.message.delete.action".equals(action)) {
            handleNotificationDelete(context, intent);
        }
    }

    @Override
    public void onMessage(Context context, int msgid, String msg, int deleteType, String messageExtra) {
        handleMessage(context, msgid, msg, deleteType, messageExtra);
    }

    public static void handleMessage(Context context, int msgid, String msg, int deleteType,
                                    String messageExtra) {
        // Only message id 1 is processed; any other id, or a null context, is ignored without
        // reporting.
        if (context != null && msgid == 1) {
            try {
                showPushMessage(context, msg, deleteType, messageExtra);
            } catch (Exception ex) {
                ThrowableReporter.reportThrowable(ex);
            }
        }
    }

    public static void showPushMessage(Context context, String msg, int deleteType, String messageExtra) {
        processMessage(context, msg, deleteType, messageExtra, true);
    }

    public static void processMessage(Context context, String msg, int deleteType, String messageExtra, boolean isShowPush) {
        // An empty or null message ends here, before any parsing or logging.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }

        Logger.debug("MessageHandler", "message received, msg is: " + msg);

        String msgId = null;
        try {
            msgId = ServiceManager.getServiceOrNull(JsonUtils.class).getMessageId(deleteType);
            JSONObject extra = ServiceManager.getServiceOrNull(JsonUtils.class).parseJson(messageExtra);
            extra.optString("message_push_type");
            // A missing local-pull flag defaults to false, so sendMessageLog treats the push as a
            // delivered one and updates the receive time.
            boolean localPull = extra.optBoolean("message_is_local_pull", false);

            MessageExtras info = new MessageExtras();
            info.mFromLocalPull = localPull;

            // With isShowPush false the receipt statistics are skipped, but the message is still
            // dispatched for display.
            if (isShowPush) {
                sendMessageLog(context, msgId, msg, info);
            }
            Logger.debug("DELAY_TEST", "onReceiveFromPush handleMessage Thread " + Thread.currentThread());
            ServiceManager.getServiceOrNull(ShareEventReporter.class).showMessage(context, msg, info);
        } catch (Exception e) {
            // A failure while parsing the extras or in the display service drops the message after
            // the exception is reported.
            ThrowableReporter.reportThrowable(e);
        }
    }

    private void handleNotificationDelete(Context context, Intent intent) {
        if (null != context && null != intent) {
            try {
                // Falls back to -1 when the intent carries no message id.
                int msgId = intent.getIntExtra("message_msg_id", -1);
                ServiceManager.getServiceOrNull(PushClickReporter.class).onNotificationDeleted(msgId);
                Logger.debug("DELAY_TEST", "onNotificationDelete " + msgId);
            } catch (Exception ex) {
                Logger.debug("MessageHandler", "onNotificationDelete Error " + ex);
            }

            // This runs outside the try block, so the delete statistic is still sent when the
            // click reporter call fails.
            NotifyStatistics.sendNotifyDelete(context, intent);
        }
    }

    private static void sendMessageLog(Context context, String msgId, String msg, MessageExtras extras) {
        try {
            NotifyStatistics.reportPushReceived(context, msgId, msg, extras);
            // Local pulls are counted in the receipt report but do not move the last push receive
            // time.
            if (extras != null && extras.mFromLocalPull) {
                return;
            }
            JobModel.getInstance().mLastPushReceiveTime.setValue(System.currentTimeMillis());
        } catch (Throwable e) {
            ThrowableReporter.reportThrowable(e);
        }
    }

}
