// Part of the stand-in for the device-register SDK (not served by any registry; a device service): what the SDK
// tells the app about its device registration. No device is registered here, so nothing calls it.
package com.ss.android.deviceregister.listener;

public interface DeviceRegisterListener {
    void onIdsChanged(String deviceId, String installId);

    void onRegisterResult(boolean registered, boolean updated);

    void onRegisterStateChanged(boolean registered);
}
