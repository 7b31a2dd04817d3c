// Stand-in for the push SDK (not served by any registry): what the SDK asks of the app (its events,
// its URL filter, the vendor channels' keys, the click on a shown notification). The app's
// MessageDepend answers it; nothing in this stand-in calls it, since no push arrives.
package com.ss.android.pushmanager;

import android.content.Context;
import android.util.Pair;

import com.ss.android.message.IPushLifeCycleListener;

import org.json.JSONObject;

public interface IMessageDepend {
    void tryHookInit(Context context);

    void sendMonitor(Context context, String sub, JSONObject json);

    String filterUrl(Context context, String url);

    void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject json);

    Pair<String, String> getMiPushConfig();

    Pair<String, String> getOppoPushConfig();

    Pair<String, String> getMzPushConfig();

    IPushLifeCycleListener getIPushLifeCycleListener();

    void onClickNotPassThroughNotification(Context context, int notificationType, String group, int id, String ext);

    void onEventV3(String eventName, JSONObject params);
}
