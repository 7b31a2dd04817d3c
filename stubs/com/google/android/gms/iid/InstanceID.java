// Part of the stand-in for Google Instance ID (play-services-iid is not served by the registry):
// without Play services no token comes from Google, so getToken answers one made on the device
// (the same one for the whole process).
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    private static volatile InstanceID sInstance;
    private final String token = UUID.randomUUID().toString();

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
        return token;
    }
}
