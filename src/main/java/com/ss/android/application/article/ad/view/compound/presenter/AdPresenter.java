package com.ss.android.application.article.ad.view.compound.presenter;

import android.view.ViewGroup;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.helper.EventParamHelper;

/**
 * Interface to show ad in a video container.
 */
public interface AdPresenter {

  /**
   * @param displayTime Current display time.
   */
  void setDisplayTime(long displayTime);

  /**
   * Try show ad for current video.
   *
   * @param adContainer Ad container view.
   * @param host Ad host present current video.
   * @return True if ad is shown.
   */
  boolean tryShowAd(ViewGroup adContainer, AdHost host, EventParamHelper paramHelper);

  /**
   * Callback when current video view presenting ad is playing.
   *
   * @param view Video view that hosted by host.
   * @param currentPosition Current position.
   * @param videoDuration Video duration.
   * @param article Main article which hosted view.
   */
  void onAdProgress(ViewGroup view,
      AdHost host, long currentPosition, long videoDuration, Article article);

  /**
   * Resume ad.
   */
  void resumeAd();

  /**
   * Pause ad.
   */
  void pauseAd();

  /**
   * In AdPresenterImpl, this stops the current ad and its countdown and detaches the prediction
   * toolbar. Each step is skipped when there is nothing to act on.
   */
  void dismiss();
}
