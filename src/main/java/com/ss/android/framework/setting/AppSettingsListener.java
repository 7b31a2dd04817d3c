package com.ss.android.framework.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Loads and saves the settings that another module keeps in AppSettings' file ("app_setting"):
 * onLoad runs before AppSettings reads its own fields, onSave writes into the editor that
 * AppSettings then commits with its own.
 */
public interface AppSettingsListener {
    void onLoad(Context context);

    void onSave(SharedPreferences.Editor editor);
}
