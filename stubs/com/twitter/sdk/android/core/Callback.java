// Part of the stand-in for the Twitter Kit SDK (twitter-core is not served by the registry;
// sign-in): there is no Twitter sign-in here: every authorization and every API call fails with
// a TwitterException; composing a tweet opens the web tweet page.
// Callback: a call's success or failure (a retrofit Callback too).
package com.twitter.sdk.android.core;

public abstract class Callback<T> implements retrofit2.Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(retrofit2.Call<T> call, retrofit2.Response<T> response) {
        if (response.isSuccessful()) {
            success(new Result<>(response.body(), response));
        } else {
            failure(new TwitterException("HTTP " + response.code() + " " + response.message()));
        }
    }

    @Override
    public final void onFailure(retrofit2.Call<T> call, Throwable t) {
        failure(t instanceof TwitterException ? (TwitterException) t : new TwitterException(t.getMessage(), t));
    }
}
