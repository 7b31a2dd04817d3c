/*
 * Persists AppLog settings in the app_log_v3_model preference store and implements PrefsManager on
 * top of them. Server payloads arrive through setSession, addObserver and removeObserver, and each
 * writes its fields in one bulk edit. The generic getters, such as getPrimary and getHandlers,
 * expose the underlying prefs to other services. A separate heartbeat counter tells shouldReport
 * when a report is due, and onReport resets it.
 */
package com.ss.android.framework.applog;

import com.bytedance.i18n.business.framework.legacy.service.appstate.EventConfig;
import com.bytedance.i18n.business.framework.legacy.service.appstate.LegacyConfig;
import com.bytedance.i18n.business.framework.legacy.service.appstate.PrefsManager;
import com.bytedance.i18n.business.framework.legacy.service.appstate.SessionPayload;
import com.bytedance.i18n.business.framework.legacy.service.appstate.UrlRulesConfig;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppData;
import com.ss.android.framework.prefs.PrefStore;

import java.util.ArrayList;
import java.util.List;

public class AppLogSettings extends PrefStore implements PrefsManager {
    @Deprecated
    public PrefStore.BooleanPref enableAppLogV3 = new PrefStore.BooleanPref("enable_app_log_v3", Boolean.FALSE);
    /**
     * Each Gson pref takes a TypeToken factory, so the generic list or config type is still known
     * when the stored JSON is parsed.
     */
    public PrefStore.GsonPref<List<String>> fbReadPermissions = new PrefStore.GsonPref<>("fb_read_permissions", new ArrayList<>(), new Lazy<TypeToken<List<String>>>() {
        @Override
        protected TypeToken<List<String>> create() {
            return new TypeToken<List<String>>() {
            };
        }
    });
    public PrefStore.GsonPref<UrlRulesConfig> httpEventConfig = new PrefStore.GsonPref<>("http_event_config", null, new Lazy<TypeToken<UrlRulesConfig>>() {
        @Override
        protected TypeToken<UrlRulesConfig> create() {
            return new TypeToken<UrlRulesConfig>() {
            };
        }
    });
    public PrefStore.StringPref serverUserId = new PrefStore.StringPref("server_user_id", null);
    public PrefStore.StringPref amplitudeApiKey = new PrefStore.StringPref("amplitude_api_key", null);
    public PrefStore.StringPref uninstallSurveyUrl = new PrefStore.StringPref("uninstall_survey_url", null);
    /**
     * These are the defaults used before any server config arrives: a batch interval of 60 and a
     * launch setting of 0.
     */
    public PrefStore.LongPref batchEventInterval = new PrefStore.LongPref("batch_event_interval", 60L);
    public PrefStore.IntPref sendLaunchTimely = new PrefStore.IntPref("send_launch_timely", 0);
    public PrefStore.LongPref eventV1CacheCount = new PrefStore.LongPref("event_v1_cache_count", 0L);
    public PrefStore.StringPref appLogAbVersion = new PrefStore.StringPref("app_log_setting_ab_version", null);

    @Override
    public void setSession(final SessionPayload sessionPayload) {
        // One bulk edit writes all five fields together. AppData receives the survey url only
        // after the edit.
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor bulkEditor) {
                AppLogSettings.this.fbReadPermissions.setValueInBulk(sessionPayload.getItems(), bulkEditor);
                AppLogSettings.this.httpEventConfig.setValueInBulk(sessionPayload.getSource(), bulkEditor);
                AppLogSettings.this.amplitudeApiKey.setValueInBulk(sessionPayload.getTitle(), bulkEditor);
                AppLogSettings.this.uninstallSurveyUrl.setValueInBulk(sessionPayload.getUrl(), bulkEditor);
                AppLogSettings.this.appLogAbVersion.setValueInBulk(sessionPayload.getTag(), bulkEditor);
            }
        });
        AppData.getInstance().setUninstallSurveyUrl(sessionPayload.getUrl());
    }

    @Override
    public void addObserver(final EventConfig eventConfig) {
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor bulkEditor) {
                // These are the same EventConfig values that AppLogManager.registerListener pushes
                // into the statistic AppLog, since applyConfig passes one object to both.
                AppLogSettings.this.batchEventInterval.setValueInBulk(eventConfig.batchEventInterval, bulkEditor);
                AppLogSettings.this.sendLaunchTimely.setValueInBulk(eventConfig.sendLaunchTimely, bulkEditor);
            }
        });
    }

    @Override
    public void removeObserver(final LegacyConfig legacyConfig) {
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor bulkEditor) {
                // The legacy config's channel name is stored as the server user id, which
                // getPrimary exposes and AppLogManager.getChannel reads.
                AppLogSettings.this.serverUserId.setValueInBulk(legacyConfig.channelName, bulkEditor);
            }
        });
    }

    @Override
    protected String getPrefName() {
        return "app_log_v3_model";
    }

    @Override
    protected int getMigrationVersion() {
        // With version 0 and an empty onMigrate, no migration step ever runs.
        return 0;
    }

    @Override
    protected void onMigrate(int i) {
    }

    @Override
    public void onReport() {
        // Sets the heartbeat count back to 0 after a report, so shouldReport turns false again for
        // any positive threshold.
        setEventV1Count(0);
    }

    @Override
    public synchronized void onHeartBeat() {
        // The method is synchronized, so the read and the write of the increment act as one step.
        // For example, two threads calling at count 4 end at 6, not 5.
        setEventV1Count(getEventV1Count() + 1);
    }

    public synchronized long getEventV1Count() {
        return this.eventV1CacheCount.getLongValue();
    }

    private synchronized void setEventV1Count(long count) {
        this.eventV1CacheCount.setValue(Long.valueOf(count));
    }

    @Override
    public boolean shouldReport(int i) {
        // After three heartbeats, shouldReport(3) is true and shouldReport(4) is false.
        return getEventV1Count() >= i;
    }

    @Override
    public PrefStore.StringPref getConfig() {
        return this.appLogAbVersion;
    }

    @Override
    public PrefStore.GsonPref<List<String>> getOptions() {
        return this.fbReadPermissions;
    }

    @Override
    public PrefStore.GsonPref<UrlRulesConfig> getHandlers() {
        return this.httpEventConfig;
    }

    /**
     * getPrimary and getSecondary return the server user id and the uninstall survey url, which
     * AppLogManager reads as its channel and device id.
     */
    @Override
    public PrefStore.StringPref getPrimary() {
        return this.serverUserId;
    }

    @Override
    public PrefStore.StringPref getSecondary() {
        return this.uninstallSurveyUrl;
    }

    @Override
    public PrefStore.LongPref getRepository() {
        return this.batchEventInterval;
    }

    @Override
    public PrefStore.IntPref getCache() {
        return this.sendLaunchTimely;
    }
}
