// Stand-in for the push SDK (not served by any registry): the SDK's static configuration. It keeps
// the app's IMessageDepend. The SDK's own server URLs are unknown here, so the three push URLs are
// null and no app URL is taken for a push SDK URL.
package com.ss.android.pushmanager;

public class PushManagerConfig {
    private static IMessageDepend sMessageDepend;

    public static void setMessageDepend(IMessageDepend depend) {
        sMessageDepend = depend;
    }

    public static IMessageDepend getMessageDepend() {
        return sMessageDepend;
    }

    public static String getFirstPushUrl() {
        return null;
    }

    public static String getSecondPushUrl() {
        return null;
    }

    public static String getThirdPushUrl() {
        return null;
    }
}
