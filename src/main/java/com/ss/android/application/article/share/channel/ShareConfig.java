/*
 * Describes what a share channel supplies: share text for a summary, a platform or a channel, URL
 * formatting and rewriting from parameter maps, and the channel's name, icon, target Activity,
 * title and description.
 */
package com.ss.android.application.article.share.channel;

import android.app.Activity;
import android.content.Context;

import com.ss.android.share.IShareSummary;

import java.util.Map;

/**
 * Configuration interface for share behavior
 */
public interface ShareConfig {

  String getShareText(Context context, IShareSummary summary);

  String getShareTextForPlatform(Context context, IShareSummary summary, String label);

  /**
   * Unlike the two other share-text methods, this one takes no Context.
   */
  String getShareTextForChannel(IShareSummary summary, String channel);

  String formatUrl(String url, Map<String, String> params);

  String formatUrlForShare(
      String url, Map<String, String> params, IShareSummary summary, String channel);

  String buildShareParams(Map<String, Object> summary);

  boolean isSupportedUrl(String url);

  String transformUrl(String url);

  String getChannelName();

  int getIconResId();

  Class<? extends Activity> getActivityClass();

  String getShareTitle();

  String getShareDescription();
}
