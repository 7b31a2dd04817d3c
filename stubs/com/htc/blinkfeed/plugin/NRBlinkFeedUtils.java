// Part of the stand-in for the HTC BlinkFeed plug-in SDK (not served by any registry; a device
// SDK): the provider interfaces the app implements and the stories it hands over; no BlinkFeed
// host runs here to read them.
// NRBlinkFeedUtils: tells the BlinkFeed host that the subscriptions of an account changed (a
// broadcast; no host receives it here).
package com.htc.blinkfeed.plugin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

public class NRBlinkFeedUtils {
    public static final String ACTION_SUBSCRIPTION_CHANGED = "com.htc.blinkfeed.action.SUBSCRIPTION_CHANGED";

    public static void notifySubscriptionChange(Context context, Account account) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SUBSCRIPTION_CHANGED);
        if (account != null) {
            intent.putExtra("account_name", account.name);
            intent.putExtra("account_type", account.type);
        }
        context.sendBroadcast(intent);
    }
}
