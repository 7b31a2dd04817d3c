/*
 * Ties update-check results and cache clearing to a page, and every UI entry point returns early
 * unless PageObserver says the page is alive. The TaskListener callbacks each dismiss any tracked
 * dialog first. onUpdate shows the update prompt, onBegin shows the no-update notice, and onStop
 * shows a toast; the first two show a network-error dialog instead when no network is available.
 * clearCacheAsync does its work on a ThreadPoolHelper thread, then sends message 0 through the
 * MessageHandler2. handleMsg turns that message into a toast and the ClearCacheListener callback.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.i18n.business.framework.legacy.service.callback.TaskListener;
import com.bytedance.i18n.business.framework.legacy.service.callback.UpdateInfo;
import com.bytedance.i18n.business.framework.legacy.service.uri.UriHandlerState;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.feedback.FeedbackServiceLocator;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.service.UgcCompileService;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.page.PageObserver;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;

import java.lang.ref.WeakReference;

/**
 *  处理检查更新/清除缓存的类
 */
public class MineActionHandler implements TaskListener,
        MessageHandler2.FragmentCallback {

    /**
     * Constructed with this object as its callback, so the messages clearCacheAsync sends arrive
     * in handleMsg.
     */
    final MessageHandler2 handler = new MessageHandler2(this);
    final Context context;
    private final AppData appInstance;
    final PageObserver page;
    private final ClearCacheListener callback;

    private WeakReference<AlertDialog> dialogRef = null;

    public interface ClearCacheListener {

        void onClearFinished();
    }

    public MineActionHandler(Context context, PageObserver pageObserver, ClearCacheListener callback) {
        this.context = context;
        this.appInstance = AppData.getInstance();
        this.page = pageObserver;
        this.callback = callback;

    }

    /** 反馈 */
    public static void sendFeedback(Context context, Boolean showOtherOption) {
        // showOtherOption is auto-unboxed into putBoolean, so a null argument throws
        // NullPointerException.
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_new_feedback", showOtherOption);
        bundle.putString("key_appkey", "YOUR_FEEDBACK_APP_KEY");
        bundle.putBoolean("my_option_only", true);

        FeedbackServiceLocator.getFeedbackService().openFeedback(context, bundle);
    }

    private void showUpdateDialog(final UpdateInfo info) {
        if (!page.isAlive()) {
            return;
        }
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context);
        builder.setMessage(info.message);
        builder.setTitle(info.title);
        // The button gets its real click handler in the OnShowListener below, once the button
        // exists. Because that handler replaces the default one, a click does not dismiss the
        // dialog by itself.
        builder.setPositiveButton(info.confirmTitle, null);
        if (!info.forceUpdate) {
            builder.setNegativeButton(info.cancelTitle, null);
        } else {
            // A forced update has no cancel button, cannot be cancelled and is never dismissed by
            // the confirm button, so it stays open after the store is opened.
            builder.setCancelable(false);
        }
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The store opens on every confirm click, whether or not the update is
                        // forced.
                        ActivityUtils.openAppStore(context);
                        if (!info.forceUpdate) {
                            if (!page.isAlive()) {
                                return;
                            }
                            dialog.dismiss();
                        }
                    }
                });
            }

        });

        dialog.show();
    }

    public void clearCacheAsync() {
        if (!page.isAlive()) {
            return;
        }
        new ThreadPoolHelper() {
            @Override
            public void run() {
                // Waiting is padded to at least 500 ms: if release took 120 ms, a full 500 ms
                // sleep follows for about 620 ms total. If release took 700 ms, there is no sleep.
                long startTime = System.currentTimeMillis();
                ServiceManager.getService(UriHandlerState.class).release();

                long endTime = System.currentTimeMillis();
                if (endTime - startTime < 500) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the clearing continues.
                        e.printStackTrace();
                    }
                }

                UgcCompileService service = ServiceManager.getService(UgcCompileService.class);
                // The UGC service may be absent, in which case only the URI handler state is
                // released.
                if (service != null) {
                    service.clearCache();
                }
                // Sent even if the page has died meanwhile; handleMsg checks liveness again before
                // touching the UI.
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    private void showNetworkError() {
        if (!page.isAlive()) {
            return;
        }
        ViewUtils.createDialogBuilder(context).setTitle(R.string.tip).setMessage(R.string.network_error)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    private void showNoUpdate() {
        if (!page.isAlive()) {
            return;
        }
        ViewUtils.createDialogBuilder(context).setTitle(R.string.tip).setMessage(R.string.no_update_version)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    private void dismissDialog() {
        if (!page.isAlive()) {
            return;
        }
        if (dialogRef != null) {
            ActivityUtils.dismissSafely(dialogRef.get());
        }
    }

    @Override
    public void onUpdate(UpdateInfo info) {
        if (!page.isAlive()) {
            return;
        }
        dismissDialog();
        // When NetworkUtils.isNetworkAvailable returns false, the network error dialog is shown instead of the
        // update prompt.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showNetworkError();
            return;
        }
        showUpdateDialog(info);
    }

    @Override
    public void onBegin() {
        if (!page.isAlive()) {
            return;
        }
        dismissDialog();
        // If the network is up, onBegin ends in the no-update notice.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showNetworkError();
            return;
        }
        showNoUpdate();
    }

    @Override
    public void onStop() {
        if (!page.isAlive()) {
            return;
        }
        dismissDialog();
        // onStop always ends in the network_error toast once the page is alive.
        ViewUtils.showToast(context, R.string.network_error);
    }

    @Override
    public void handleMsg(Message msg) {
        if (!page.isAlive()) {
            return;
        }
        // Only message 0 is handled; any other what value is ignored.
        switch (msg.what) {
            case 0:
                //清除缓存完成Toast
                ViewUtils.showToast(context, R.string.toast_finish_clear);
                if (callback != null) {
                    callback.onClearFinished();
                }
                break;
        }

    }

    public static String getGenderText(Context context) {
        // The stored gender id is 1-based. Id 1 gives index 0, the first array entry, while id 0
        // gives -1 and any id past the array's length also falls through to an empty string.
        int type = AppLocalSettings.getInstance().userGenderId.getValue() - 1;
        String[] opts = context.getResources().getStringArray(R.array.gender_array);
        if (type > -1 && type < opts.length) {
            return opts[type];
        } else {
            return "";
        }
    }
}
