/*
 * An AdCallback that ignores every event and parameter: destroy reports success, isAvailable is
 * false and getAdInfo is null, so JsonAd can hold it as a default and destroy it freely.
 */
package com.ss.android.application.article.ad.model.ad;

import com.bytedance.ad.symphony.ad.callback.AdCallback;
import com.bytedance.ad.symphony.data.event.EventInfo;
import com.bytedance.ad.symphony.model.AdInfo;

import java.util.Map;

/**
 * Callback implementation NOOP by default
 */
public class NoOpAdCallback implements AdCallback {

  @Override
  public boolean destroy() {
    return true;
  }

  @Override
  public boolean isAvailable() {
    return false;
  }

  @Override
  public void onEvent(EventInfo event) {

  }

  @Override
  public void setExtraParams(Map<String, Object> extra) {

  }

  @Override
  public AdInfo getAdInfo() {
    return null;
  }

  @Override
  public void clear() {

  }
}
