/*
 * Shows a push notification as an alert dialog over the app's current activity. showNotify moves
 * to the main thread through an RxJava Observable, lets the guide callback veto the dialog, builds
 * it with buildDialog, hands it to the callback and then shows it and reports the display. The
 * cancel button records a deletion and the confirm button launches the notification's intent.
 * Title and message pass through the JsonUtils service before being set.
 */
package com.ss.android.application.app.notify.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bytedance.i18n.business.framework.push.service.JsonUtils;
import com.bytedance.i18n.business.guide.service.GuideCallback;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.notify.statistic.NotifyStatistics;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.uilib.utils.ViewUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NotifyDialogHelper {


    private NotifyDialogHelper(){}

    /**
     * Returns true as soon as the main-thread work is subscribed, so true does not mean a dialog
     * appeared: no current activity, an intercepting guide callback or an error inside the action
     * all end quietly. Only an exception while subscribing gives false.
     */
    public static boolean showNotify(final String title, final String message, final Intent intent) {
        try {
            // A single item is emitted only so that the action runs on the main thread, where the
            // dialog is built and shown.
            Observable.just(null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // The subscription has no error handler, so every failure from here on is
                    // reported and swallowed instead of escaping the action.
                    try {
                        final AppData appData = AppData.getInstance();
                        final Activity activity = appData.getCurrentActivity();
                        if (activity != null) {
                            GuideCallback guideCallback = appData.getGuideCallback();
                            if (guideCallback.shouldIntercept()) {
                                return;
                            }
                            Dialog pushDialog = buildDialog(activity, title, message, intent);
                            // The callback receives the dialog before show() is called.
                            guideCallback.onDialogShow(pushDialog);
                            pushDialog.show();
                            NotifyStatistics.reportAlertShow(activity.getApplicationContext(),intent);
                        }
                    } catch (Throwable t) {
                        ThrowableReporter.reportThrowable(t);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Builds the dialog but leaves showing it to the caller. The negative button only records a
     * deletion for the intent. The positive button starts the intent, and if that fails the
     * exception is printed and dropped, so the dialog still closes as an alert button normally
     * does.
     */
    @SuppressWarnings("WeakerAccess")
    static Dialog buildDialog(final Activity activity, final String title, final String message, final Intent intent) {

        androidx.appcompat.app.AlertDialog.Builder builder = ViewUtils.createAlertDialogBuilder(activity);
        builder.setTitle(ServiceManager.getServiceOrNull(JsonUtils.class).resolveString(title));
        builder.setMessage(ServiceManager.getServiceOrNull(JsonUtils.class).resolveString(message));
        builder.setNegativeButton(R.string.notify_window_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NotifyStatistics.onNotifyDelete(activity,intent);
            }
        });
        builder.setPositiveButton(R.string.notify_window_show, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return builder.create();
    }
}
