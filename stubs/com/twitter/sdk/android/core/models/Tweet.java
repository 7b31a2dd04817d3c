// Part of the stand-in for the Twitter Kit SDK (twitter-core is not served by the registry;
// sign-in): there is no Twitter sign-in here: every authorization and every API call fails with
// a TwitterException; composing a tweet opens the web tweet page.
// Tweet: a posted tweet.
package com.twitter.sdk.android.core.models;

public class Tweet {
    public long id;
    public String text;
}
