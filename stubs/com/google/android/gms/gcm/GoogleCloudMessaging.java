// Part of the stand-in for Google Cloud Messaging (play-services-gcm is not served by the
// registry): the device is never registered here, so unregistering has nothing to do.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
    private static volatile GoogleCloudMessaging sInstance;

    public static GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GoogleCloudMessaging.class) {
                if (sInstance == null) {
                    sInstance = new GoogleCloudMessaging();
                }
            }
        }
        return sInstance;
    }

    public void unregister() throws IOException {
    }
}
