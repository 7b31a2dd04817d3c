// Part of the stand-in for the Twitter Kit SDK (twitter-core is not served by the registry;
// sign-in): there is no Twitter sign-in here: every authorization and every API call fails with
// a TwitterException; composing a tweet opens the web tweet page.
// TwitterConfig: the SDK's settings.
package com.twitter.sdk.android.core;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class TwitterConfig {
    final Context context;
    final TwitterAuthConfig authConfig;
    final ExecutorService executor;
    final boolean debug;

    private TwitterConfig(Builder b) {
        context = b.context;
        authConfig = b.authConfig;
        executor = b.executor;
        debug = b.debug;
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthConfig authConfig;
        private ExecutorService executor;
        private boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder twitterAuthConfig(TwitterAuthConfig config) { this.authConfig = config; return this; }

        public Builder executorService(ExecutorService executor) { this.executor = executor; return this; }

        public Builder debug(boolean debug) { this.debug = debug; return this; }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
