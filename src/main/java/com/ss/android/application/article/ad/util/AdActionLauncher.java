/*
 * Opens the store details page for a package, or starts another app from a custom scheme URI or an
 * app link. Each method first asks the package manager which activities can handle the intent.
 * gotoGP prefers the store app's details activity and falls back to the web details page.
 * startAppWithAppLink skips every activity that also handles a plain http URI, as found by
 * getBrowserPackages, so a link opens only in a non-browser app. No state is kept between calls.
 */
package com.ss.android.application.article.ad.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

import com.ss.android.application.article.ad.gateway.AppLaunchHandler;

import java.util.ArrayList;
import java.util.List;

public class AdActionLauncher implements AppLaunchHandler {
    private static final String TAG = "AdActionLauncher";

    @Override
    public void gotoGP(Context context, String pkg) {
        if (context == null) {
            return;
        }
        boolean hasGp = false;
        String id = pkg;
        // An empty or null pkg falls back to this app's own package name, so the store page for
        // the running app is opened.
        if (StringUtils.isEmpty(pkg)) {
            id = context.getPackageName();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + id));
        // Lists every activity that can view the market URI. Only entries whose package is
        // com.android.vending are used below, and the first of them with a non-null launch intent
        // wins.
        List<ResolveInfo> resloveInfo = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resloveInfo) {
            if (!resolveInfo.activityInfo.packageName.equals("com.android.vending")) {
                continue;
            }

            // The store's launch intent only carries the launch. Its component is replaced with
            // the exact resolved activity and its data with the details URI, so the details page
            // opens rather than the store's home screen.
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(
                    "com.android.vending");
            if (launcher == null) {
                continue;
            }
            hasGp = true;
            launcher.setComponent(
                    new ComponentName(resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name));
            launcher.setData(Uri.parse("market://details?id=" + id));
            // On Android, starting an activity from a non-Activity context requires
            // FLAG_ACTIVITY_NEW_TASK. An Activity context keeps the launch in its own task.
            if (!(context instanceof Activity)) {
                launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(launcher);
            break;
        }
        // Reached when no resolved activity belongs to the store package or its launch intent is
        // null. The web URL is started without a resolve check, so on a device with nothing to
        // handle it, ActivityNotFoundException reaches the caller.
        if (!hasGp) {
            Intent gpWeb = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id));
            if (!(context instanceof Activity)) {
                gpWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(gpWeb);
        }
    }

    @Override
    public boolean startAppWithScheme(Context context, String appScheme) {
        if (TextUtils.isEmpty(appScheme) || null == context) {
            return false;
        }
        try {
            Intent target = new Intent();
            target.setAction(Intent.ACTION_VIEW);
            target.setData(Uri.parse(appScheme));

            final List<ResolveInfo> resolveInfos = context.getPackageManager()
                    .queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
            // Returns false without starting anything when no activity matches the scheme. True
            // means startActivity returned without throwing.
            if (null == resolveInfos || resolveInfos.size() == 0) {
                return false;
            }
            context.startActivity(target);
            return true;
        } catch (Throwable throwable) {
            Logger.logDebug(TAG, "start activity failed");
        }
        return false;
    }

    @Override
    public boolean startAppWithAppLink(Context context, String appLink) {
        if (TextUtils.isEmpty(appLink)) {
            return false;
        }

        // A null context is not checked above. Its NullPointerException is thrown inside this try
        // and also yields false.
        try {
            Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
            target.addCategory(Intent.CATEGORY_BROWSABLE);

            final List<ResolveInfo> resolveInfoList = context.getPackageManager()
                    .queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
            // Browser packages are all apps that can view a bare http URI. An app link handled
            // only by browsers therefore returns false.
            final List<String> browserPackages = getBrowserPackages(context);
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (browserPackages.contains(resolveInfo.activityInfo.packageName)) {
                    continue;
                }
                // With several candidates, the intent is pinned to the first non-browser package
                // so the system shows no chooser that could list browsers. A single candidate is
                // started unpinned.
                if (resolveInfoList.size() > 1) {
                    target.setPackage(resolveInfo.activityInfo.packageName);
                }
                context.startActivity(target);
                return true;
            }
        } catch (Exception e) {
            Logger.logInfo("start activity failed");
        }
        return false;
    }

    private List<String> getBrowserPackages(Context context) {
        List<String> packages = new ArrayList<>();
        Intent testIntent = new Intent();
        // ACTION_VIEW with a bare http URI matches generic web handlers. One package name is added
        // per resolved activity, so a package can appear more than once.
        testIntent.setData(Uri.parse("http://"));
        testIntent.setAction(Intent.ACTION_VIEW);

        final List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            packages.add(resolveInfo.activityInfo.packageName);
        }
        return packages;
    }
}
