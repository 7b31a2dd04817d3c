/*
 * Starts the video download service after network and permission checks, showing dialogs where
 * needed. startDownload first validates the activity. With no network it shows an information
 * dialog and stops. On a non-WiFi network it asks the user, at most until one confirmation per
 * process, and logs both the dialog's display and the choice. Otherwise it goes straight to
 * startDownloadService. That method requests permission 5 if it is missing, then starts and binds
 * VideoDownloadService, or on denial logs a failure event and posts a DownloadCancelEvent.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;

import com.ss.android.article.mynews.br.R;
import com.ss.android.bean.playback.DownloadCancelEvent;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.dialog.CommonDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VideoDownloadHelper {
    /**
     * Process-wide flag: it becomes false once the user confirms a non-WiFi download, so later
     * downloads on that connection skip the dialog until the process restarts. Declining leaves it
     * true.
     */
    public static boolean shouldAskNetwork = true;

    public static void startDownload(final Activity activity, final ServiceConnection serviceConnection) {
        // A null argument or a finishing activity ends the call silently, with no dialog and no
        // event.
        if (activity == null || serviceConnection == null || activity.isFinishing()) {
            return;
        }
        // With no connection no download starts; the dialog's only button just dismisses it. An
        // exception while showing the dialog is printed and swallowed.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            try {
                VideoDownloadHelper.createNoWifiDialog(activity, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).show();
                return;
            }
            catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
        // Reached only with a connection: non-WiFi with shouldAskNetwork set shows the dialog,
        // while WiFi or an earlier confirmation falls through to a direct start.
        if (NetworkUtils.getNetworkType(activity) != NetworkUtils.NetworkType.WIFI && shouldAskNetwork) {
            try {
                VideoDownloadHelper.createDownloadDialog(activity, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        // The activity may have finished while the dialog was open; then neither
                        // the service start nor the click event happens.
                        if (activity.isFinishing()) {
                            return;
                        }
                        VideoDownloadHelper.startDownloadService(activity, serviceConnection);
                        EventUtils.AlertClickEvent alertClickEvent = new EventUtils.AlertClickEvent();
                        alertClickEvent.mAlertId = "non_wifi_download_window";
                        alertClickEvent.choose = "yes";
                        StatisticSender.sendEvent(activity, alertClickEvent);
                        shouldAskNetwork = false;
                    }
                }, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        if (activity.isFinishing()) {
                            return;
                        }
                        EventUtils.AlertClickEvent alertClickEvent = new EventUtils.AlertClickEvent();
                        alertClickEvent.mAlertId = "non_wifi_download_window";
                        alertClickEvent.choose = "no";
                        StatisticSender.sendEvent(activity, alertClickEvent);
                        // Declining posts a DownloadCancelEvent tagged "4g_deny" and leaves
                        // shouldAskNetwork unchanged, so the next download asks again.
                        EventBus.getDefault().post(new DownloadCancelEvent("4g_deny"));
                    }
                }).show();
                // The show event is sent only after show() returns, so a failed show skips it.
                EventUtils.AlertShowEvent alertShowEvent = new EventUtils.AlertShowEvent();
                alertShowEvent.mAlertId = "non_wifi_download_window";
                StatisticSender.sendEvent(activity, alertShowEvent);
                return;
            }
            catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
        VideoDownloadHelper.startDownloadService(activity, serviceConnection);
    }

    /**
     * Starting the service as well as binding it with flag 1 (BIND_AUTO_CREATE) keeps it running
     * after the connection is unbound. The same start-and-bind happens either directly or later in
     * onGranted.
     */
    static void startDownloadService(final Activity activity, final ServiceConnection serviceConnection) {
        if (activity == null || serviceConnection == null) {
            return;
        }
        final Context appContext = activity.getApplicationContext();
        // With permission 5 missing, the start is deferred to the callback and this method returns
        // right after the request, so the caller cannot tell which path ran.
        if (!PermissionHelper.hasPermissions(5)) {
            PermissionHelper.requestPermissions(activity, new PermissionCallback(){

                @Override
                public void onGranted() {
                    Intent intent = new Intent(activity, VideoDownloadService.class);
                    activity.startService(intent);
                    activity.bindService(intent, serviceConnection, 1);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    // Denial records a failure event with the result, network access type and
                    // reason "permission_deny", then posts the matching cancel event.
                    BuzzEvents.RtDownloadResult downloadResult = new BuzzEvents.RtDownloadResult(new EventParamHelper(this.getClass().getName()));
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("result", "fail");
                    params.put("network", NetworkUtils.getNetworkAccessType(appContext));
                    params.put("fail_result", "permission_deny");
                    downloadResult.combineMapV3(params);
                    StatisticSender.sendEvent(appContext, downloadResult);
                    EventBus.getDefault().post(new DownloadCancelEvent("permission_deny"));
                }
            }, new int[]{5});
            return;
        }
        Intent intent = new Intent(activity, VideoDownloadService.class);
        activity.startService(intent);
        activity.bindService(intent, serviceConnection, 1);
    }

    /**
     * The download listener goes on the positive button and the cancel listener on the negative
     * one.
     */
    private static Dialog createDownloadDialog(Context context, DialogInterface.OnClickListener downloadListener, DialogInterface.OnClickListener cancelListener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(context.getString(R.string.video_download_dialog_title));
        builder.setMessage(context.getString(R.string.video_download_dialog_content));
        builder.setNegativeButton(context.getResources().getText(R.string.cancel), cancelListener);
        builder.setPositiveButton(context.getResources().getText(R.string.video_download_download), downloadListener);
        builder.setCancelable(true);
        return builder.create();
    }

    /**
     * A single neutral confirm button; callers pass a listener that typically just dismisses the
     * dialog.
     */
    public static Dialog createNoWifiDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(context.getString(R.string.video_download_dialog_title));
        builder.setMessage(context.getString(R.string.video_download_tip_under_no_connenction));
        builder.setNeutralButton(context.getResources().getText(R.string.confirm), onClickListener);
        builder.setCancelable(true);
        return builder.create();
    }

}
