/*
 * Passes an ad's action callbacks to AdEventTracker. A normal click becomes a click-button event,
 * and a realtime click becomes a realtime-click event.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;

import com.ss.android.application.article.ad.event.AdEventTracker;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.ad.model.ad.NativeAd;

public class AdEventReporter implements AdSource.AdActionListener {
    private NativeAd ad;
    private Context context;

    public AdEventReporter(Context context, NativeAd ad) {
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void onAdClicked() {
        // A null ad turns both callbacks into no-ops instead of reaching the tracker.
        if (ad != null) {
            AdEventTracker.trackClickButton(ad);
        }
    }

    @Override
    public void onRealtimeClick() {
        // The realtime event also needs a Context, so either field being null suppresses it.
        if (ad != null && context != null) {
            AdEventTracker.trackRealtimeClick(context, ad);
        }
    }
}
