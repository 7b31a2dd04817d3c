/*
 * Drops a push whose id AppData already knows from a recent receipt, and reports it as a
 * duplicated article. isDuplicated exempts some messages first, then checkDuplicateWindow asks
 * AppData whether the id exists and compares receive times. A message counts as existing when its
 * id is known and either no earlier record comes back or the gap is 12 hours or less.
 */
package com.ss.android.application.app.notify.filter;

import android.content.Context;
import android.os.Message;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.application.app.notify.statistic.NotifyStatistics;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.file.FileLogger;
import com.ss.android.utils.kit.message.MessageId;

public class DuplicateMessageFilter implements MessageFilter {

    private static final String TAG = "DuplicateMessageFilter";

    @Override
    public boolean intercept(Context context, PushMessageModel messageModel) {
        return dropIfExisted(context, AppData.getInstance(), messageModel);
    }

    private static boolean dropIfExisted(Context context, AppData appData, PushMessageModel message) {
        if (isDuplicated(message, message.id, System.currentTimeMillis(), appData)) {
            FileLogger.log(context, "MessageExisted drop exist message ");
            //消息上报
            NotifyStatistics.reportPushFilter(context, message, "Duplicated Article", "duplicated_article");
            return true;
        }
        return false;
    }

    private static boolean isDuplicated(PushMessageModel message, long target, long now, AppData appData) {
        // Each exemption returns before checkDuplicateWindow. For these messages no id message is
        // sent to AppData and nothing is reported.
        if (message.passThrough == 0) {
            return false;
        }
        if (message.filter == 0) {
            return false;
        }

        if (message.isFromDelayShow()) {
            return false;
        }

        if (message.isInteraction()) {
            return false;
        }

        return checkDuplicateWindow(target, now, appData);

    }

    // 已存在的消息，距上次接收超过 12 小时则不再视为重复
    private static boolean checkDuplicateWindow(long target, long now, AppData mAppData) {
        if (Logger.isDebug()) {
            Logger.d("PushService " + TAG, "handleMessageExisted");
        }

        // Starts as true, so a known id whose earlier record comes back null still counts as a
        // duplicate.
        boolean existed = true;
        MessageId messageId = mAppData.createMessageId(target, now);
        boolean lastMessageInTime = mAppData.hasMessageId(messageId);
        if (lastMessageInTime) {
            MessageId lastMessageId = mAppData.getLastMessageId(messageId);
            if (lastMessageId != null) {
                if (Logger.isDebug())
                    Logger.d("PushService " + TAG, " messageId.receive_time - lastMessageId.receive_time" +
                            " = " + String.valueOf(messageId.receiveTime - lastMessageId.receiveTime));

                // 12 * 60 * 60 * 1000 is 43,200,000 ms. A repeat arriving 13 hours after the last
                // receipt passes; one arriving 11 hours after is dropped.
                if (messageId.receiveTime - lastMessageId.receiveTime > 12 * 60 * 60 * 1000) {
                    existed = false;
                }
            }
        } else {
            existed = false;
        }
        // Posted to AppData on every call that reaches this point, whatever the verdict, with the
        // new MessageId as obj.
        Message msg = new Message();
        msg.what = 10010;
        msg.arg1 = 1;
        msg.obj = messageId;
        mAppData.sendMessage(msg);
        return existed;
    }

}
