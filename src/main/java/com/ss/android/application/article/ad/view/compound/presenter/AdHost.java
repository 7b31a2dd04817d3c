package com.ss.android.application.article.ad.view.compound.presenter;

import com.ss.android.application.article.video.PlaybackControl;

/**
 * Ad host for {@link AdPresenter}
 */
public interface AdHost {

  /**
   * Called before a new ad is requested for this host.
   * Only if isValid()==false.
   */
  void release();

  /**
   * Is current host valid.
   *
   * @return True if current host is valid.
   */
  boolean isValid();

  /**
   * From of the Ad, sent as "ad_from" with ad requests.
   *
   * @return From of the Ad.
   */
  String getAdFrom();

  /**
   * If current host is available to present ad.
   *
   * @return True if current host is available, otherwise false.
   */
  boolean isAvailable();

  /**
   * AdPresenterImpl uses this value only when it is an EmbeddedAdModel; otherwise no ad or toolbar
   * is shown.
   */
  PlaybackControl getVideoPlayer();

  /**
   * AdPresenterImpl.fetchAd stores each fetched ad here from the main thread.
   */
  void setVideoPlayer(PlaybackControl control);

}
