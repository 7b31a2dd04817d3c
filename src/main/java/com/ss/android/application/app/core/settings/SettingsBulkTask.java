/*
 * Runs a subclass's applyBulk inside one PrefStore bulk edit and reports any Throwable through
 * ThrowableReporter, so a failing settings payload does not propagate to the caller of
 * applySettings.
 */
package com.ss.android.application.app.core.settings;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.framework.statistic.ThrowableReporter;

public abstract class SettingsBulkTask extends PrefStore {
  public void applySettings(final AppSettings settings) {
    try {
      bulk(new PrefStore.BulkEditAction() {
        @Override
        public void run(PrefStore.BulkEditor bulkEditor) {
          applyBulk(settings, bulkEditor);
        }
      });
    } catch (Throwable t) {
      ThrowableReporter.reportThrowable(t);
    }
  }

  public abstract void applyBulk(AppSettings settings, BulkEditor bulkEditor);
}
