// Stand-in for the push SDK (not served by any registry): the SDK's store of which push channels
// the app may use (the channel list, the sender channels and the fallbacks). It keeps what the app
// sets in the SDK's own preferences; nothing here registers on a channel.
package com.ss.android.pushmanager;

import android.content.Context;
import android.content.SharedPreferences;

public class PushChannelSettings {
    private static volatile PushChannelSettings sInstance;
    private final SharedPreferences prefs;

    private PushChannelSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("push_channel_settings", Context.MODE_PRIVATE);
    }

    public static PushChannelSettings getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PushChannelSettings.class) {
                if (sInstance == null) {
                    sInstance = new PushChannelSettings(context);
                }
            }
        }
        return sInstance;
    }

    public void setUseChannelConfig(boolean use) {
        prefs.edit().putBoolean("use_channel_config", use).apply();
    }

    public void setPushChannels(String channels) {
        prefs.edit().putString("push_channels", channels).apply();
    }

    public void setSenderChannels(String channels) {
        prefs.edit().putString("sender_channels", channels).apply();
    }

    public void setFallbackChannels(String channels) {
        prefs.edit().putString("fallback_channels", channels).apply();
    }
}
