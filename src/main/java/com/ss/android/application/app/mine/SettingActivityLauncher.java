/*
 * Static pass-through that forwards its context and both strings to BaseSettingActivity.start.
 */
package com.ss.android.application.app.mine;

import android.content.Context;

public class SettingActivityLauncher {

    public static void start(Context context, String modify_txt_id, String ss_type) {
        BaseSettingActivity.start(context, modify_txt_id, ss_type);
    }
}
