// Part of the stand-in for the Twitter Kit SDK (twitter-core is not served by the registry;
// sign-in): there is no Twitter sign-in here: every authorization and every API call fails with
// a TwitterException; composing a tweet opens the web tweet page.
// TwitterAuthClient: sign-in; authorize always fails.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final int DEFAULT_REQUEST_CODE = 140;

    public int getRequestCode() {
        return DEFAULT_REQUEST_CODE;
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.failure(new TwitterException("Twitter sign-in is not available")));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
