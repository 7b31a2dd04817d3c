// Stand-in for the push SDK (not served by any registry): the base of the app's service that
// receives push messages. The app's push listeners start it with the "com.ss.android.message"
// action and the message text in "message_data"; it hands each one to onMessage. Nothing here
// connects to a push channel.
package com.ss.android.newmedia.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public abstract class MessageReceiverService extends IntentService {

    public MessageReceiverService() {
        super("MessageReceiverService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            handleIntent(this, intent);
        }
    }

    /** A message intent goes to onMessage as message kind 1, with its push channel in the extra JSON. */
    protected void handleIntent(Context context, Intent intent) {
        if (!"com.ss.android.message".equals(intent.getAction())) {
            return;
        }
        String msg = intent.getStringExtra("message_data");
        String pushType = intent.getStringExtra("message_push_type");
        JSONObject extra = new JSONObject();
        try {
            extra.put("message_push_type", pushType);
        } catch (Exception ignored) {
        }
        onMessage(context, 1, msg, "MiPush".equals(pushType) ? 1 : 0, extra.toString());
    }

    public abstract void onMessage(Context context, int msgid, String msg, int pushSdkType, String messageExtra);
}
