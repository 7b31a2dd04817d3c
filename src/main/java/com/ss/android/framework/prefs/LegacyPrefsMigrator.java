/*
 * Moves values out of the old per-model SharedPreferences files into app_setting when prepare
 * runs. Each file in modelPrefNames is read whole, and every entry is copied unless ruleMap holds
 * its key with a mode other than 3, in which case it is dropped. After each file, app_setting is
 * committed and the old file is cleared. Once all files are done, the current
 * HostConfig.apiVersion is saved as the lite migration version. isReady always returns false.
 */
package com.ss.android.framework.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.lifecycle.LifecycleHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 将旧 model 的 SharedPreferences 中的值迁移到 app_setting，并清空旧文件
 */
public class LegacyPrefsMigrator implements LifecycleHandler {

    /**
     * Files are processed in this list order, which decides which value wins when the same key
     * sits in more than one file.
     */
    private static List<String> modelPrefNames = new ArrayList<>();
    static {
        // 所有旧 model 的 SharedPreferences 名
        modelPrefNames.add("push_model");
        modelPrefNames.add("badge_model");
        modelPrefNames.add("deeplink_model");
        modelPrefNames.add("comment_model");
        modelPrefNames.add("Jobs");
        modelPrefNames.add("detail_model");
        modelPrefNames.add("guide_model");
        modelPrefNames.add("account_model");
        modelPrefNames.add("report_model");
        modelPrefNames.add("app_config_model");
        modelPrefNames.add("global_config_model");
        modelPrefNames.add("net_model");
        modelPrefNames.add("setting_model");
        modelPrefNames.add("category_model");
        modelPrefNames.add("feed_model");
        modelPrefNames.add("location_model");
        modelPrefNames.add("search_model");
        modelPrefNames.add("feedback_model");
        modelPrefNames.add("instant_view_model");
        modelPrefNames.add("locale_model");
        modelPrefNames.add("app_local_setting_model");
        modelPrefNames.add("app_model");
        modelPrefNames.add("video_model");
        modelPrefNames.add("splash_model");
    }

    /**
     * Rules are keyed by preference key, and a key with no rule is copied as is.
     * show_category_scroll_animation is put twice; a HashMap keeps the later put, so its rule is
     * the guide_model one with mode 2.
     */
    static private Map<String, MigrationRule> ruleMap = new HashMap<>();
    static {
        ruleMap.put("push_detail_back_strategy", new MigrationRule("push_model"));
        ruleMap.put("package_install_check_list", new MigrationRule("net_model"));
        ruleMap.put("net_sdk_type", new MigrationRule("net_model"));
        ruleMap.put("show_category_scroll_animation", new MigrationRule("badge_model", 2));
        ruleMap.put("font_size_pref", new MigrationRule("setting_model", 3));
        ruleMap.put("ui_style_title_bar", new MigrationRule("feed_model", 2));
        ruleMap.put("feed_refresh_tip_display", new MigrationRule("feed_model", 3));
        ruleMap.put("water_fall_show_view_count", new MigrationRule("feed_model", 2));
        ruleMap.put("ui_style_feed_last_read", new MigrationRule("feed_model", 2));
        ruleMap.put("stream_title_lines_strategy", new MigrationRule("feed_model", 2));
        ruleMap.put("ui_style_bottom_tab", new MigrationRule("feed_model", 2));
        ruleMap.put("comment_login_label", new MigrationRule("comment_model", 3));
        ruleMap.put("last_upload_token_time", new MigrationRule("Jobs"));
        ruleMap.put("gcm_wake_job_interval_changed", new MigrationRule("Jobs"));
        ruleMap.put("gcm_wake_job_interval", new MigrationRule("Jobs"));
        ruleMap.put("did_show_bottom_tab_refresh_tip", new MigrationRule("guide_model"));
        ruleMap.put("show_category_scroll_animation", new MigrationRule("guide_model", 2));
        ruleMap.put("https_retry_http", new MigrationRule("app_config_model"));
        ruleMap.put("https_retry_http_domains", new MigrationRule("app_config_model"));
        ruleMap.put("locale", new MigrationRule("locale_model"));
        ruleMap.put("version_code", new MigrationRule("app_model", 3));
        ruleMap.put("current_app_active_count", new MigrationRule("app_model", 2));
        ruleMap.put("last_shrink_db_time", new MigrationRule("app_local_setting_model"));
        ruleMap.put("is_first_gcm_token_send", new MigrationRule("app_local_setting_model"));
        ruleMap.put("did_report_deferred_app_link", new MigrationRule("app_local_setting_model"));
        ruleMap.put("is_first_stream_event", new MigrationRule("app_local_setting_model"));
        ruleMap.put("is_first_stream_request", new MigrationRule("app_local_setting_model"));
        ruleMap.put("splash_ad_time_gap", new MigrationRule("splash_model", 3));
    }

    @Override
    public void prepare(Context context) {
        // One editor collects the writes for all files, and each commit below writes what it holds
        // so far.
        SharedPreferences appSettings = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor appSettingsEditor = appSettings.edit();

        for (String prefName : modelPrefNames) {
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // getAll returns an empty map for a missing or empty file, so such a file only leads
            // to an empty commit and clear.
            Map<String, ?> all = sp.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String originKey = entry.getKey();
                // The rule is matched by key alone, whatever file the entry was read from.
                MigrationRule rule = ruleMap.get(originKey);
                // this key should migration
                if (rule != null) {
                    // mode 3: copy
                    if (rule.mode == 3) {
                        // For example, font_size_pref has mode 3, so it is copied into
                        // app_setting. ui_style_title_bar has mode 2, so it is skipped here and
                        // removed when the old file is cleared below.
                        putValue(appSettingsEditor, originKey, entry.getValue());
                    }
                    // else delete
                } else {
                    // not found, default will be copy to app_setting
                    putValue(appSettingsEditor, originKey, entry.getValue());
                }
            }
            // The values read so far are written to app_setting before each old file is cleared.
            appSettingsEditor.commit();
            // commit writes app_setting synchronously, while the old file is cleared with apply,
            // so the clearing may finish after prepare returns.
            sp.edit().clear().apply();
        }
        // After app_setting is written, the lite version is set to HostConfig.apiVersion, so
        // lastVersion no longer reads -1.
        // bump lite migration prefs version
        LiteMigrationPrefs.getInstance().setMigrationVersion(HostConfig.apiVersion);
    }

    /**
     * Writes one value under its key into the given editor without committing; the caller commits.
     * version_code is the only key renamed, so a version_code of 5 from app_model lands in
     * app_setting as last_version_code = 5.
     */
    public static void putValue(SharedPreferences.Editor editor, String galileoKey, Object value) {
        if ("version_code".equals(galileoKey)) {
            galileoKey = "last_version_code";
        }
        // Int, long, float, boolean, String and string set values are written. A null is
        // skipped, so it is lost when the old file is cleared.
        if (value instanceof Integer) {
            editor.putInt(galileoKey, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(galileoKey, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(galileoKey, (Float) value);
        } else if (value instanceof String) {
            editor.putString(galileoKey, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(galileoKey, (Boolean) value);
        } else if (value instanceof Set) {
            // A Set read from SharedPreferences holds only strings, so the cast to Set<String>
            // matches what getAll returns.
            editor.putStringSet(galileoKey, (Set<String>) value);
        }
    }

    @Override
    public boolean isReady(Context context) {
        // Returns false for every context, including after prepare has run.
        return false;
    }
}
