/*
 * Filters statistic events by tag name against a fixed allow-list. For events that pass, it writes
 * the event's string form to the debug log on the background scheduler. Null events and tags not
 * on the list are dropped without effect.
 */
package com.ss.android.framework.statistic.filter;

import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.debug.DebugLogger;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Logs events whose tag name is in the allowed list on a background thread.
 */
public class StatisticUploadFilter {

  private static List<String> allowedTags;

  static {
    // Arrays.asList gives a fixed-size list, so entries cannot be added later. Matching uses
    // equals, so it is exact and case-sensitive, and a null tag never matches.
    allowedTags = Arrays.asList(
        "cold_app_launch_duration",
        "main_page_launch_duration",
        "refresh_result",
        "video_stall",
        "video_load",
        "video_stall_unique",
        "publish_gallery_post_result",
        "login_result",
        "ugc_post_network",
        "ugc_post_compress",
        "ugc_post_result"
    );
  }

  public static void reportIfAllowed(final StatisticEvent2 event) {
    if (event == null) {
      return;
    }

    String tagName = event.getTagName();
    if (!allowedTags.contains(tagName)) {
      return;
    }

    Observable.create(new Observable.OnSubscribe<Object>() {
      @Override
      public void call(Subscriber<? super Object> subscriber) {
          DebugLogger.log(event.toString());
      }
    }).subscribeOn(ThreadPools2.getBackgroundScheduler()).subscribe();

  }


}
