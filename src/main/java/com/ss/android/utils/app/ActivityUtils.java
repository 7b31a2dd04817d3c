package com.ss.android.utils.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.ss.android.application.article.share.base.ShareSettings;
import com.ss.android.utils.kit.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Helpers about activities, intents, urls, the device and the installed packages.
 */
public class ActivityUtils {

    private static final String TAG = "ActivityUtils";

    // ---- intents

    /** Runs the app's launch task: a broadcast of the given action inside this package; nothing when none is set. */
    public static void runLaunchTask(Context context, String action) {
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** The launcher intent of the package, or null when it has none. */
    public static Intent getLaunchIntent(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos != null && !infos.isEmpty() && infos.get(0).activityInfo != null) {
            intent.setClassName(packageName, infos.get(0).activityInfo.name);
            intent.setPackage(null);
            return intent;
        }
        return pm.getLaunchIntentForPackage(packageName);
    }

    public static Intent buildIntent(Context context, String packageName) {
        return getLaunchIntent(context, packageName);
    }

    public static Intent buildLaunchIntent(Context context, String packageName) {
        return getLaunchIntent(context, packageName);
    }

    public static Intent getMainIntent(Context context, String packageName) {
        return getLaunchIntent(context, packageName);
    }

    public static Intent getHomeIntent(Context context, String packageName) {
        return getLaunchIntent(context, packageName);
    }

    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        return getLaunchIntent(context, packageName);
    }

    /** Starts the intent with the extras; from a context that is no activity, in a new task. */
    public static void startActivity(Context context, Intent intent, Bundle extras) {
        if (context == null || intent == null) {
            return;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Whether an installed activity (of the package, when given) takes the intent. */
    public static boolean isIntentAvailable(Context context, Intent intent, String packageName) {
        if (context == null || intent == null) {
            return false;
        }
        Intent query = new Intent(intent);
        if (!TextUtils.isEmpty(packageName)) {
            query.setPackage(packageName);
        }
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(query, 0);
        return infos != null && !infos.isEmpty();
    }

    /** Whether the activity that the intent names heads or tops one of the app's tasks. */
    public static boolean isActivityRunning(Context context, Intent intent) {
        if (context == null || intent == null || intent.getComponent() == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (intent.getComponent().equals(info.baseActivity)
                    || intent.getComponent().equals(info.topActivity)) {
                return true;
            }
        }
        return false;
    }

    /** The app's own recent tasks, at most [maxNum], newest first. */
    @SuppressWarnings("deprecation")
    public static List<ActivityManager.RecentTaskInfo> getRecentTasks(ActivityManager am, int maxNum,
            int flags) {
        if (am == null) {
            return Collections.emptyList();
        }
        return am.getRecentTasks(maxNum, flags);
    }

    /** Opens the url in the package's app, else in any app that takes it. */
    public static void openUrl(Context context, String packageName, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!TextUtils.isEmpty(packageName) && isIntentAvailable(context, intent, packageName)) {
            intent.setPackage(packageName);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.w(TAG, "openUrl " + url, e);
        }
    }

    /** Runs a dialog button's action, a url that an app (often this one) opens. */
    public static void handleAction(Context context, String eventName, String action) {
        Logger.d(TAG, "handleAction " + eventName + ": " + action);
        openUrl(context, null, action);
    }

    // ---- the app store

    public static void openMarketPage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            openUrl(context, null, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /** The store's page of this app. */
    public static void openMarket(Context context) {
        if (context != null) {
            openMarketPage(context, context.getPackageName());
        }
    }

    public static void openAppStore(Context context) {
        openMarket(context);
    }

    public static void openUpdateUrl(Activity activity) {
        openMarket(activity);
    }

    // ---- activities and dialogs

    private static Activity activityOf(Object context) {
        Object c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Null, or an activity (behind the context) that is finishing or destroyed. */
    public static boolean isDestroyed(Object context) {
        if (context == null) {
            return true;
        }
        Activity activity = activityOf(context);
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    public static boolean isContextDead(Context context) {
        return isDestroyed(context);
    }

    public static boolean isContextInvalid(Context context) {
        return isDestroyed(context);
    }

    /** Checks of a context's activity. */
    public static class Checker {
        public static boolean isFinishingOrDestroyed(Context context) {
            return isDestroyed(context);
        }
    }

    public static boolean isActivityFinishing(Activity activity) {
        return isDestroyed(activity);
    }

    public static void dismissSafely(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity owner = activityOf(dialog.getContext());
        if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            Logger.w(TAG, "dismiss", e);
        }
    }

    public static void dismissDialog(Dialog dialog) {
        dismissSafely(dialog);
    }

    /**
     * The input method manager keeps the last focused views of a window; those of the destroyed
     * activity are let go, so they do not hold it in memory.
     */
    public static void onActivityDestroyed(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[] {"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof android.view.View
                        && activityOf(((android.view.View) view).getContext()) == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // this Android keeps no such field
            }
        }
    }

    // ---- urls

    private static String schemeOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return scheme == null ? null : scheme.toLowerCase(Locale.US);
    }

    /** An http or https url. */
    public static boolean isHttpUrl(String url) {
        String scheme = schemeOf(url);
        return "http".equals(scheme) || "https".equals(scheme);
    }

    public static boolean isValidUrl(String url) {
        return isHttpUrl(url) && !TextUtils.isEmpty(Uri.parse(url.trim()).getHost());
    }

    public static boolean isWebUrl(String url) {
        return isValidUrl(url);
    }

    /** A web page that the app shows in its own browser. */
    public static boolean isAppUrl(String url) {
        return isHttpUrl(url);
    }

    /** A url that the web view loads itself, not handed to the app's router. */
    public static boolean shouldLoadInWebView(String url) {
        return isHttpUrl(url);
    }

    /** about:, javascript: and data: urls, which the web view handles alone. */
    public static boolean isSpecialUrl(String url) {
        String scheme = schemeOf(url);
        return "about".equals(scheme) || "javascript".equals(scheme) || "data".equals(scheme);
    }

    public static boolean isInsecureUrl(String url) {
        return "http".equals(schemeOf(url));
    }

    /** A page's static resources (pictures, styles, scripts, fonts), left out of the log. */
    public static boolean isFilteredUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.US);
        for (String ext : new String[] {".png", ".jpg", ".jpeg", ".gif", ".webp", ".svg", ".ico",
                ".css", ".js", ".woff", ".woff2", ".ttf"}) {
            if (path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** A landing page of an ad: its url says ad_landing_page=1. */
    public static boolean isAdLandingPageUrl(String url) {
        if (!isHttpUrl(url)) {
            return false;
        }
        try {
            return "1".equals(Uri.parse(url).getQueryParameter("ad_landing_page"));
        } catch (Exception e) {
            return false;
        }
    }

    /** The same page: equal but for the fragment and a trailing slash. */
    public static boolean isSameUrl(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return normalize(a).equals(normalize(b));
    }

    private static String normalize(String url) {
        String s = url.trim();
        int hash = s.indexOf('#');
        if (hash >= 0) {
            s = s.substring(0, hash);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    // ---- json

    /** A new object with the keys of both; those of [extra] win. Null parts add nothing. */
    public static JSONObject mergeJson(JSONObject base, JSONObject extra) {
        JSONObject result = new JSONObject();
        for (JSONObject part : new JSONObject[] {base, extra}) {
            if (part == null) {
                continue;
            }
            Iterator<String> keys = part.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    result.put(key, part.opt(key));
                } catch (JSONException ignored) {
                    // keys of a JSONObject are never null
                }
            }
        }
        return result;
    }

    /** As above, with [extra] as JSON text; text that is no JSON object adds nothing. */
    public static JSONObject mergeJson(JSONObject base, String extra) {
        JSONObject extraJson = null;
        if (!TextUtils.isEmpty(extra)) {
            try {
                extraJson = new JSONObject(extra);
            } catch (JSONException e) {
                Logger.w(TAG, "mergeJson: " + extra, e);
            }
        }
        return mergeJson(base, extraJson);
    }

    public static JSONObject mergeJsonString(JSONObject base, String extra) {
        return mergeJson(base, extra);
    }

    /** Puts the detail_source, when there is one, into the object (made when null). */
    public static JSONObject appendDetailSource(JSONObject json, String detailSource) {
        JSONObject result = json != null ? json : new JSONObject();
        if (!TextUtils.isEmpty(detailSource)) {
            try {
                result.put("detail_source", detailSource);
            } catch (JSONException ignored) {
                // the key is not null
            }
        }
        return result;
    }

    // ---- the device

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isMediaPlaying(Context context) {
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isMusicActive();
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /** Turns the screen on for the duration (ms), as a message arrives. */
    @SuppressWarnings("deprecation")
    @SuppressLint("WakelockTimeout")
    public static void wakeUpScreen(Context context, long durationMillis) {
        PowerManager pm = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null || durationMillis <= 0) {
            return;
        }
        try {
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
            lock.acquire(durationMillis);
        } catch (Exception e) {
            Logger.w(TAG, "wakeUpScreen", e);
        }
    }

    public static void lightUp(Context context, long durationMillis) {
        wakeUpScreen(context, durationMillis);
    }

    public static boolean isCharging(Context context) {
        if (context == null) {
            return false;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDeviceUdid(Context context) {
        return getAndroidId(context);
    }

    /** The network operator's code (MCC and MNC), empty without one. */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        return operator == null ? "" : operator;
    }

    /** Settings.Secure.LOCATION_MODE, or LOCATION_MODE_OFF when unknown. */
    @SuppressWarnings("deprecation")
    public static int getLocationMode(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Exception e) {
            return Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // ---- packages

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static PackageInfo ownPackage(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : ownPackage(context);
        return info == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = context == null ? null : ownPackage(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The channel that the build was made for: the UMENG_CHANNEL meta-data of the app. */
    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /** The installed APK of this app. */
    public static String getBaseApkPath(Context context) {
        return context == null ? null : context.getApplicationInfo().sourceDir;
    }

    /** The text that goes with the app's APK when it is shared: the server's share_apk_title, empty while none came. */
    public static String getApkShareText(Context context) {
        return ShareSettings.getInstance().shareApkTitle.getValue();
    }

    // ---- files

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes the files (and folders) inside the folder, but those named in [keepNames]. */
    public static void deleteDirFiles(String dirPath, Set<String> keepNames) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (keepNames != null && keepNames.contains(file.getName())) {
                continue;
            }
            deleteRecursively(file);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (!file.delete()) {
            Logger.d(TAG, "cannot delete " + file);
        }
    }

    /** The bytes of the files in the folder; with [topLevelOnly] false, of its sub-folders too. */
    public static long getDirSize(File dir, boolean topLevelOnly) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    size += file.length();
                } else if (!topLevelOnly) {
                    size += getDirSize(file, false);
                }
            }
        }
        return size;
    }

    /** Tells the media scanner of a new or changed file, so galleries show it. */
    @SuppressWarnings("deprecation")
    public static void notifyMediaScanner(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    public static void notifyFileUpdated(Context context, String path) {
        notifyMediaScanner(context, path);
    }
}
