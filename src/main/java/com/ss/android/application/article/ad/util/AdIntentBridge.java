/*
 * Passes an AdSource between screens through a static in-memory cache. handleIntent stores the ad
 * under a string key and writes that key into the intent. parseIntent reads the key back with two
 * playback extras and looks the ad up, and openAd removes the cached entry. The cache field is
 * static, so all instances share it, and an ad can be found only between handleIntent and openAd
 * for the same key.
 */
package com.ss.android.application.article.ad.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.application.article.ad.gateway.AdIntentHandler;
import com.ss.android.application.article.ad.model.ad.AdSlotState;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.utils.kit.cache.ObjectCache;

public class AdIntentBridge implements AdIntentHandler {
    public static ObjectCache<String, AdSource> adModelCache = new ObjectCache<>();

    @Override
    public void handleIntent(Context context, Intent intent, AdSource adSource) {
        if (null != adSource && null != intent) {
            // The key is the ad's getDisplayTimeout value as text, so two ads with the same value
            // get the same key.
            String key = String.valueOf(adSource.getDisplayTimeout());
            cacheAd(key, adSource);
            intent.putExtra("extra_ad_key", key);
        }
    }

    @Override
    public AdSlotState parseIntent(Context context, Intent intent) {
        AdSlotState state = new AdSlotState();
        if (null != intent && null != context) {
            // state.title holds the cache key, not a display title; openAd uses it to drop the
            // entry.
            state.title = intent.getStringExtra("extra_ad_key");
            state.clickable = intent.getBooleanExtra("extra_continue_video_play", false);
            state.timestamp = intent.getLongExtra("extra_continue_play_position", 0);
            state.target = findAd(state.title);
        }
        return state;
    }

    @Override
    public void openAd(Context context, AdSlotState adSlotState) {
        if (null == context || null == adSlotState) {
            return;
        }
        if (!TextUtils.isEmpty(adSlotState.title)) {
            removeAd(adSlotState.title);
        }
    }

    public void cacheAd(String key, AdSource ad) {
        adModelCache.put(key, ad);
    }

    public void removeAd(String key) {
        adModelCache.remove(key);
    }

    @Override
    public AdSource findAd(String key) {
        return adModelCache.get(key);
    }
}
