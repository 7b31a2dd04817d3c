// Part of the stand-in for Google Instance ID (play-services-iid is not served by the registry):
// no push token can be had without Play services, so getToken fails with IOException.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    private static volatile InstanceID sInstance;

    public static InstanceID getInstance(Context context) {
        if (sInstance == null) {
            synchronized (InstanceID.class) {
                if (sInstance == null) {
                    sInstance = new InstanceID();
                }
            }
        }
        return sInstance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
    }
}
