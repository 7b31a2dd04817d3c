// Part of the stand-in for the Twitter Kit SDK (twitter-core is not served by the registry;
// sign-in): there is no Twitter sign-in here: every authorization and every API call fails with
// a TwitterException; composing a tweet opens the web tweet page.
// FailedCall: a retrofit Call that fails with a TwitterException (no API is reached).
package com.twitter.sdk.android.core;

import java.io.IOException;

final class FailedCall<T> implements retrofit2.Call<T> {
    private final String what;
    private volatile boolean executed;
    private volatile boolean canceled;

    FailedCall(String what) {
        this.what = what;
    }

    private TwitterException failure() {
        return new TwitterException(what + ": Twitter is not available");
    }

    @Override
    public retrofit2.Response<T> execute() throws IOException {
        executed = true;
        throw new IOException(failure());
    }

    @Override
    public void enqueue(final retrofit2.Callback<T> callback) {
        executed = true;
        final retrofit2.Call<T> self = this;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onFailure(self, failure()));
    }

    @Override public boolean isExecuted() { return executed; }

    @Override public void cancel() { canceled = true; }

    @Override public boolean isCanceled() { return canceled; }

    @Override public retrofit2.Call<T> clone() { return new FailedCall<>(what); }

    @Override
    public okhttp3.Request request() {
        return new okhttp3.Request.Builder().url("https://api.twitter.com/1.1/" + what).build();
    }
}
