/*
 * Decides when to ask the user to turn on push notifications, and shows that prompt. A launch
 * counter stored in preferences and bumped by incrementLaunchCount feeds shouldShowPushDialog.
 * That method returns true only on the first, fourth and tenth launch, and only while a stored
 * flag says push has not yet been found on. showPushDialog builds the alert, and its positive
 * button reports the enabled status and shows a toast. Both the check and the button read a
 * BuzzMineConfig parsed as JSON from the AppLog legacy user-agent string.
 */
package com.ss.android.application.pushsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.bytedance.i18n.business.framework.push.service.PushService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ss.android.application.app.alert.AlertBuilder;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.mine.BuzzMineConfig;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class PushSettingDialogHelper {
    private PushSettingPrefs prefs = new PushSettingPrefs();

    /**
     * Must run before shouldShowPushDialog on each launch; the counter starts at 0, so the first
     * launch is seen as 1.
     */
    public void incrementLaunchCount() {
        prefs.launchCount.setIntValue(prefs.launchCount.getIntValue() + 1);
    }

    // ask for push setting only at specific launches
    public boolean shouldShowPushDialog(Context ctx) {
        // Once this flag is set, the dialog never shows again, because nothing shown here clears
        // it.
        if (prefs.everOpenedSwitch.getBooleanValue()) {
            return false;
        }
        PushService service = ServiceManager.getServiceOrNull(PushService.class);
        // Push that is already on sets the flag, so later launches return early at the first
        // check.
        if (service.isAppPushEnable()) {
            prefs.everOpenedSwitch.setBooleanValue(true);
            return false;
        }
        BuzzMineConfig config = loadMineSettings(ctx);
        // A null config, from a missing or malformed string, falls through to the launch-count
        // test.
        if (config != null && config.enable_settings) {
            prefs.everOpenedSwitch.setBooleanValue(true);
            return false;
        }

        int launchCount = prefs.launchCount.getIntValue();
        // Traced from 0: after increments the count goes 1 (show), 2 and 3 (no), 4 (show), 5 to 9
        // (no), 10 (show), and above 10 it never shows.
        return launchCount == 1 || launchCount == 4 || launchCount == 10;
    }

    public boolean showPushDialog(Context ctx) {
        final Context binded = ctx;
        new AlertBuilder(ctx)
                .setCancelable(false, true)
                .setIconType(5)
                .setMessage(ctx.getString(R.string.push_setting_dialog_title))
                .setTitle(ctx.getString(R.string.push_setting_dialog_message))
                .setNegativeButton(ctx.getString(R.string.later), (dialog1, i) -> dismissDialog(dialog1, i))
                .setPositiveButton(ctx.getString(R.string.turn_on),
                        (dialog1, i) -> onTurnOnClicked(binded, dialog1, i)
                )
                .build()
                .show();
        // The return value is always true and does not depend on the user's choice.
        return true;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onTurnOnClicked(Context ctx, DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        BuzzMineConfig config = loadMineSettings(ctx);
        // When the config already enables settings, the push service call and the statistic event
        // are skipped; the toast below shows in both cases.
        if (config == null || !config.enable_settings) {
            PushService service = ServiceManager.getServiceOrNull(PushService.class);
            service.notifyPushStatusChanged(true);

            AppEvents.NotificationStatusChangeEvent event = new AppEvents.NotificationStatusChangeEvent();
            // Status 1 with the View value "Alert Dialog" marks the change as made from this
            // prompt.
            event.mNotificaionStatus = 1;
            Map eventParams = new HashMap<>();
            eventParams.put("View", "Alert Dialog");
            event.combineMap(eventParams);
            StatisticSender.sendEvent(ctx, event);
        }
        ToastUtils.showToast(R.string.done, Toast.LENGTH_SHORT);
    }

    /**
     * Both values persist under the "push_setting_dialog" preference name; the counter defaults to
     * 0 and the flag defaults to false.
     */
    static class PushSettingPrefs extends PrefStore {
        PrefStore.IntPref launchCount = new PrefStore.IntPref("app_launch_count", 0);
        PrefStore.BooleanPref everOpenedSwitch = new PrefStore.BooleanPref("ever_opened_switch", false);

        /**
         * Version 0 with an empty onMigrate means stored values are never transformed.
         */
        @Override
        protected int getMigrationVersion() {
            return 0;
        }

        @Override
        protected void onMigrate(int oldVersion) {
        }

        @Override
        protected String getPrefName() {
            return "push_setting_dialog";
        }
    }

    /**
     * Returns null when the AppLog instance or its string is missing or the JSON does not parse;
     * both callers treat null as settings not enabled.
     */
    private BuzzMineConfig loadMineSettings(Context ctx) {
        AppLog log = AppLog.getInstance(ctx);
        if (log != null) {
            String settings = log.getLegacyUserAgent();
            if (settings != null) {
                try {
                    Gson gson = new Gson();
                    return gson.fromJson(settings, BuzzMineConfig.class);
                } catch (JsonSyntaxException e) {
                    return null;
                }
            }
        }
        return null;
    }

}
