// Part of the stand-in for the Twitter Kit SDK (twitter-core is not served by the registry;
// sign-in): there is no Twitter sign-in here: every authorization and every API call fails with
// a TwitterException; composing a tweet opens the web tweet page.
// Result: the data of a call and its HTTP response.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;
    public final retrofit2.Response<?> response;

    public Result(T data, retrofit2.Response<?> response) {
        this.data = data;
        this.response = response;
    }
}
