// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashNetwork: the app's network for the SDK (never called here: nothing is fetched).
package com.ss.android.ad.splash;

import org.json.JSONObject;

import java.util.HashMap;

public interface SplashNetwork {
    SplashAdResponse loadAdData(String url, String localPath);

    SplashAdResponse fetchUrl(String url);

    boolean downloadFile(String url, String localPath, SplashDownloadInfo info);

    boolean downloadMedia(SplashDownloadInfo info);

    SplashAdResponse sendRequest(String url, int size, HashMap<String, String> headers, JSONObject requestBody);

    boolean sendTrackUrl(String url);
}
