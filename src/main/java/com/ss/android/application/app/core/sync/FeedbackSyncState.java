/*
 * Keeps two longs, dbId and lastUpdate, and persists them per user in the article_local
 * preferences under keys that end with the current user id. startTimer writes both values, and
 * stopTimer reads them back, using 0 for missing keys. The other AppTimeTracker methods map
 * duration and elapsed time onto these two fields.
 */
package com.ss.android.application.app.core.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.application.app.core.AccountDataManager;

public class FeedbackSyncState implements AppTimeTracker {
  private long dbId = 0;
  public long lastUpdate;

  @Override
  public void startTimer(Context context) {
    if (context == null) {
      return;
    }
    SharedPreferences preferences = context.getSharedPreferences("article_local", Context.MODE_PRIVATE);
    // These are two separate edit and apply calls. The user id is read at call time, so a user
    // switch between a save and a load reads different keys.
    preferences.edit().putLong("new_feedback_DB_ID" + AccountDataManager.getInstance().getUserId(), dbId).apply();
    preferences.edit().putLong("feedback_last_udpate" + AccountDataManager.getInstance().getUserId(), lastUpdate).apply();
  }

  @Override
  public void stopTimer(Context context) {
    if (context == null) {
      return;
    }
    SharedPreferences preferences = context.getSharedPreferences("article_local", Context.MODE_PRIVATE);
    dbId = preferences.getLong("new_feedback_DB_ID" + AccountDataManager.getInstance().getUserId(), 0);
    lastUpdate = preferences.getLong("feedback_last_udpate" + AccountDataManager.getInstance().getUserId(), 0);
  }

  @Override
  public void startTimerAt(Context context, long duration) {
    // Stores duration as dbId and then persists both fields, so getElapsedTime returns that
    // duration afterwards.
    dbId = duration;
    startTimer(context);
  }

  @Override
  public long getSavedDuration() {
    return lastUpdate;
  }

  @Override
  public void setElapsedTime(long elapsedTime) {
    lastUpdate = elapsedTime;
  }

  @Override
  public long getElapsedTime() {
    return dbId;
  }
}
