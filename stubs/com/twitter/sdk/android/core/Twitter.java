// Part of the stand-in for the Twitter Kit SDK (twitter-core is not served by the registry;
// sign-in): there is no Twitter sign-in here: every authorization and every API call fails with
// a TwitterException; composing a tweet opens the web tweet page.
// Twitter: the SDK's set-up.
package com.twitter.sdk.android.core;

public class Twitter {
    private static volatile TwitterConfig sConfig;

    public static void initialize(TwitterConfig config) {
        sConfig = config;
    }

    static TwitterConfig config() {
        return sConfig;
    }
}
