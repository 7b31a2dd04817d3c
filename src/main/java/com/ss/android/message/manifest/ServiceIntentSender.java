/*
 * Serves as the connection for a bind to a Messenger-backed service: once connected, it forwards
 * the stored intent as a single message and can then release the binding.
 */
package com.ss.android.message.manifest;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

public class ServiceIntentSender implements ServiceConnection {

    private Intent serviceIntent;
    /**
     * When true, the binding is released right after the send attempt, whether or not it
     * succeeded.
     */
    private boolean unbindAfterSend;
    private Context context;

    ServiceIntentSender(Intent serviceIntent, boolean unbindAfterSend, Context context) {
        this.serviceIntent = serviceIntent;
        this.unbindAfterSend = unbindAfterSend;
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Messenger messenger = new Messenger(service);
        Message msg = new Message();
        try {
            // The message carries the intent in its data bundle under the key "intent", with what
            // set to 1011.
            msg.what = 1011;
            msg.getData().putParcelable("intent", serviceIntent);
            messenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block means a failed send still releases the binding when asked to.
            try {
                if (unbindAfterSend) {
                    context.unbindService(this);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            // On disconnect the binding is released regardless of unbindAfterSend, and failures
            // are only printed.
            context.unbindService(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
