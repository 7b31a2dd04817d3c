/*
 * Sets up the performance monitor once in the background and turns what it reports into the app's
 * own statistic events. init posts to a thread pool, which runs SlardarMonitorInitAction through
 * InitActionRunner. The action passes a settings URL, a copy of the log headers and a parameter
 * callback to the monitor, and registers a listener when that call succeeds. The listener's data
 * callback measures app directories and device storage into a DiskSizeEvent and, outside debug
 * builds, also sends traffic and memory events. registerForegroundListener separately forwards
 * foreground and background transitions to the monitor.
 */
package com.ss.android.application.app.core.util.slardar.monitor;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.i18n.business.framework.legacy.service.url.ApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.util.init.InitAction;
import com.ss.android.application.app.core.util.init.InitActionRunner;
import com.ss.android.callback.AppInfoProvider;
import com.ss.android.common.applog.AppLogHeaders;
import com.ss.android.common.applog.ShareEventReporter;
import com.ss.android.launch.PerfMonitor;
import com.ss.android.framework.page.ForegroundMonitor;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.ErrorReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一初始化SlardarMonitor
 */
public class SlardarMonitorHelper {

    public static void init(final Context hostContext) {
        // InitActionRunner.run is called without its async flag, so the action runs on this pool
        // thread. A failed attempt is retried only when init is called again.
        ThreadPools2.runAsync(() -> {
            registerInitAction(hostContext);
        });
    }

    private static void registerInitAction(Context context) {
        InitActionRunner.run(context, new SlardarMonitorInitAction());
    }


    private static class SlardarMonitorInitAction implements InitAction {

        @Override
        public boolean execute(Context context) {
            // Exactly one settings URL goes into the list: the V2 one when HostConfig reports the
            // sgsnssdk host, otherwise the plain one.
            List<String> urls = new ArrayList<>();
            if (HostConfig.isSgsnssdkHost()) {
                urls.add(ApiUrls.appMonitorSettingsV2Url);
            } else {
                urls.add(ApiUrls.appMonitorSettingsUrl);
            }
            com.bytedance.framwork.core.monitor.d.a(urls);

            JSONObject headers = ShareEventReporter.getHeader();
            // Returning false here, or after a failed header copy, leaves the key unmarked. A
            // later init call then retries the whole action, including the URL call above.
            if (headers == null) {
                ErrorReporter.logError(new Exception("Init Monitor failed. Header is null"));
                return false;
            }

            JSONObject copiedHeaders = null;

            try {
                // The org.json copy constructor takes only the listed names from the headers and
                // skips names the source lacks. A JSONException is reported and treated as a
                // failed copy.
                String[] keys = AppLogHeaders.getHeaderKeys();
                copiedHeaders = new JSONObject(headers, keys);
            } catch (JSONException e) {
                ThrowableReporter.reportThrowable(e);
            }

            if (copiedHeaders == null) {
                ErrorReporter.logError(new Exception("copyHeaders failed"));
                return false;
            }

            // The listener below is registered only when this call returns true. In both cases
            // execute returns true, so the key is marked done and the action is not tried again.
            if (com.bytedance.framwork.core.monitor.d.a(context, copiedHeaders, new com.bytedance.framwork.core.monitor.d.a_2() {
                @Override
                public Map<String, String> a() {
                    // The common network params are copied into a new HashMap before app_name is
                    // added, so the map from NetClientSettings is not changed.
                    Map<String, String> commonParams = ServiceManager.getServiceOrNull(NetClientSettings.class).getCommonParams();
                    Map<String, String> map = new HashMap<>(commonParams);
                    map.put("app_name", AppConstants.APP_NAME);
                    return map;
                }

                @Override
                public long c() {
                    try {
                        // An app id that is null or not a decimal long makes Long.valueOf throw
                        // NumberFormatException, and 0 is returned instead.
                        return Long.valueOf(ServiceManager.getServiceOrNull(AppInfoProvider.class).getAppId());
                    } catch (NumberFormatException ex) {
                        return 0;
                    }
                }

                @Override
                public String b() {
                    return null;
                }
            })) {
                // Only the five-argument a(category, type, datas, cpuData, memData) callback acts.
                // The other four overrides are empty, and that one passes each reported item to
                // reportMonitorData.
                com.bytedance.framwork.core.monitor.e.a(new com.bytedance.framwork.core.monitor.e.a_2() {
                    @Override
                    public void a(long duration, long retryTimes, String resultCode, String throwable, String host, int type, JSONObject contexts) {

                    }

                    @Override
                    public void b(long duration, long retryTimes, String resultCode, String throwable, String host, int type, JSONObject contexts) {

                    }

                    @Override
                    public void a(String exception, String stack, float ratio) {

                    }

                    @Override
                    public void a(String type, JSONObject contexts) {

                    }

                    @Override
                    public void a(String category, String type, JSONObject datas, JSONObject cpuData, JSONObject memData) {
                        reportMonitorData(context, type, datas);
                    }

                    private void reportMonitorData(Context context, String type, JSONObject datas) {
                        // Each callback takes a fresh snapshot, so every reported item repeats all
                        // the directory walks below before the event is sent.
                        long dataUse = com.bytedance.framwork.core.monitor.b.d(context);
                        long cacheUse = com.bytedance.framwork.core.monitor.b.e(context);
                        Pair<Long, Long> romSize = PerfMonitor.getRomSize();
                        long totalMem = PerfMonitor.getTotalMemory(context);

                        // internalPath is the parent of the files directory, which is the app's
                        // data root. The external path is the app-specific folder under the shared
                        // storage root, built from the package name.
                        String internalPath = context.getFilesDir().getParentFile().getAbsolutePath();
                        String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                        String externalPrivatePath = externalStorageDir + "/Android/data/" + context.getPackageName();

                        EventUtils.DiskSizeEvent diskSizeEvent = new EventUtils.DiskSizeEvent(Double.valueOf(dataUse).longValue(),
                                Double.valueOf(dataUse).longValue(), Double.valueOf(cacheUse).longValue(), Double.valueOf(romSize.first).longValue(),
                                Double.valueOf(romSize.second).longValue(), Double.valueOf(totalMem).longValue());

                        // The paths overlap. For example, internalPath + "/files/effect/model"
                        // also lies under /files/effect, /files and internalPath itself, and each
                        // of these is measured by its own call.
                        diskSizeEvent.internalSize = getDirSize(context, internalPath);
                        diskSizeEvent.internalVemodelSize = getDirSize(context, internalPath + "/app_.vemodel");
                        diskSizeEvent.internalWebviewSize = getDirSize(context, internalPath + "/app_webview");
                        diskSizeEvent.internalCacheSize = getDirSize(context, internalPath + "/cache");
                        diskSizeEvent.internalCacheHashedimagesSize = getDirSize(context, internalPath + "/cache/hashedimages");
                        diskSizeEvent.internalCacheMusicSize = getDirSize(context, internalPath + "/cache/music");
                        diskSizeEvent.internalCacheOrgWebviewSize = getDirSize(context, internalPath + "/cache/org.chromium.android_webview");
                        diskSizeEvent.internalCacheTbcacheSize = getDirSize(context, internalPath + "/cache/tbcache");
                        diskSizeEvent.internalDbSize = getDirSize(context, internalPath + "/databases");
                        // The native library size uses ApplicationInfo.nativeLibraryDir, an
                        // absolute path, instead of a folder under internalPath.
                        diskSizeEvent.internalSoSize = getDirSize(context, context.getApplicationInfo().nativeLibraryDir);
                        diskSizeEvent.internalFileSize = getDirSize(context, internalPath + "/files");
                        diskSizeEvent.internalFileConcatSize = getDirSize(context, internalPath + "/files/concat");
                        diskSizeEvent.internalFileEffectSize = getDirSize(context, internalPath + "/files/effect");
                        diskSizeEvent.internalFileEffectModelSize = getDirSize(context, internalPath + "/files/effect/model");
                        diskSizeEvent.internalFileEffectResSize = getDirSize(context, internalPath + "/files/effect/res");
                        diskSizeEvent.internalFileRecordSize = getDirSize(context, internalPath + "/files/record");
                        diskSizeEvent.internalFileResSize = getDirSize(context, internalPath + "/files/res");
                        diskSizeEvent.internalFileSegmentsSize = getDirSize(context, internalPath + "/files/segments");
                        diskSizeEvent.internalSpSize = getDirSize(context, internalPath + "/shared_prefs");

                        // The external folders are measured the same way, so any folder that does
                        // not exist reports -1.
                        diskSizeEvent.sdcardPrivateSize = getDirSize(context, externalPrivatePath);
                        diskSizeEvent.sdcardPrivateOfflineSize = getDirSize(context, externalPrivatePath + "/offline");
                        diskSizeEvent.sdcardPrivateOfflineCricketSize = getDirSize(context, externalPrivatePath + "/offline/cricket");
                        diskSizeEvent.sdcardPrivateOfflineFeedSize = getDirSize(context, externalPrivatePath + "/offline/feed");
                        diskSizeEvent.sdcardPrivateOfflineFissionSize = getDirSize(context, externalPrivatePath + "/offline/helo_fission");
                        diskSizeEvent.sdcardPrivateOfflineWebCastSize = getDirSize(context, externalPrivatePath + "/offline/webcast_helo");
                        diskSizeEvent.sdcardPrivateCacheSize = getDirSize(context, externalPrivatePath + "/cache");
                        diskSizeEvent.sdcardPrivateFileSize = getDirSize(context, externalPrivatePath + "/files");

                        StatisticSender.send(context, diskSizeEvent);
                        // Traffic and memory events are skipped in debug builds; the disk event
                        // above is sent in every build.
                        if (!AppConstants.IS_DEBUG) {
                            reportTrafficOccupy(context);
                            reportMemMonitor(context, type, datas);
                        }
                    }

                    private long getDirSize(Context context, String path) {
                        try {
                            // -1 marks a size that could not be measured. That covers no context,
                            // an empty package name, a path that does not exist, or any throwable,
                            // including one from the size call, so one bad path never stops the
                            // report.
                            if (context == null) {
                                return -1;
                            } else {
                                String packageName = context.getPackageName();
                                if (TextUtils.isEmpty(packageName)) {
                                    return -1;
                                } else {
                                    File dir = new File(path);
                                    if (!dir.exists()) {
                                        return -1;
                                    } else {
                                        return com.bytedance.framwork.core.monitor.b.b(dir);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            return -1;
                        }
                    }
                });
            }
            return true;
        }

        @Override
        public String getKey() {
            return "SlardarMonitorInitAction";
        }
    }

    static void reportTrafficOccupy(Context context) {
        // A null traffic snapshot means no event is sent. Otherwise each getter's value goes into
        // its own event field, along with the snapshot's sid.
        com.bytedance.apm.f.a_2 trafficInfo = com.bytedance.framwork.core.monitor.b.e();
        if (trafficInfo != null) {
            EventUtils.TrafficOccupyEvent event = new EventUtils.TrafficOccupyEvent();
            event.backMobileRecBytes = trafficInfo.i();
            event.backMobileSendBytes = trafficInfo.h();
            event.backWifiRecBytes = trafficInfo.g();
            event.backWifiSendBytes = trafficInfo.f();
            event.frontMobileRecBytes = trafficInfo.e();
            event.frontMobileSendBytes = trafficInfo.d();
            event.frontWifiSendBytes = trafficInfo.b();
            event.frontWifiRecBytes = trafficInfo.c();
            event.sid = trafficInfo.c;
            StatisticSender.send(context, event);
        }
    }

    static void reportMemMonitor(Context context, String type, JSONObject data) {
        // Only the "mem_monitor" type is handled; any other type returns without sending anything.
        if (type.equals("mem_monitor")) {
            String type_ = null;
            Iterator iter = data.keys();
            while (iter.hasNext()) {
                String name = (String) iter.next();
                // One RamEvent is sent per key that matches either name; other keys are
                // skipped and the loop goes on to the next key.
                switch (name) {
                    case "dalvik_pss_foreground":
                        type_ = "frontend";
                        break;
                    case "dalvik_pss_background":
                        type_ = "background";
                        break;
                    default:
                        continue;
                }
                // For example, data {"dalvik_pss_foreground": 120, "java_heap": 50} sends one
                // RamEvent(120, "frontend"). optLong gives 0 when a matching value is not a
                // number.
                long report = data.optLong(name);
                StatisticSender.send(context, new EventUtils.RamEvent(report, type_));
            }
        }
    }

    public static void registerForegroundListener() {
        // Each transition is posted to ThreadPools2's handler instead of calling the monitor on
        // the listener's thread. The calls then run on that handler's thread in the order they
        // were posted: true for foreground, false for background.
        ForegroundMonitor.getInstance().addListener(new ForegroundMonitor.ForegroundListener() {
            @Override
            public void onForeground(String from) {
                ThreadPools2.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        com.bytedance.framwork.core.monitor.e.a(true);
                    }
                });
            }

            @Override
            public void onBackground(String from) {
                ThreadPools2.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        com.bytedance.framwork.core.monitor.e.a(false);
                    }
                });
            }
        });
    }
}
