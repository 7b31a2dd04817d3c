// Stand-in for the device-register SDK (not served by any registry; a device service that registers the device
// with the maker's servers): no device is ever registered here, so the device id stays empty, no listener is
// ever told anything, and there is no advertising id.
package com.ss.android.deviceregister;

import android.content.Context;

import com.ss.android.deviceregister.listener.DeviceRegisterListener;

public final class DeviceRegisterManager {
    private DeviceRegisterManager() {
    }

    /** What the SDK tells about the registration of this device. */
    public interface OnDeviceInfoListener {
        void onDeviceRegistrationInfoChanged(String did, String iid);

        void onRemoteConfigUpdate(boolean success, boolean isFirstTimeLaunch);

        void onDidLoadLocally(boolean success);
    }

    /** Nothing to tell: no registration happens here. */
    public static void addListener(OnDeviceInfoListener listener) {
    }

    public static void addListener(DeviceRegisterListener listener) {
    }

    public static String getDeviceId() {
        return "";
    }

    public static String getDeviceId(Context context) {
        return getDeviceId();
    }

    /** The preferences file that the SDK keeps its registration in. */
    public static String getSpName() {
        return "device_register_sp";
    }

    /** The advertising id; none without Play services. */
    public static String getGoogleAdId(Context context) {
        return null;
    }
}
