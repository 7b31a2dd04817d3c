// Stand-in for Firebase Analytics (firebase-analytics is not served by the registry; an analytics
// SDK): it keeps the user id and logs; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static volatile FirebaseAnalytics sInstance;
    private volatile String userId;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (sInstance == null) {
                    sInstance = new FirebaseAnalytics();
                }
            }
        }
        return sInstance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", name + " " + params + " (not sent)");
    }
}
