package com.ss.android.uilib;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import org.json.JSONObject;

import java.util.Locale;

/**
 * What the lock-screen UI asks of the app: its ids, locale and push intervals, opening links,
 * fetching and showing content, logging, and the article page's transitions.
 */
public interface AppService {
    String getAppId();

    String getInstallId();

    String getDeviceId();

    String getPrivacyUrl();

    int getSplashResId();

    Locale getLocale();

    int getPushMinInterval();

    int getPushMaxInterval();

    void openUrl(Context context, String url);

    /** The body at url, or null when there is none. */
    String fetchUrl(String url);

    void loadImage(Context context, ImageView imageView, String url, int placeHolder);

    void logEvent(String eventName, JSONObject params);

    String getStoreUrl();

    boolean isPrivacyAccepted();

    void startArticleActivity(Activity activity);

    void finishArticleActivity(Activity activity);

    String getMarket();
}
