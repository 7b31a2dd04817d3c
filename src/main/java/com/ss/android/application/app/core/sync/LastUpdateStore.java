/*
 * Contract for one last-update timestamp, kept in memory and saved to or loaded from storage
 * through a Context.
 */
package com.ss.android.application.app.core.sync;

import android.content.Context;

public interface LastUpdateStore {
  long getLastUpdate();

  void setLastUpdate(long lastUpdate);

  void save(Context context);

  void load(Context context);
}
