// Part of the stand-in for the device-register SDK (not served by any registry): the client device id, a random
// id made once on this device and kept in the SDK's preferences.
package com.ss.android.deviceregister.cdid;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.deviceregister.DeviceRegisterManager;

import java.util.UUID;

public final class CdidHelper {
    private CdidHelper() {
    }

    public static synchronized String getCdid(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(DeviceRegisterManager.getSpName(), Context.MODE_PRIVATE);
        String cdid = sp.getString("cdid", null);
        if (cdid == null) {
            cdid = UUID.randomUUID().toString();
            sp.edit().putString("cdid", cdid).apply();
        }
        return cdid;
    }
}
