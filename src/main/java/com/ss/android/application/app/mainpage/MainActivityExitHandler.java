/*
 * Runs the main activity's start and exit side effects as a page lifecycle listener registered by
 * init. The first onPageStart, unless an exit has begun, starts the background service and
 * refreshes account data. onBackPressed either finishes at once or needs a second press within two
 * seconds. Finishing stops the service, clears and saves app data, then calls the activity's
 * exitApp. exitApp here sets the exiting flag, which blocks later starts and update dialogs, and
 * on first launch it posts a kill sequence. release unregisters the listener and drops any posted
 * work.
 */
package com.ss.android.application.app.mainpage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.i18n.business.framework.legacy.service.callback.ResultCallback;
import com.bytedance.i18n.business.framework.legacy.service.callback.StatusListener;
import com.bytedance.i18n.business.framework.legacy.service.callback.UpdateInfo;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.lifecycle2.LifecycleCallback;
import com.bytedance.i18n.business.framework.legacy.service.uri.UriResolver;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.local.handle.LocalHandle;
import com.local.handle.ServiceLocator;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppFlags;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.feedback.FeedbackNavigator;
import com.ss.android.application.app.settings.AlertSettingStore;
import com.ss.android.application.detailcallback.ActionTarget;
import com.ss.android.application.social.account.business.model.UserInfoFetcher;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.page.LifecycleListener;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;

public class MainActivityExitHandler implements LifecycleListener {
    BottomTabMainActivity activity;
    /**
     * Set by exitApp and never cleared; once true, onPageStart skips startServices and
     * showUpdateDialog returns at once.
     */
    boolean exiting;
    /**
     * Makes startServices run at most once for this handler instance.
     */
    private boolean started;
    /**
     * Bound to the looper of the thread that creates this object; release removes everything
     * posted to it, including the kill runnable.
     */
    private final Handler handler = new Handler();
    /**
     * Time in milliseconds of the press that showed the exit tip; 0 means no press is waiting for
     * a second one.
     */
    private long lastBackPressTime = 0;

    public MainActivityExitHandler(BottomTabMainActivity activity) {
        this.activity = activity;
        this.started = false;
        this.exiting = false;
    }

    /** Follows the activity's page lifecycle from now on. */
    public void init() {
        activity.addLifecycleListener(this);
    }

    /** Stops following the activity and drops the pending exit work. */
    public void release() {
        activity.removeLifecycleListener(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageStart() {
        if (!started && !exiting) {
            started = true;
            startServices();
        }
    }

    public void exitApp() {
        exiting = true;
        if (AppFlags.isFirstLaunch) {
            // Posting defers the teardown until the current message finishes, and a release call
            // made first cancels it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    releaseResources();
                    sendKillBroadcast();
                    // Killing comes last because nothing after it runs in this process, so
                    // resources are released and the broadcast is sent first.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    public boolean onBackPressed() {
        // When AppFlags.isReady is set, one press finishes the app with no confirmation.
        if (AppFlags.isReady) {
            finishApp();
        } else if (AppData.getInstance().getTabMode() == 2) {
            // Every path returns false; in tab mode 2 a tab state containing 1 just ends the
            // method without any exit work.
            if (activity.getTabState().contains(1)) {
                return false;
            }
            // A second press within 2000 ms exits. For example, presses at 10000 and 11500 differ
            // by 1500, so the app finishes, while a press at 12500 would start a new window
            // instead. Resetting to 0 makes the next press begin fresh.
            if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                finishApp();
                lastBackPressTime = 0;
            } else {
                lastBackPressTime = System.currentTimeMillis();
                activity.refreshCurrentTab();
                // The toast is bottom-aligned and raised by the bottom_tab_height_for_toast
                // dimension.
                ToastUtils.showToast(0, null, R.string.back_pressed_continuous_tip_v2, null, Toast.LENGTH_SHORT, Gravity.BOTTOM, 0, activity.getResources().getDimensionPixelOffset(R.dimen.bottom_tab_height_for_toast));
            }
        } else {
            if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                finishApp();
                lastBackPressTime = 0;
            } else {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.showToast(R.string.back_pressed_continuous_tip, Toast.LENGTH_SHORT);
            }
        }
        return false;
    }

    private void startServices() {
        if (!(activity instanceof BottomTabMainActivity)) {
            checkUpdate();
        }
        // The service class comes from the ActionTarget service; a failure to start it is reported
        // and startup carries on.
        Intent intent = new Intent(activity, ServiceManager.getServiceOrNull(ActionTarget.class).getTargetClass());
        try {
            activity.startService(intent);
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }

        // Logged-in users always refresh account data. For logged-out users, the refresh flag
        // follows the rate setting, and the lifecycle callback starts with the application only on
        // this path.
        if (AccountDataManager.getInstance().isLogin()) {
            UserInfoFetcher.needRefresh = false;
            AccountDataManager.getInstance().refresh((Context) activity);
        } else {
            UserInfoFetcher.needRefresh = ServiceManager.getServiceOrNull(AlertSettingStore.class).isRateEnabled();
            if (UserInfoFetcher.needRefresh) {
                AccountDataManager.getInstance().refresh((Context) activity);
            }
            ServiceManager.getServiceOrNull(LifecycleCallback.class).startWith(BaseApplication.getInstance());
        }
    }


    /**
     * Called from the posted exit runnable before the process is killed; attaches the activity to
     * the local handle only when the feature flag is on and a handle exists.
     */
    void releaseResources() {
        AppContextHolder.clear();
        ServiceManager.getServiceOrNull(FeedbackNavigator.class).releaseFeedbackManager();
        AppLog.stop();
        ServiceManager.getServiceOrNull(UriResolver.class).dispose();

        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isEnabled()) {
            LocalHandle localHandle = ServiceLocator.getInstance().getLocalHandle();
            if (localHandle != null) {
                localHandle.attach(activity);
            }
        }
    }

    /**
     * Reverses startServices by stopping the same service class, then resets the action target and
     * clears session data.
     */
    private void stopServices() {
        Intent intent = new Intent(activity, ServiceManager.getServiceOrNull(ActionTarget.class).getTargetClass());
        try {
            activity.stopService(intent);
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }
        ServiceManager.getServiceOrNull(ActionTarget.class).reset();
        AppData.getInstance().clearSession();
        try {
            CookieSyncManager.getInstance().sync();
        } catch (Throwable t) {
            // a failed cookie sync is ignored
        }
        // Cache clearing and the state save still run when the cookie sync above throws, since
        // that failure is swallowed.
        AppData.getInstance().clearCache();
        AppData.getInstance().saveState();
    }

    /**
     * Shared exit path for back presses: stop services and persist state, ask AppData to relaunch
     * with the activity, then hand off to the activity's exitApp.
     */
    private void finishApp() {
        stopServices();
        AppData.getInstance().relaunch(activity);
        activity.exitApp();
    }

    /**
     * The intent names only an action and no component, so any receiver registered for that action
     * can get it.
     */
    void sendKillBroadcast() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.ss.android.article.news.killApplication");
        activity.sendBroadcast(intent);
    }

    /**
     * Does nothing when offline; otherwise asks the ResultCallback service for update status and
     * shows the dialog from onFinish whatever hasUpdate is.
     */
    public void checkUpdate() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        if (activity != null) {
            ServiceManager.getServiceOrNull(ResultCallback.class).onResult(new StatusListener() {
                @Override
                public void onFinish(final UpdateInfo info, boolean hasUpdate) {
                    showUpdateDialog(info);
                }

                @Override
                public void onStart() {
                }
            });
        }
    }

    void showUpdateDialog(final UpdateInfo info) {
        // Skipped once exiting is set, so no dialog opens over an activity that is shutting down.
        if (exiting) {
            return;
        }
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(activity);
        builder.setTitle(info.title);
        builder.setMessage(info.message);
        // The positive listener is null here and is set in onShow instead, which stops the button
        // from dismissing the dialog by default.
        builder.setPositiveButton(info.confirmTitle, null);
        // A forced update gets no cancel button and can't be cancelled with back or an outside
        // touch.
        if (!info.forceUpdate) {
            builder.setNegativeButton(info.cancelTitle, null);
        } else {
            builder.setCancelable(false);
        }
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(info.url)) {
                        }
                        ActivityUtils.openUpdateUrl(activity);

                        // Only a non-forced dialog closes after the click, so a forced one keeps
                        // the user at the update prompt.
                        if (!info.forceUpdate && !exiting) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Apart from onPageStart, the page lifecycle events need no work here.
     */
    @Override
    public void onPagePause() {

    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onPageStop() {

    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageCreate() {

    }
}
