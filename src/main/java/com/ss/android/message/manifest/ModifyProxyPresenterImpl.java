/*
 * Verifies that the components an integration expects are declared in the app's own manifest, as
 * read through PackageManager. Each public check takes a list of ComponentConfig entries and looks
 * each one up by class name among the app's components of that kind. It then compares process name
 * and permission (authority for providers). For services, receivers and activities it also
 * confirms that every configured action resolves to that component through an intent query.
 * Component lists are loaded once per kind into static fields and reused, and a check returns true
 * only when nothing was missing or mismatched.
 */
package com.ss.android.message.manifest;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ModifyProxyPresenterImpl {

    /**
     * Per-kind component lists cached for the life of the process; each stays null until its
     * lookup returns a non-null array, so an app with none of that kind repeats the PackageManager
     * query on every call.
     */
    private static List<ServiceInfo> serviceInfos = null;
    private static List<ActivityInfo> receiverInfos = null;
    private static List<ActivityInfo> activityInfos = null;
    private static List<ProviderInfo> providerInfos = null;

    /**
     * Returns true for a null or empty list without touching PackageManager. Otherwise every
     * config is checked instead of stopping at the first problem, so one call logs all mismatches.
     * For example, a config whose name matches but which has two actions, one of which resolves to
     * nothing, logs one action error, sets hasError and makes the result false.
     * NameNotFoundException from the package lookup reaches the caller.
     */
    public static boolean checkServices(Context context, String tag, String info, List<ComponentConfig> list) throws PackageManager.NameNotFoundException {
        if (list == null || list.isEmpty()) {
            return true;
        }
        List<ServiceInfo> serviceInfos = getServiceInfos(context);
        // With no declared services every config is missing, so the whole list is logged once and
        // the check fails early.
        if (serviceInfos == null || serviceInfos.size() == 0) {
            Logger.e(tag, info + " 缺少 service 配置：" + list);
            return false;
        } else {
            // Collects configs whose class name matches no declared service; they are logged
            // together after the loop.
            List<ComponentConfig> errorReceivers = new ArrayList<>();
            boolean hasError = false;
            for (ComponentConfig config : list) {
                boolean foundService = false;
                for (ServiceInfo serviceInfo : serviceInfos) {
                    // Matching is by exact class name, and because of the break below only the
                    // first declared service with that name is examined.
                    if (TextUtils.equals(serviceInfo.name, config.name)) {
                        foundService = true;
                        // Process is always compared, so a config with a null processName passes
                        // only if the declared processName is also null.
                        if (!TextUtils.equals(config.processName, serviceInfo.processName)) {
                            hasError = true;
                            Logger.e(tag, info + " service 配置有误: " + config.name +
                                    " 应该处于进程" + config.processName + ", 但是目前配置的进程为:" + serviceInfo.processName);
                        }
                        boolean foundRightPermission = true;
                        // A null or empty expected permission skips the comparison; a non-empty
                        // one must equal the declared permission exactly.
                        if (!TextUtils.isEmpty(config.permission)) {
                            foundRightPermission = TextUtils.equals(serviceInfo.permission, config.permission);
                        }
                        if (!foundRightPermission) {
                            hasError = true;
                            Logger.e(tag, info + " service 配置有误: " + config.name + " 的权限应该为 " + config.permission + ", 但是目前配置的权限为:" + serviceInfo.permission);
                        }

                        // Being declared does not prove the filters, so each action is resolved
                        // through an intent query to catch a missing or different intent-filter.
                        // Specs with null actions are skipped, and every action is tried so each
                        // missing one gets its own log line.
                        if (config.intentFilters != null) {
                            boolean intentFilterOk = true;
                            for (ComponentConfig.IntentFilterSpec filter : config.intentFilters) {
                                if (filter.actions != null) {
                                    for (String action : filter.actions) {
                                        if (!matchesService(context, config.name, filter, action)) {
                                            intentFilterOk = false;
                                            Logger.e(tag, info + config.name + " 配置有误，缺少 action : " + action);
                                        }
                                    }
                                }
                            }
                            if (!intentFilterOk) {
                                hasError = true;
                            }
                        }
                        break;
                    }
                }
                if (!foundService) {
                    errorReceivers.add(config);
                }
            }
            if (!errorReceivers.isEmpty()) {
                Logger.e(tag, info + " service 配置有误: 缺少配置 " + errorReceivers);
            }

            // Both parts are needed: hasError covers services found but mismatched, and the list
            // covers services not declared at all.
            return !hasError && errorReceivers.isEmpty();
        }
    }

    /**
     * Lazily loads declared services, including disabled ones, so a component disabled at runtime
     * still counts as declared. The second null check inside the class lock keeps a thread that
     * waited on the lock from repeating the lookup.
     */
    private static List<ServiceInfo> getServiceInfos(Context context) throws PackageManager.NameNotFoundException {
        if (serviceInfos == null) {
            synchronized (ModifyProxyPresenterImpl.class) {
                if (serviceInfos == null) {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_SERVICES);
                    ServiceInfo[] services = info.services;

                    if (services != null) {
                        // Arrays.asList gives a fixed-size list backed by the PackageInfo array.
                        serviceInfos = Arrays.asList(services);
                    }
                }
            }
        }
        return serviceInfos;
    }

    /**
     * Same flow as checkServices, applied to broadcast receivers. PackageManager reports these as
     * ActivityInfo, and their actions are verified with queryBroadcastReceivers.
     */
    public static boolean checkReceivers(Context context, String tag, String info, List<ComponentConfig> list) throws PackageManager.NameNotFoundException {
        if (list == null || list.isEmpty()) {
            return true;
        }
        List<ActivityInfo> receiverInfos = getReceiverInfos(context);
        if (receiverInfos == null || receiverInfos.size() == 0) {
            Logger.e(tag, info + " 缺少 receiver 配置：" + list);
            return false;
        } else {
            List<ComponentConfig> errorReceivers = new ArrayList<>();
            boolean hasError = false;
            for (ComponentConfig config : list) {
                boolean foundReceiver = false;
                for (ActivityInfo receiverInfo : receiverInfos) {
                    if (TextUtils.equals(receiverInfo.name, config.name)) {
                        foundReceiver = true;
                        if (!TextUtils.equals(config.processName, receiverInfo.processName)) {
                            hasError = true;
                            Logger.e(tag, info + " receiver 配置有误: " + config.name +
                                    " 应该处于进程" + config.processName + ", 但是目前配置的进程为:" + receiverInfo.processName);
                        }

                        boolean foundRightPermission = true;
                        if (!TextUtils.isEmpty(config.permission)) {
                            foundRightPermission = TextUtils.equals(receiverInfo.permission, config.permission);
                        }
                        if (!foundRightPermission) {
                            hasError = true;
                            Logger.e(tag, info + " receiver 配置有误: " + config.name + " 的权限应该为 " + config.permission + ", 但是目前配置的权限为:" + receiverInfo.permission);
                        }

                        if (config.intentFilters != null) {
                            boolean intentFilterOk = true;
                            for (ComponentConfig.IntentFilterSpec filter : config.intentFilters) {
                                if (filter.actions != null) {
                                    for (String action : filter.actions) {
                                        if (!matchesBroadcastReceiver(context, config.name, filter, action)) {
                                            intentFilterOk = false;
                                            Logger.e(tag, info + " " + config.name + " 配置有误，缺少 action : " + action);
                                        }
                                    }
                                }
                            }
                            if (!intentFilterOk) {
                                hasError = true;
                            }
                        }
                        break;
                    }
                }
                if (!foundReceiver) {
                    errorReceivers.add(config);
                }
            }

            if (!errorReceivers.isEmpty()) {
                Logger.e(tag, info + " receiver 配置有误: 缺少配置 " + errorReceivers);
            }
            return !hasError && errorReceivers.isEmpty();
        }
    }

    /**
     * Loads declared receivers, including disabled ones, once, using the same locked double null
     * check as the service cache.
     */
    private static List<ActivityInfo> getReceiverInfos(Context context) throws PackageManager.NameNotFoundException {
        if (receiverInfos == null) {
            synchronized (ModifyProxyPresenterImpl.class) {
                if (receiverInfos == null) {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_RECEIVERS);
                    ActivityInfo[] receivers = info.receivers;

                    if (receivers != null) {
                        receiverInfos = Arrays.asList(receivers);
                    }
                }
            }
        }
        return receiverInfos;
    }

    /**
     * Builds an intent limited to this app's package, with the spec's categories, the given action
     * and optional data, then asks PackageManager which receivers would get it. The result is true
     * only when the named receiver is among them, so a matching filter on another receiver does
     * not count. For example, a spec with categories A and B and action X passes only if the
     * receiver's filter accepts X together with both A and B.
     */
    private static boolean matchesBroadcastReceiver(Context context, String name, ComponentConfig.IntentFilterSpec filter, String action) {
        Intent intent = new Intent();
        // Setting the package limits resolution to this app's components, so another app's
        // receiver with the same filter cannot satisfy the check.
        intent.setPackage(context.getPackageName());
        if (filter.categories != null) {
            for (String category : filter.categories) {
                intent.addCategory(category);
            }
        }
        intent.setAction(action);
        if (filter.data != null) {
            // When set, data must also satisfy the filter's data rules; setData clears any MIME
            // type on the intent.
            intent.setData(filter.data);
        }

        // GET_RESOLVED_FILTER adds the matched IntentFilter to each ResolveInfo; only the
        // component name is read here.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                if (resolveInfo.activityInfo != null && TextUtils.equals(resolveInfo.activityInfo.name, name)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Service counterpart of the receiver matcher. Unlike the receiver and activity versions, a
     * null or empty name accepts any service in this package that resolves the intent, so a caller
     * can ask only whether some service handles the action.
     */
    public static boolean matchesService(Context context, String name, ComponentConfig.IntentFilterSpec filter, String action) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        if (filter.categories != null) {
            for (String category : filter.categories) {
                intent.addCategory(category);
            }
        }
        intent.setAction(action);
        if (filter.data != null) {
            intent.setData(filter.data);
        }

        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            for (ResolveInfo info : list) {
                if (info.serviceInfo != null && (TextUtils.isEmpty(name) || TextUtils.equals(info.serviceInfo.name, name))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activity version of the matcher, using queryIntentActivities; the named activity must be
     * among the results.
     */
    private static boolean matchesActivity(Context context, String name, ComponentConfig.IntentFilterSpec filter, String action) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        if (filter.categories != null) {
            for (String category : filter.categories) {
                intent.addCategory(category);
            }
        }
        intent.setAction(action);
        if (filter.data != null) {
            intent.setData(filter.data);
        }

        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            for (ResolveInfo info : list) {
                if (info.activityInfo != null && TextUtils.equals(info.activityInfo.name, name)) {
                    // 找到目标 Activity
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same flow as checkServices for activities, with actions verified through matchesActivity.
     */
    public static boolean checkActivities(Context context, String tag, String info, List<ComponentConfig> list) throws PackageManager.NameNotFoundException {
        if (list == null || list.isEmpty()) {
            return true;
        }
        List<ActivityInfo> activityInfos = getActivityInfos(context);
        if (activityInfos == null || activityInfos.size() == 0) {
            Logger.e(tag, info + " 缺少 receiver 配置：" + list);
            return false;
        } else {
            List<ComponentConfig> errorActivities = new ArrayList<>();
            boolean hasError = false;
            for (ComponentConfig config : list) {
                boolean foundActivity = false;
                // 遍历所有的 Activity
                for (ActivityInfo activityInfo : activityInfos) {
                    if (TextUtils.equals(activityInfo.name, config.name)) {
                        foundActivity = true;
                        // 已经找到了对应的 Activity
                        if (!TextUtils.equals(config.processName, activityInfo.processName)) {
                            hasError = true;
                            Logger.e(tag, info + " activity 配置有误: " + config.name +
                                    " 应该处于进程" + config.processName + ", 但是目前配置的进程为:" + activityInfo.processName);
                        }

                        boolean foundRightPermission = true;
                        if (!TextUtils.isEmpty(config.permission)) {
                            foundRightPermission = TextUtils.equals(activityInfo.permission, config.permission);
                        }
                        if (!foundRightPermission) {
                            hasError = true;
                            Logger.e(tag, info + " activity 配置有误: " + config.name + " 的权限应该为 " + config.permission + ", 但是目前配置的权限为:" + activityInfo.permission);
                        }

                        // Each spec's actions are resolved together with that same spec's
                        // categories and data, so categories from one spec are never combined with
                        // actions from another.
                        if (config.intentFilters != null) {
                            boolean intentFilterOk = true;

                            for (ComponentConfig.IntentFilterSpec spec : config.intentFilters) {
                                if (spec.actions != null) {
                                    for (String action : spec.actions) {
                                        // 测试该 Action 能不能和配置的 Category 组合，找到目标的 Activity
                                        if (!matchesActivity(context, config.name, spec, action)) {
                                            intentFilterOk = false;
                                            Logger.e(tag, info + " " + config.name + " 配置有误，缺少 action : " + action);
                                        }
                                    }
                                }
                            }

                            if (!intentFilterOk) {
                                hasError = true;
                            }
                        }
                        break;
                    }
                }

                if (!foundActivity) {
                    errorActivities.add(config);
                }
            }
            if (!errorActivities.isEmpty()) {
                Logger.e(tag, info + " activity 配置有误: 缺少配置 " + errorActivities);
            }

            return !hasError && errorActivities.isEmpty();
        }
    }

    /**
     * Loads declared activities, including disabled ones, once, guarded like the other caches.
     */
    private static List<ActivityInfo> getActivityInfos(Context context) throws PackageManager.NameNotFoundException {
        if (activityInfos == null) {
            synchronized (ModifyProxyPresenterImpl.class) {
                if (activityInfos == null) {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_ACTIVITIES);
                    ActivityInfo[] array = info.activities;
                    if (array != null) {
                        activityInfos = Arrays.asList(array);
                    }
                }
            }
        }

        return activityInfos;
    }

    /**
     * Provider variant that checks name, process and, when the config has a non-empty authority,
     * exact equality with the declared authority string. Providers get no intent-filter check.
     */
    public static boolean checkProviders(Context context, String tag, String info, List<ComponentConfig> list) throws PackageManager.NameNotFoundException {
        if (list == null || list.isEmpty()) {
            return true;
        }
        List<ProviderInfo> providerInfos = getProviderInfos(context);
        if (providerInfos == null || providerInfos.size() == 0) {
            Logger.e(tag, info + " 缺少 receiver 配置：" + list);
            return false;
        } else {
            List<ComponentConfig> errorProviders = new ArrayList<>();
            boolean hasError = false;
            for (ComponentConfig config : list) {
                boolean foundProvider = false;
                for (ProviderInfo providerInfo : providerInfos) {
                    if (TextUtils.equals(providerInfo.name, config.name)) {
                        foundProvider = true;
                        if (!TextUtils.equals(config.processName, providerInfo.processName)) {
                            hasError = true;
                            Logger.e(tag, info + " ContentProvider 配置有误: " + config.name +
                                    " 应该处于进程" + config.processName + ", 但是目前配置的进程为:" + providerInfo.processName);
                        }

                        boolean foundRightPermission = true;
                        // Here the authority is compared instead of the permission; an empty
                        // expected authority skips the comparison.
                        if (!TextUtils.isEmpty(config.authority)) {
                            foundRightPermission = TextUtils.equals(providerInfo.authority, config.authority);
                        }
                        if (!foundRightPermission) {
                            hasError = true;
                            Logger.e(tag, info + " ContentProvider 配置有误: " + config.name + " 的权限应该为 " + config.authority + ", 但是目前配置的权限为:" + providerInfo.authority);
                        }
                        break;
                    }
                }
                if (!foundProvider) {
                    errorProviders.add(config);
                }
            }

            if (!errorProviders.isEmpty()) {
                Logger.e(tag, info + " ContentProvider 配置有误: 缺少配置 " + errorProviders);
            }
            // Fails when any provider was absent or mismatched.
            return !hasError && errorProviders.isEmpty();
        }
    }

    /**
     * Loads declared providers, including disabled ones, once, under the class lock.
     */
    private static List<ProviderInfo> getProviderInfos(Context context) throws PackageManager.NameNotFoundException {
        if (providerInfos == null) {
            synchronized (ModifyProxyPresenterImpl.class) {
                if (providerInfos == null) {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_PROVIDERS);
                    ProviderInfo[] providersArray = info.providers;
                    if (providersArray != null) {
                        providerInfos = Arrays.asList(providersArray);
                    }
                }
            }
        }

        return providerInfos;
    }
}
