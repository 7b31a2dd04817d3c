/*
 * Full-screen host for a splash ad. It asks the splash SDK for its ad view and places it in the
 * layout root. The activity finishes as soon as the ad is clicked or dismissed, or at once when no
 * ad view is available. A click goes through SplashAdManagerHolder.handleAdClick before finishing,
 * and a show statistic is sent for the first ad in the preview list.
 */
package com.ss.android.application.app.splash;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.ad.splash.SplashAdActionListener;
import com.ss.android.ad.splash.SplashAdClickInfo;
import com.ss.android.ad.splash.SplashAdNative;
import com.ss.android.ad.splash.core.model.SplashAd;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.event.BuzzEvents.SplashScreenShow;
import com.ss.android.framework.page.ArticleAbsActivity;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.kit.Logger;

import java.util.List;

/**
 * 开机页广告页
 */
public class SplashAdActivity extends ArticleAbsActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Assigned before super.onCreate so the value is already set while the base class's onCreate
    // runs.
    this.transitionType = 1;

    super.onCreate(savedInstanceState);

    setContentView(R.layout.splash_ad_activity);

    SplashAdNative nativeAd = SplashAdManagerHolder.getSplashAdManager(
        getApplicationContext()).getSplashAdNative();

    // Both callbacks end the activity; a click first opens the ad's target.
    nativeAd.setActionListener(new SplashAdActionListener() {
      @Override
      public void onSplashAdClick(View view, SplashAdClickInfo clickInfo) {
        SplashAdManagerHolder.handleAdClick(SplashAdActivity.this, clickInfo);
        SplashAdActivity.this.finish();
      }

      @Override
      public void onSplashAdDismiss(View view) {
        SplashAdActivity.this.finish();
      }
    });

    ViewGroup splashAdContent = nativeAd.getSplashAdView(getBaseContext());
    if (splashAdContent != null) {
      ViewGroup adPlaceRoot = findViewById(R.id.splash_main_root);
      adPlaceRoot.addView(splashAdContent);
      // send show event
      try {
        // Failures here are only reported, so the ad stays on screen even when the show event
        // cannot be sent.
        List<SplashAd> ads =
            SplashAdManagerHolder.getSplashAdManager(getApplicationContext())
                .getSplashPreviewList();
        if (ads != null && ads.size() > 0) {
          SplashAd splashAd = ads.get(0);
          if (splashAd != null) {
            StatisticSender.sendEvent(
                new SplashScreenShow(splashAd.getId()));
          }
        }
      } catch (Exception e) {
        ThrowableReporter.reportThrowable(e);
      }

      Logger.debug("SplashAdActivity", "show splash ad");
    } else {
      finish();
    }
  }
}
