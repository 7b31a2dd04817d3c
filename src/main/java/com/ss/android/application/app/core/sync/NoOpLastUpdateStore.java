/*
 * A LastUpdateStore that keeps nothing: getLastUpdate returns 0, and setLastUpdate, save and load
 * do nothing.
 */
package com.ss.android.application.app.core.sync;

import android.content.Context;

public class NoOpLastUpdateStore implements LastUpdateStore {
  @Override
  public long getLastUpdate() {
    return 0;
  }

  @Override
  public void setLastUpdate(long lastUpdate) {

  }

  @Override
  public void save(Context context) {

  }

  @Override
  public void load(Context context) {

  }
}
