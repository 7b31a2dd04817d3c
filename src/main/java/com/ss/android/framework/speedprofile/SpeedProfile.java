/*
 * Waits for the app's runtime profile file to change, then runs the package manager shell command
 * to recompile the package with the speed-profile filter. It reports the exit code and elapsed
 * time to a callback and to MonitorUtils. start must run first to set the package, the profile
 * path and the callback. The watcher compiles once and then stops. All state is held in static
 * fields shared by every caller.
 */
package com.ss.android.framework.speedprofile;

import android.os.Build;
import android.os.FileObserver;
import android.util.Log;

import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.i18n.business.framework.legacy.service.preload.PreloadCallback;

import java.io.IOException;

import org.json.JSONObject;

public class SpeedProfile {
    static String packageName = "com.ss.android.article.topbuzzvideo";
    private static String profilePath = "/data/misc/profiles/cur/0/" + packageName + "/primary.prof";
    private static PreloadCallback callback = null;
    static ProfileWatcher observer = null;

    private static class ProfileWatcher extends FileObserver {

        public ProfileWatcher(String path) {
            super(path);
        }

        @Override
        public void onEvent(int event, String path) {
            // Only a bare MODIFY event matches. Clearing observer before compiling makes any later
            // event skip the compile; this runs on the thread FileObserver delivers events on, not
            // the caller of start.
            if (event == FileObserver.MODIFY) {
                if (observer != null) {
                    observer.stopWatching();
                    observer = null;
                    compile(packageName);
                }
            }
        }
    }

    public static int compile(String apkcode) {

        int ret = -1;
        // Compilation runs only from Android N through P inclusive. Other versions return -1
        // without calling the callback or reporting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return ret;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return ret;
        }

        String cmd = "cmd package compile -m speed-profile -f ";
        String cmdExec = cmd + apkcode;
        long start = System.currentTimeMillis();
        try {
            ret = execCommand(cmdExec);
        } catch (IOException e) {
            Log.w("TTBoostSpeedProfile", "Fail execOptCommand");
            return ret;
        } finally {
            long duration = System.currentTimeMillis() - start;
            if (callback != null) {
                callback.onUpdate(ret, duration);
            }
            reportResult(ret, duration);
        }
        return ret;
    }


    private static int execCommand(String command) throws IOException {
        // start the command running
        String[] cmd = { "sh", "-c", command };
        // Blocks until the process exits; an interrupt yields -1.
        Process process = Runtime.getRuntime().exec(command );
        // hang on until command is finished
        try
        {
            process.waitFor();
            return process.exitValue();

        }
        catch (InterruptedException e)
        {
            System.err.println(e);
        }
        return -1;
    }

    private static void reportResult(int ret, long duration) {
        JSONObject metric = new JSONObject();
        try {
            // The result code is part of the key. For example, ret 0 gives the key
            // speed-profile-ret 0 with the value 0.
            metric.put("speed-profile-ret " + ret, 0);
            metric.put("speed-profile-duration ", duration);
        } catch (Exception e) {
            //ignore
        }
        MonitorUtils.monitorEvent("speed_profile_ret", metric, null);
    }


    public static void start(String packageName, PreloadCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        SpeedProfile.packageName = packageName;
        // The profile path is rebuilt from the new package name, replacing the default path.
        profilePath = "/data/misc/profiles/cur/0/" + packageName + "/primary.prof";
        observer = new ProfileWatcher(profilePath);
        observer.startWatching();
        SpeedProfile.callback = callback;
    }
}
