/*
 * Turns each incoming GCM message into a service intent. The payload's message string is copied
 * into an intent with action com.ss.android.message, tagged as GCM and limited to this app's
 * package.
 */
package com.jalnelin;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.ss.android.base.trace.util.TraceUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * Receives GCM messages and forwards their payload to the app's message service.
 */
public class SSGcmListenerService extends GcmListenerService {

    public static final String TAG = "SSGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        // A message without a non-empty message extra is logged and dropped, and no service is
        // started.
        if (StringUtils.isEmpty(message)) {
            Logger.i(TAG, "Message is empty");
            return;
        }
        Logger.i(TAG, "Message not empty.");
        Intent intent = new Intent("com.ss.android.message");
        intent.putExtra("message_data", message);
        intent.putExtra("message_push_type", "GCM");
        String packageName = getPackageName();
        // Limits resolution to this app's own services. If the package name is empty, the intent
        // stays unrestricted.
        if (!StringUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        TraceUtils.trace(this, "sendMessageBroadcast");
        // Hands the payload to the service in this package that handles the action. Nothing comes
        // back here.
        startService(intent);
    }
}
