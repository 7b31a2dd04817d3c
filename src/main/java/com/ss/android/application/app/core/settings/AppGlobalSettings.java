/*
 * Holds app-wide flags in the preference file app_global_setting_pref, with one instance created
 * lazily. Server settings arrive through applyBulk, which SettingsBulkTask runs inside a single
 * bulk edit. Three prefs are written through the BulkEditor, while server options and the
 * permanent-notification flags go straight onto AppData and never reach the editor.
 */
package com.ss.android.application.app.core.settings;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.article.opinion.OpinionDelayConfig;

public class AppGlobalSettings extends SettingsBulkTask {

  private static Lazy<AppGlobalSettings> instanceHolder = new Lazy<AppGlobalSettings>() {
    @Override
    protected AppGlobalSettings create() {
      return new AppGlobalSettings();
    }
  };
  public BooleanPref enableSpApplyOptimize = new BooleanPref("enable_sp_apply_optimize"
      , true);
  /**
   * The default is read from AppData when this instance is built. applyBulk never touches this
   * pref; only setNeedFetchFacebookDeeplink changes it.
   */
  public BooleanPref needFetchFacebookDeeplink =
      new BooleanPref("need_fetch_facebook_deeplink",
          AppData.getInstance().needFetchFacebookDeeplinkByDefault());


  public BooleanPref disableImpressionRelyOnEvent = new BooleanPref("disable_impression_rely_on_event_v1", false);

  /**
   * Stores an OpinionDelayConfig as JSON. The lazily built TypeToken gives Gson the type to parse
   * the value back into.
   */
  public GsonPref<OpinionDelayConfig> feedCellClickDelay = new GsonPref<OpinionDelayConfig>("feed_cell_single_click_delay"
      , new OpinionDelayConfig(), new Lazy<TypeToken<OpinionDelayConfig>>() {
    @Override
    protected TypeToken<OpinionDelayConfig> create() {
      return new TypeToken<OpinionDelayConfig>() {
      };
    }
  });

  public static AppGlobalSettings getInstance() {
    return instanceHolder.get();
  }

  @Override
  protected int getMigrationVersion() {
    return 0;
  }

  @Override
  protected String getPrefName() {
    return "app_global_setting_pref";
  }

  @Override
  protected void onMigrate(int version) {

  }

  @Override
  public void applyBulk(AppSettings settings, BulkEditor bulkEditor) {
    enableSpApplyOptimize.setBooleanValueInBulk(settings.mEnableSpApplyOptimize, bulkEditor);
    disableImpressionRelyOnEvent.setBooleanValueInBulk(settings.mDisableImpressionRelyOnEventV1, bulkEditor);
    feedCellClickDelay.setValueInBulk(settings.mFeedCellClickDelayEntity, bulkEditor);
    AppData.getInstance().applyServerOptions(settings.feedListActions, settings.articleReportOptions,
        settings.commentReportOptions, null);
    // Null means the server sent no value, so the AppData flag keeps its current value. Any
    // positive number turns it on, and zero or a negative number turns it off.
    if (settings.allowPermanentNotify != null) {
      AppData.getInstance().permanentNotifySupported = settings.allowPermanentNotify > 0;
    }
    if (settings.permanentNotifyEnable != null) {
      AppData.getInstance().permanentNotifyEnabled = settings.permanentNotifyEnable > 0;
    }
  }

  public boolean isNeedFetchFacebookDeeplink() {
    return needFetchFacebookDeeplink.getBooleanValue();
  }

  public void setNeedFetchFacebookDeeplink(boolean fetch) {
    needFetchFacebookDeeplink.setBooleanValue(fetch);
  }
}
