/*
 * Holds one notification timestamp per user and persists it in the article_local preferences under
 * notification_last_update followed by the user id.
 */
package com.ss.android.application.app.core.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.application.app.core.AccountDataManager;

public class NotificationSyncState implements LastUpdateStore {
  public long lastUpdate;

  @Override
  public void save(Context context) {
    // A null context skips both save and load, leaving the field and the stored value unchanged.
    if (context == null) {
      return;
    }
    SharedPreferences preferences = context.getSharedPreferences("article_local", Context.MODE_PRIVATE);
    preferences.edit()
        .putLong("notification_last_update" + AccountDataManager.getInstance().getUserId(), lastUpdate)
        .apply();
  }

  @Override
  public void load(Context context) {
    if (context == null) {
      return;
    }
    SharedPreferences preferences = context.getSharedPreferences("article_local", Context.MODE_PRIVATE);
    // A missing key, such as for a user who never saved, loads as 0.
    lastUpdate = preferences.getLong("notification_last_update" + AccountDataManager.getInstance().getUserId(), 0);
  }

  @Override
  public long getLastUpdate() {
    return lastUpdate;
  }

  @Override
  public void setLastUpdate(long lastUpdate) {
    this.lastUpdate = lastUpdate;
  }
}
