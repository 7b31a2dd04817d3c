// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashDownloadInfo: what to download.
package com.ss.android.ad.splash;

public class SplashDownloadInfo {
    public String url;
    public String localPath;
}
