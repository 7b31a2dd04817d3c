/*
 * Hands each received broadcast's context and intent to AppData.handleNoticeIntent; an Exception
 * it throws is logged instead of propagating out of the receiver.
 */
package com.ss.android.application.app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ss.android.application.app.core.AppData;
import com.ss.android.utils.kit.Logger;

public class AppNoticeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AppData.getInstance().handleNoticeIntent(context, intent);
        } catch (Exception e) {
            Logger.debug("AppNoticeReceiver", "exception " + e);
        }
    }
}
