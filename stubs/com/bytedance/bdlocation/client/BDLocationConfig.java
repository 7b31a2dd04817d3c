// Part of the stand-in for the location SDK (not served by any registry; a device SDK):
// locations come from Android's LocationManager (last known fix); nothing is uploaded.
// BDLocationConfig: the SDK's settings (what it would upload and how often), kept for the app.
package com.bytedance.bdlocation.client;

import android.app.ActivityThread;
import android.content.Context;

import com.bytedance.bdlocation.netwok.NetworkApi;
import com.bytedance.bdlocation.netwok.a_2;

public final class BDLocationConfig {
    private static volatile Context sContext;
    private static volatile Object sNetworkApi;
    private static volatile String sBaseUrl;
    private static volatile boolean sReportAtStart;
    private static volatile long sUploadIntervalMillis;
    private static volatile boolean sUpload;
    private static volatile boolean sUploadGps;
    private static volatile boolean sChineseChannel;
    private static volatile boolean sUploadPoi;
    private static volatile int sPoiNum;
    private static volatile boolean sUploadBaseSite;
    private static volatile boolean sUploadWifi;

    private BDLocationConfig() {
    }

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /** The context given to init, else the host's application (the client reads its LocationManager). */
    static Context getContext() {
        return sContext != null ? sContext : ActivityThread.currentApplication();
    }

    public static void setNetworkApi(NetworkApi api) { sNetworkApi = api; }

    public static void setNetworkApi(a_2 api) { sNetworkApi = api; }

    public static void setBaseUrl(String url) { sBaseUrl = url; }

    public static void setReportAtStart(boolean value) { sReportAtStart = value; }

    public static void setUploadInterval(long millis) { sUploadIntervalMillis = millis; }

    public static void setUploadInterval(int millis) { sUploadIntervalMillis = millis; }

    public static void setUpload(boolean value) { sUpload = value; }

    public static void setUpload(int value) { sUpload = value == 1; }

    public static void setIsUploadGPS(boolean value) { sUploadGps = value; }

    public static void setChineseChannel(boolean value) { sChineseChannel = value; }

    public static void setUploadPoi(boolean value) { sUploadPoi = value; }

    public static void setUploadPoi(int value) { sUploadPoi = value == 1; }

    public static void setPoiNum(int value) { sPoiNum = value; }

    public static void setUploadBaseSite(boolean value) { sUploadBaseSite = value; }

    public static void setUploadBaseSite(int value) { sUploadBaseSite = value == 1; }

    public static void setUploadWIFI(boolean value) { sUploadWifi = value; }

    public static void setUploadWIFI(int value) { sUploadWifi = value == 1; }
}
