/*
 * Installs secondary dex files on devices below Lollipop and returns at once on Lollipop and
 * later. In the main process, when the stored "multidex_load_last_version_code" is not -1,
 * loadInNewProcess does one of two things. If the app's task is on top, it starts a looper thread
 * that launches MultiDexExecuteActivity with a Messenger and blocks the caller on the shared lock
 * until the handler reports back. Otherwise it starts MutiDexJobDispatchService and exits the
 * process. Afterwards MultiDex.install runs in every process except the multidex one, and a
 * success report stores -1 so later launches skip the reload.
 */
package com.ss.android.application.app.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.jalnelin.multidex.MultiDexExecuteActivity;
import com.jalnelin.multidex.MutiDexJobDispatchService;
import com.ss.android.utils.AppEnv;
import com.ss.android.utils.kit.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiDexInstaller {
    /**
     * Shared between the thread blocked in loadInNewProcess and the handler on MultiDexLoadThread
     * that releases it.
     */
    static final Object lock = new Object();
    static final AtomicBoolean messageReceived = new AtomicBoolean(false);

    public static void install(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (AppEnv.isMainProcess() && needsReload(context)) {
            loadInNewProcess(context);
        }
        if (!AppEnv.isMultiDexProcess()) {
            MultiDex.install(context);
        }
    }

    private static void loadInNewProcess(Context context) {
        Logger.debug("MultiDexInstaller", "loadMultiDexInNewProcess");
        if (isAppOnTop(context)) {
            Logger.debug("MultiDexInstaller", "正常启动");
            MultiDexLoadThread mMultiDexLoadThread = new MultiDexLoadThread(context);
            mMultiDexLoadThread.start();
            // Block until the dex activity reports back through the messenger
            synchronized (lock) {
                // The flag is checked under the lock that the handler notifies under, and again after
                // each wakeup, so a report that comes before wait() is not missed, and interrupts and
                // spurious wakeups keep waiting. Only the handler's message ends the loop.
                while (!messageReceived.get()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Ends Looper.loop so the helper thread's run returns.
            mMultiDexLoadThread.quit();
            return;
        }
        Logger.info("MultiDexInstaller", "后台Service启动");
        Intent intent = new Intent(context, MutiDexJobDispatchService.class);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
        // The current process ends here, so install never reaches MultiDex.install on this path.
        System.exit(0);
    }

    private static boolean isAppOnTop(Context context) {
        try {
            // Asks for at most one task, the most recent one; any error is printed and counts as
            // not on top.
            List<RunningTaskInfo> taskInfoList = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
            if (taskInfoList == null || taskInfoList.size() == 0) {
                return false;
            }
            Iterator<RunningTaskInfo> it = taskInfoList.iterator();
            while (it.hasNext()) {
                RunningTaskInfo taskInfo = it.next();
                Logger.debug("MultiDexInstaller", "info.numActivities = " + taskInfo.numActivities + " info.numRunning" + taskInfo.numRunning + " info.baseActivity = " + taskInfo.baseActivity);
                // True only when that task has activities and its top activity belongs to this
                // package.
                if (taskInfo != null && taskInfo.numActivities != 0 && taskInfo.topActivity != null && taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    private static boolean needsReload(Context context) {
        // A missing value reads as 0 and so asks for a reload; only the -1 written after a success
        // stops it.
        return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getInt("multidex_load_last_version_code", 0) != -1;
    }

    private static class MultiDexLoadThread extends Thread {
        private Handler handler;
        private Looper looper;
        Context context;

        MultiDexLoadThread(Context context) {
            super("networkWarningDialog");
            this.context = context;
        }

        @Override
        public void run() {
            super.run();
            // Prepared before the Handler is built, so the Handler binds to this thread's looper
            // and receives what the activity sends through the Messenger.
            Looper.prepare();
            this.looper = Looper.myLooper();
            this.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    int code = msg.what;
                    SharedPreferences settings = MultiDexLoadThread.this.context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = settings.edit();
                    // Only what == 1 records success. Any other code logs a failure but still sets
                    // the flag and notifies, so the waiting thread resumes either way and the
                    // reload is tried again next launch.
                    if (code != 1) {
                        Log.v("MultiDexInstaller", "Fail Message Received.");
                    } else {
                        Log.v("MultiDexInstaller", "Success Message Received. Record version code.");
                        edit.putInt("multidex_load_last_version_code", -1);
                        edit.apply();
                    }
                    MultiDexInstaller.messageReceived.set(true);
                    synchronized (MultiDexInstaller.lock) {
                        MultiDexInstaller.lock.notify();
                    }
                }
            };
            Log.v("MultiDexInstaller", "Starting activity MultiDexExecuteActivity.....");
            Messenger msgr = new Messenger(this.handler);
            Intent launchIntent = new Intent(this.context, MultiDexExecuteActivity.class);
            // NEW_TASK is needed when the context is not an Activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("DEX_MESSENGER", msgr);
            this.context.startActivity(launchIntent);
            // Blocks this thread until quit() is called from loadInNewProcess.
            Looper.loop();
        }

        void quit() {
            if (this.looper != null) {
                this.looper.quit();
            }
        }
    }
}
