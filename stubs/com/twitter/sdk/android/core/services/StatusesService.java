// Part of the stand-in for the Twitter Kit SDK (twitter-core is not served by the registry;
// sign-in): there is no Twitter sign-in here: every authorization and every API call fails with
// a TwitterException; composing a tweet opens the web tweet page.
// StatusesService: posting a status.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.Tweet;

public interface StatusesService {
    retrofit2.Call<Tweet> update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
            Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser, String mediaIds);
}
