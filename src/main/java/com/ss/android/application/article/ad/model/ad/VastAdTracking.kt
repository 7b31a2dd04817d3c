package com.ss.android.application.article.ad.model.ad

/**
 * The VAST tracking of an ad (its url lists and progress trackers): AdMaterial under the name that
 * the video trackers use.
 */
typealias VastAdTracking = AdMaterial
