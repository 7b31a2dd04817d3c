/*
 * Collects app analytics and device identity for a single process-wide instance. Public entry
 * points (activity resume and pause, heartbeats, misc logs, user-agent and config updates) wrap
 * work in ActionItems on a bounded queue. The ActionReaper thread drains that queue through
 * processAction. That thread opens and closes sessions in StatisticStorage and pushes
 * StatisticNodes onto a second queue consumed by a LogReaper it starts. A JSON device header (ids,
 * app version, screen, locale, network) is built at construction and completed by prepareUdid and
 * fillSignature before the reaper starts. Both the header and a readable common-info object feed
 * reporting, and the instance also chains itself in as the default uncaught-exception handler to
 * save crash records.
 */
package com.ss.android.framework.statistic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.appstate.PrefsManager;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.business.framework.legacy.service.location2.JsonProvider;
import com.bytedance.i18n.business.framework.legacy.service.location2.LocationProvider;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.business.framework.legacy.service.statistic.AppInstallInfoService;
import com.bytedance.i18n.business.framework.legacy.service.statistic.EventMonitor;
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticStorage;
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticStore;
import com.bytedance.i18n.business.framework.push.service.PushService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.model.AppEvents.DeviceStatusEvent;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.app.LocaleHelper;
import com.ss.android.utils.AppEnv;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.HashUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives main-looper messages through MessageHandler2 (used only to write the event index) and,
 * when enabled, becomes the process default uncaught-exception handler.
 */
public class AppLog implements MessageHandler2.FragmentCallback, Thread.UncaughtExceptionHandler {

    /**
     * Created lazily by getInstance; once stop has run, getInstance returns null even though this
     * field keeps the old instance.
     */
    private static volatile AppLog sInstance;

    /**
     * Whitelist for uploadLogs: the JSONObject copy constructor takes only these names from
     * mHeader, so any header key not listed here is never sent with a config request.
     */
    static final String[] HEADER_FIELDS = {"appkey",
            "udid", "openudid", "sdk_version", "package", "channel",
            "display_name", "app_version", "version_code", "timezone", "access", "os", "os_version", "os_api", "device_model", "language", "resolution",
            "display_density", "mc", "carrier", "clientudid", "install_id", "device_id",
            "sig_hash", "aid", "push_sdk", "rom", "aliyun_uuid", "release_build"};

    static final String EXCEPTION_REPORT_URL = "http://" + HostConfig.exceptionHost + "/service/2/app_log_exception/";
    static final String DEFAULT_API_HOST = HostConfig.appMonitorUrl;

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Locale behind the "Region" and "Language" common-info keys and getRegion/getLanguage;
     * replaced by the constructor, setLocale and updateLocale, while the "System" keys come from
     * the context instead.
     */
    private static Locale sLocale = Locale.getDefault();
    /**
     * Set by onCreateActivity and onResume and copied into each crash record by uncaughtException.
     */
    static String lastCreateActivity;
    static String lastResumeActivity;
    /**
     * Serializes stop and the loading of the event blacklist.
     */
    private static final Object sLock = new Object();
    /**
     * One-way switch set by stop; afterwards getInstance returns null, enqueueAction drops items,
     * processAction does nothing and the ActionReaper loop returns.
     */
    static volatile boolean sStopped = false;
    static AtomicLong sEventCounter = new AtomicLong();
    static String sAppChannel = "gp";
    static String sUnusedString = null;
    static String sReleaseBuild = "15b93cc_20200509";
    static int sAppId = AppConstants.APP_ID;
    static String sUserAgent = null;
    /**
     * Told each new session id by startSession and handed to LogReaper when it starts, so it has
     * to be set before startLogReaper runs for the reaper to get it.
     */
    static StatisticStore sStatisticCallback;
    static String sOsRom = null;
    static String sCpuAbi = null;

    private static boolean sActivityAttached = false;

    /**
     * Always the application context, because getInstance passes getApplicationContext, so holding
     * it does not keep an activity alive.
     */
    final Context mContext;
    /**
     * Device header: filled by fillHeader, then prepareUdid, fillSignature, loadPreferences and
     * setDeviceIds; uploadLogs copies a subset of it.
     */
    final JSONObject mHeader;
    /**
     * Weak reference to the activity last reported visible; cleared on invisible so a mismatch
     * between the two calls can be detected.
     */
    WeakReference<Activity> mVisibleActivity;

    private String mAppVersion = "";
    int mVersionCode = 1;

    private long mPendingTime = -1;

    /**
     * Not read or written by the code shown here.
     */
    NetworkUtils.NetworkType mNetworkType = null;

    /**
     * Result of fillHeader; when false the ActionReaper is never started and visibility callbacks
     * and processAction return at once.
     */
    volatile boolean mEnabled = false;

    /**
     * Filled from any thread by enqueueAction and drained only by ActionReaper; both sides lock on
     * the list and notify is the wake-up signal.
     */
    final LinkedList<ActionItem> mActionQueue = new LinkedList<>();
    /**
     * Nodes for LogReaper (page transitions, events, switches, time markers); capped at 2000 with
     * the oldest dropped, and the same list object is handed to LogReaper.
     */
    final LinkedList<StatisticNode> mSessionQueue = new LinkedList<>();

    /**
     * Null until startLogReaper succeeds, which is why each setter and updateLocale check it
     * first.
     */
    volatile LogReaper mLogReaper = null;

    /**
     * Handler that was installed before this one, called after a crash is saved so the usual crash
     * handling still happens.
     */
    Thread.UncaughtExceptionHandler mDefaultExceptionHandler = null;

    /**
     * Start of the current visible interval; onActivityInvisible subtracts it from now to get the
     * page duration.
     */
    private long mLastVisibleTime = 0;

    private boolean mStarted = false;
    private boolean mResumed = false;

    private String mMacAddress = null;

    private String mOpenUdid = "";
    private String mClientUdid = "";

    /**
     * Advertising id, computed once on first use; the library call blocks, so it has to be read
     * off the main thread.
     */
    private static com.ss.android.utils.app.LazyValue<String> sGaid = new com.ss.android.utils.app.LazyValue<String>() {
        @Override
        protected String create() {
            SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
            try {
                // On success the id is also cached in prefs so later failures can fall back to it.
                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(BaseApplication.getInstance());
                if (idInfo != null) {
                    String gaid = idInfo.getId();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("gaid", gaid);
                    editor.apply();
                    return gaid;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }
            // Reached when the id cannot be fetched or the info is null: returns the last cached
            // id, or an empty string if none was ever stored.
            return sp.getString("gaid", "");
        }
    };

    /**
     * Event name to EventConfig, replaced as a whole by loadEventBlackList from the
     * "app_event_config_obj" pref.
     */
    private final Map<String, EventConfig> mEventBlackList = new HashMap<>();
    private final Set<String> mBlockedNames = new HashSet<>();
    private String mLastAnrTag = null;
    /**
     * Shared with LogReaper; clearQueues sets it so the reaper can tell that logging has ended.
     */
    private final AtomicBoolean mSessionEnded = new AtomicBoolean();
    /**
     * A page session that is inactive and has had no activity for this many ms (30 s) is closed or
     * replaced.
     */
    private final long mSessionTimeout = 30000;
    /**
     * Batch rule used by handleEvent2 and handleHeartBeat: 2 batches always, 0 batches only on
     * Wi-Fi, and the default 1 never batches.
     */
    private int mReportPolicy = 1;
    /**
     * Current session; null when none exists or the last insert failed. Set in startLogReaper and
     * by the session methods that processAction runs.
     */
    private EventRecord mSession;
    private Map<String, Object> mExtraParams = new HashMap<String, Object>();
    private Map<String, Object> mExtraMap = new HashMap<String, Object>();
    private JSONObject mServerTimeObject = null;
    private Random mRandom = new Random();
    /**
     * These counters and mImageSamples are saved under "stats_value" at each page end, then
     * restored by loadStats only when the saved session uuid matches the restored session.
     */
    private AtomicInteger mSuccessCount = new AtomicInteger();
    private AtomicInteger mFailureCount = new AtomicInteger();
    private LinkedList<ImageSample> mImageSamples = new LinkedList<ImageSample>();
    /**
     * Time of the last enqueueSession; maybeFlushSession compares it with now to decide whether to
     * wake LogReaper.
     */
    private long mLastActivityTime = System.currentTimeMillis();
    /**
     * Weak so a listener is not kept alive by this static field.
     */
    private static WeakReference<PageListener> sPageListener = null;

    /**
     * Replays the latest device id to each new subscriber.
     */
    private static final rx.subjects.BehaviorSubject<String> sDeviceIds = rx.subjects.BehaviorSubject.create();

    /**
     * Time of the last saved config; uploadLogs skips unforced fetches for 6 hours after it.
     */
    volatile long mLastConfigTime = 0;
    volatile long mLastUpdateTime = 0;
    /**
     * Set while an upload runs so a new uploadLogs call returns at once.
     */
    volatile boolean mUpdating = false;
    /**
     * Version code in force when the config was last saved; loadPreferences restores
     * mLastConfigTime only when this equals the current code, so after an upgrade the config is
     * fetched again.
     */
    int mConfigVersion = 0;
    /**
     * Running event counter handed out by nextEventIndex and persisted as "log_event_index".
     */
    private long mEventIndex = 0;
    /**
     * Bound to the main looper; used to debounce event-index writes through handleMessage.
     */
    private Handler mHandler = new MessageHandler2(Looper.getMainLooper(), this);
    private long mLastIndexWriteTime = 0;
    private boolean mUdidPrepared = false;

    /**
     * The order matters: fillHeader sets mVersionCode before loadPreferences compares the stored
     * config version with it.
     */
    private AppLog(Context context) {
        mContext = context;
        mHeader = new JSONObject();
        mEnabled = fillHeader(mHeader, context);
        sLocale = LocaleHelper.getCurrentLocale(context);
        Logger.debug("LocaleIssue", "init1 AppLog " + sLocale.toString());
        loadPreferences();
        // Install-info service is initialised even when fillHeader failed.
        ServiceManager.getServiceOrNull(AppInstallInfoService.class).init();
        if (mEnabled) {
            // Reaper thread starts only when the header is usable; it is what later calls
            // startLogReaper.
            new ActionReaper().start();
            mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Guards against chaining to itself, which would make uncaughtException call itself
            // again.
            if (mDefaultExceptionHandler == this) {
                mDefaultExceptionHandler = null;
            } else {
                Thread.setDefaultUncaughtExceptionHandler(this);
            }
        }
    }

    /**
     * Records whether the first init came from an Activity; creating the instance itself is left
     * to getInstance.
     */
    public static void init(Context context) {
        getInstance(context);
        if (context instanceof Activity) {
            sActivityAttached = true;
        }
    }

    /**
     * Display name from AppStateManager; uploadLogs sends this value under the "gaid" header key.
     */
    public static String getServiceId() {
        return ServiceManager.getServiceOrNull(AppStateManager.class).getDisplayName(BaseApplication.getInstance());
    }

    /**
     * Tags a new event with the next index (post-increment) and schedules a delayed save of the
     * counter. Example: counter at 7 gives the event 7, leaves the counter at 8 and schedules a
     * write of 8 in 5 s.
     */
    public static DeviceStatusEvent createEvent(Context context, String name) {
        if (context == null) {
            context = BaseApplication.getInstance();
        }
        DeviceStatusEvent event = new DeviceStatusEvent();
        event.addNetworkInfo(context);
        AppLog log = sInstance;
        if (log != null) {
            event.mEventIndex = log.nextEventIndex(true);
            Logger.debug("AppOldLog", "Event Index " + event.mEventIndex + ":" + name);
            sInstance.scheduleEventIndexWrite(false);
        }
        return event;
    }

    /**
     * Removing pending what==0 messages coalesces a burst into one write, 5 s after the last call;
     * now=true only shortens the delay, and the write still happens later on a pool thread.
     */
    public void scheduleEventIndexWrite(boolean now) {
        long eventIndex = nextEventIndex(false);
        mHandler.removeMessages(0);
        Message msg = mHandler.obtainMessage(0, eventIndex);
        mHandler.sendMessageDelayed(msg, now ? 0 : 5000);
    }

    /**
     * Synchronized because createEvent may run on any thread; with increment it returns the value
     * before the increase.
     */
    public synchronized long nextEventIndex(boolean increment) {
        if (!increment) {
            return this.mEventIndex;
        } else {
            return this.mEventIndex++;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what==0 carrying a Long is handled; any other message is ignored.
        if (msg.what == 0 && msg.obj instanceof Long) {
            final long eventIndex = (long) msg.obj;
            // The prefs write is moved off the main looper.
            new ThreadPoolHelper() {
                @Override
                public void run() {
                    mContext
                        .getSharedPreferences("applog_stats", Context.MODE_PRIVATE)
                        .edit()
                        .putLong("log_event_index", eventIndex)
                        .apply();
                    Logger.debug("AppOldLog", "write event index: " + eventIndex);
                }
            }.submit();
        }
    }

    public static void setLocale(Locale locale) {
        sLocale = locale;
        Logger.debug("LocaleIssue", "init2 " + sLocale.toString());
    }

    /**
     * Cached on the first non-null result; on API 21+ with an empty SUPPORTED_ABIS it stays null
     * and is looked up again on each call.
     */
    private static String getCpuAbi() {
        if (sCpuAbi == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
                    sCpuAbi = Build.SUPPORTED_ABIS[0];
                }
            } else {
                sCpuAbi = Build.CPU_ABI;
            }
        }

        return sCpuAbi;
    }

    /**
     * Builds the human-readable common-info object LogReaper is given. Each group of keys is
     * guarded on its own, so one failure drops only its keys. A null context returns null.
     */
    public static JSONObject buildCommonInfo(Context context) {
        if (context == null) {
            return null;
        }
        JSONObject header = new JSONObject();
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            Display d = ((WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();
            d.getMetrics(metrics);
            header.put("Screen Width", metrics.widthPixels);
            header.put("Screen Height", metrics.heightPixels);
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }

        try {
            try {
                Calendar cal = Calendar.getInstance();
                TimeZone timeZone = cal.getTimeZone();
                header.put("Timezone Name", timeZone == null ? "" : timeZone.getID());
                // Raw offset converted from ms to seconds; for UTC+8, 28800000 / 1000 = 28800;
                // daylight saving is not included.
                header.put("Timezone Offset", timeZone == null ? "" : timeZone.getRawOffset()
                        / 1000);
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
            try {
                String region = LocaleHelper.getCountryCode(context);
                header.put("System Region", StringUtils.isEmpty(region) ? "" : region);
                String language = LocaleHelper.getCurrentLanguage(context);
                header.put("System Language", StringUtils.isEmpty(language) ? "" : language);
                // An empty system region or language resets a LocaleService position under its own
                // tag.
                if (TextUtils.isEmpty(region)) {
                    ServiceManager.getServiceOrNull(LocaleService.class).resetPosition("applog_sys_region");
                }
                if (TextUtils.isEmpty(language)) {
                    ServiceManager.getServiceOrNull(LocaleService.class).resetPosition("applog_sys_language");
                }
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }

            try {
                // Unlike the "System" keys above, these come from sLocale, the app-selected
                // locale.
                String region = sLocale.getCountry();
                header.put("Region", StringUtils.isEmpty(region) ? "" : region);
                String language = LocaleHelper.getLanguageCode(sLocale);
                header.put("Language", StringUtils.isEmpty(language) ? "" : language);
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }

            try {
                header.put("Device Density", context.getResources().getDisplayMetrics().density);
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }

            try {
                header.put("App Notification Status", ServiceManager.getServiceOrNull(PushService.class).isAppPushEnable() ? 1 : 0);
                header.put("System Notification Status", ServiceManager.getServiceOrNull(PushService.class).isSystemPushEnable(context) ? 1 : 0);
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }

            try {
                String channel = AppSettings.getInstance().getOriginalChannel();
                header.put("App Original Channel", channel);
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }

            try {
                header.put("Charging Status", ActivityUtils.isCharging(context) ? 1 : 0);
                // autoCreate is true, so this may create the id and write it to shared external
                // storage.
                header.put("Android Device ID", getOpenUdid(context, true));
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }

            try {
                header.put("ABI", getCpuAbi());
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }

            // Library version compiled into the app, not the version installed on the device.
            header.put("Google Play Services Version", com.google.android.gms.common.GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);

            header.put("Login Status", AccountDataManager.getInstance().isLogin() ? 1 : 0);

            header.put("OS", "Android");
            header.put("device_platform", "Android");
            header.put("aid", getAppId());
            header.put("OS ROM", getOsRom());
            header.put("Device Model", Build.MODEL == null ? "" : Build.MODEL);
            header.put("OS Version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            header.put("OS API Version", Build.VERSION.SDK_INT);

            header.put("App ID", getAppId());
            header.put("App Package", AppConstants.PACKAGE_NAME);
            header.put("App Version", AppConstants.APP_VERSION_NAME);
            header.put("App Channel", sAppChannel);

            header.put("API Version", HostConfig.apiVersion);
            Logger.debug("AppOldLog", "getCommonInfo, o-->" + header);
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        return header;
    }

    public static String getRegion() {
        String region = sLocale.getCountry();
        return TextUtils.isEmpty(region) ? "" : region;
    }

    public static String getLanguage() {
        String language = LocaleHelper.getLanguageCode(sLocale);
        return TextUtils.isEmpty(language) ? "" : language;
    }

    public static int getAppId() {
        return sAppId;
    }

    public static String getOsRom() {
        return sOsRom;
    }

    /**
     * Null before an instance exists; empty until prepareUdid has stored a client udid.
     */
    public static String getClientUdid() {
        AppLog instance = sInstance;
        return instance != null ? instance.mClientUdid : null;
    }

    /**
     * Duplicates are filtered here and again in saveUserAgent, because an update queued earlier
     * may already have changed sUserAgent when this one is processed.
     */
    public static void setUserAgent(String ua) {
        AppLog instance = sInstance;
        if (instance == null || StringUtils.isEmpty(ua) || ua.equals(sUserAgent)) {
            return;
        }
        ActionItem item = new ActionItem(ActionQueueType.UA_UPDATE);
        item.payload = ua;
        instance.enqueueAction(item);
    }

    public static void setStatisticStore(StatisticStore statistic) {
        sStatisticCallback = statistic;
    }

    @Deprecated
    public String getLegacyUserAgent() {
        return null;
    }

    /**
     * The timestamp is taken at call time, so session decisions use when the heartbeat happened,
     * not when it was dequeued.
     */
    public static void sendHeartBeat() {
        AppLog instance = sInstance;
        if (instance == null) {
            Logger.warn("AppOldLog", "null context when onEvent2");
            return;
        }
        DurationCounter dc = new DurationCounter();
        dc.timestamp = System.currentTimeMillis();
        ActionItem item = new ActionItem(ActionQueueType.HEART_BEAT);
        item.payload = dc;
        instance.enqueueAction(item);
        ServiceManager.getServiceOrNull(PrefsManager.class).onHeartBeat();
    }

    public static void onMiscEvent(Context context, String type, JSONObject obj) {
        // Drops the call when logging has stopped, the type is empty, or the object is null or has
        // no keys.
        if (sStopped || StringUtils.isEmpty(type) || obj == null || obj.length() <= 0) {
            return;
        }

        AppLog instance = sInstance;
        if (instance != null) {
            try {
                // Mirroring to the event monitor is best effort; a failure there does not stop the
                // item being queued.
                if (ServiceManager.getServiceOrNull(EventMonitor.class).isEnabled()) {
                    JSONObject event = new JSONObject();
                    event.put("log_type", type);
                    event.put("obj", obj);
                    ServiceManager.getServiceOrNull(EventMonitor.class).onEvent(event);
                }
            } catch (Exception e1) {
                // ignore
            }
            // Persisted later by saveMiscLog, and only if a session with a positive id exists by
            // then.
            ActionItem item = new ActionItem(ActionQueueType.SAVE_MISC_LOG);
            item.eventName = type;
            item.payload = obj;
            instance.enqueueAction(item);
        }
    }

    /**
     * Applies an AppLog config kept from an earlier run (its event intervals); null applies nothing.
     */
    public static void setConfig(JSONObject config) {
        if (config != null) {
            com.ss.android.framework.applog.AppLogConfigListener.INSTANCE.applyConfig(config);
        }
    }

    public static void onConfigLoaded(JSONObject json, boolean isDefault) {
        AppLog instance = sInstance;
    }

    public static void stop() {
        // Under sLock the switch flips and the queues are cleared only once, whichever thread
        // calls first.
        synchronized (sLock) {
            if (sStopped) {
                return;
            }
            sStopped = true;
            if (sInstance != null) {
                sInstance.clearQueues();
            }
        }
    }

    public static void onCreateActivity(Context context) {
        if (ServiceManager.getServiceOrNull(AppStateManager.class).canRun(context)) {
            return;
        }

        if (context instanceof Activity) {
            // Remembered for crash reports only; it does not start a page.
            lastCreateActivity = context.getClass().getName();
        }

    }

    public static void onResume(Context context) {
        if (ServiceManager.getServiceOrNull(AppStateManager.class).canRun(context)) {
            return;
        }

        if (context instanceof Activity) {
            lastResumeActivity = context.getClass().getName();
            // getInstance may return null after stop, so the visibility call is skipped then.
            AppLog log = getInstance(context);
            if (log != null) {
                log.onActivityVisible((Activity) context);
            }
        }
    }

    public static void onPause(Context context) {
        if (ServiceManager.getServiceOrNull(AppStateManager.class).canRun(context)) {
            return;
        }

        if (context instanceof Activity) {
            AppLog log = getInstance(context);
            if (log != null) {
                log.onActivityInvisible((Activity) context);
            }
        }
    }

    /**
     * Double-checked lazy creation on the volatile field; the application context is used so the
     * singleton does not keep the calling activity alive.
     */
    public static AppLog getInstance(Context context) {
        if (sStopped) {
            return null;
        }
        if (sInstance == null) {
            synchronized (AppLog.class) {
                if (sInstance == null) {
                    sInstance = new AppLog(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns false, which disables logging, if the package lookup fails or channel, package or
     * app_version is empty; the later groups are best effort and never change the result.
     */
    private boolean fillHeader(JSONObject header, Context context) {
        Map<String, String> tmp = new HashMap<>();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(AppConstants.PACKAGE_NAME, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // A preset channel wins; the manifest meta-data value is used only when sAppChannel is
            // empty.
            if (sAppChannel != null && sAppChannel.length() > 0) {
                tmp.put("channel", sAppChannel);
            } else {
                // metaData can be null when the manifest has none; the NPE lands in the catch and
                // makes init fail.
                tmp.put("channel", metaData.getString("UMENG_CHANNEL"));
            }
            tmp.put("package", AppConstants.PACKAGE_NAME);
            mAppVersion = AppConstants.APP_VERSION_NAME;
            tmp.put("app_version", mAppVersion);
            mVersionCode = AppConstants.APP_VERSION_CODE;
            header.put("display_name", AppConstants.APP_NAME);
        } catch (Exception e) {
            Logger.warn("AppOldLog", "init exception: " + e);
            return false;
        }

        String[] fields = {"channel", "package", "app_version"};
        try {
            header.put("aid", sAppId);
            for (String field : fields) {
                final String value = tmp.get(field);
                if (StringUtils.isEmpty(value)) {
                    Logger.warn("AppOldLog", "init fail empty field: channel");
                    return false;
                }
                header.put(field, value);
            }
            header.put("version_code", mVersionCode);
            header.put("sdk_version", 1);
            header.put("os", "Android");
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("os_api", Build.VERSION.SDK_INT);
            header.put("device_model", Build.MODEL);
            final String releaseBuild = sReleaseBuild;
            header.put("release_build", releaseBuild == null ? "" : releaseBuild);
        } catch (Exception e) {
            // ignore
        }

        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            String value;
            // Only low, high and xhigh are told apart; any other density, for example 480 dpi, is
            // reported as "mdpi".
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    value = "ldpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    value = "hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    value = "xhdpi";
                    break;
                default:
                    value = "mdpi";
                    break;
            }
            header.put("display_density", value);
            // Height comes first: a 1080-wide, 1920-tall portrait screen gives "1920x1080".
            header.put("resolution", metrics.heightPixels + "x" + metrics.widthPixels);
        } catch (Exception e) {
            // ignore
        }

        try {
            String language = context.getResources().getConfiguration().locale.getLanguage();
            if (!StringUtils.isEmpty(language)) {
                header.put("language", language);
            }
            String mc = NetworkErrorUtils.getMacAddress(context);
            if (!StringUtils.isEmpty(mc)) {
                header.put("mc", mc);
                mMacAddress = mc;
            }
            int tz = TimeZone.getDefault().getRawOffset();
            // Integer division truncates toward zero, so UTC+5:30 (19800000 ms) gives 5 and
            // UTC-3:30 gives -3, then the result is clamped to -12..12.
            int hour = tz / 3600000;
            if (hour < -12) {
                hour = -12;
            }
            if (hour > 12) {
                hour = 12;
            }
            header.put("timezone", hour);
            String access = NetworkUtils.getNetworkAccessType(context);
            if (access != null) {
                header.put("access", access);
            }
        } catch (Exception e) {
            // ignore
        }

        // push sdk type
        try {
            JSONArray jsonArray = new JSONArray();
            // Single-element array with the push sdk type code 3.
            jsonArray.put(3);
            header.put("push_sdk", jsonArray);
        } catch (Exception e) {
            // ignore
        }

        return true;
    }

    static String formatTime(long t) {
        return DATE_FORMAT.format(new Date(t));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A crash is saved only once the LogReaper exists; earlier crashes go straight to the
        // previous handler.
        final LogReaper reaper = mLogReaper;
        if (throwable != null && reaper != null) {
            try {
                JSONObject o = CrashInfoBuilder.build(mContext, thread, throwable, AppEnv.getProcessName(), AppEnv.isMainProcess());
                o.put("last_create_activity", lastCreateActivity);
                o.put("last_resume_activity", lastResumeActivity);
                reaper.saveCrash(o);
            } catch (Throwable e) {
                // ignore
            }
        }

        // Forwarding keeps the previous handler's behavior; if none was recorded, nothing more
        // happens after saving.
        final Thread.UncaughtExceptionHandler handler = mDefaultExceptionHandler;
        if (handler != null && handler != this) {
            handler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Null items are ignored, and after stop items are dropped silently. At 2000 queued items the
     * oldest is discarded before adding, and notify wakes the waiting ActionReaper.
     */
    void enqueueAction(ActionItem item) {
        if (item == null) {
            return;
        }
        synchronized (mActionQueue) {
            if (sStopped) {
                return;
            }
            if (mActionQueue.size() >= 2000) {
                mActionQueue.poll();
            }
            mActionQueue.add(item);
            mActionQueue.notify();
        }
    }

    /**
     * Unlike enqueueAction this does not check sStopped; it refreshes mLastActivityTime and drops
     * the oldest node at 2000 entries.
     */
    void enqueueSession(StatisticNode node) {
        if (node == null) {
            return;
        }
        mLastActivityTime = System.currentTimeMillis();
        synchronized (mSessionQueue) {
            if (mSessionQueue.size() >= 2000) {
                mSessionQueue.poll();
            }
            mSessionQueue.add(node);
            mSessionQueue.notify();
        }
    }

    /**
     * Wakes LogReaper without adding a node when more than 60 s passed since the last enqueue; for
     * example a last enqueue at t and a call at t+61000 notify and reset the clock to now.
     */
    void maybeFlushSession() {
        long now = System.currentTimeMillis();
        if (now - mLastActivityTime > 60000) {
            mLastActivityTime = now;
            synchronized (mSessionQueue) {
                mSessionQueue.notify();
            }
        }
    }

    void clearQueues() {
        synchronized (mActionQueue) {
            mActionQueue.clear();
            mActionQueue.notify();
        }

        // Set before the session queue's notifyAll so a woken LogReaper can already see that
        // logging ended.
        mSessionEnded.set(true);

        synchronized (mSessionQueue) {
            mSessionQueue.clear();
            mSessionQueue.notifyAll();
        }
        ServiceManager.getServiceOrNull(StatisticStorage.class).stop();
    }

    void onEnterBackground() {
        Logger.info("AppOldLog", "handleAppEnterBackground...");
        forceSwitchSession();
    }

    /**
     * Works on a copy, so the caller's object keeps its "event_params"; without an "event_params"
     * object the JSONException is swallowed and nothing is sent.
     */
    public void onEventJson(String tag, JSONObject js) {
        if (ServiceManager.getServiceOrNull(EventMonitor.class).isEnabled()) {
            try {
                String label = js.optString("event_name", "undefined");
                JSONObject jsObj = new JSONObject(js.toString());
                JSONObject extra = jsObj.getJSONObject("event_params");
                jsObj.remove("event_params");
                this.onEvent(tag, label, ActivityUtils.mergeJson(jsObj, extra).toString(), 0L, 0L, null);
            } catch (JSONException e) {
                // ignored
            }
        }
    }

    /**
     * Only feeds the event monitor, never the action queue. Keys are layered: extra first, then
     * category and event overwrite, then the json string is merged, then value and ext_value are
     * added only when nonzero.
     */
    public void onEvent(String category, String label, String json, long value, long extValue, JSONObject extra) {
        try {
            if (ServiceManager.getServiceOrNull(EventMonitor.class).isEnabled()) {
                JSONObject js = new JSONObject();
                if (extra != null) {
                    Iterator<String> it = extra.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object value1 = extra.get(key);
                        js.put(key, value1);
                    }
                }

                js.put("category", category);
                js.put("event", label);
                if (!StringUtils.isEmpty(json)) {
                    js = ActivityUtils.mergeJsonString(js, json);
                }
                if (value != 0) {
                    js.put("value", value);
                }
                if (extValue != 0) {
                    js.put("ext_value", extValue);
                }
                ServiceManager.getServiceOrNull(EventMonitor.class).onEvent(js);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    void onActivityVisible(Activity activity) {
        if (!mEnabled) {
            return;
        }

        // A still-live previous activity means onInvisible was missed for it; it is only logged
        // and then replaced.
        final WeakReference<Activity> wr = mVisibleActivity;
        if (wr != null) {
            Activity activity1 = wr.get();
            if (activity1 != null) {
                Logger.warn("AppOldLog", "onInvisible not call on " + activity1.getClass().getName());
            }
        }

        long now = System.currentTimeMillis();
        mLastVisibleTime = now;
        mVisibleActivity = new WeakReference<Activity>(activity);
        if (Logger.isDebugEnabled()) {
            Logger.verbose("AppOldLog", "onVisible " + activity.getClass().getName());
        }

        ActionItem item = new ActionItem(ActionQueueType.PAGE_START);
        item.timestamp = now;
        enqueueAction(item);
    }

    /**
     * Computes how long the page was visible and queues a PAGE_END. ParamEntry.start carries that
     * duration and recordPageEnd later fills end with the session id.
     */
    void onActivityInvisible(Activity activity) {
        if (!mEnabled) {
            return;
        }
        final String className = activity.getClass().getName();
        final long now = System.currentTimeMillis();

        final WeakReference<Activity> wr = mVisibleActivity;
        Activity activity1 = null;
        if (wr != null) {
            activity1 = wr.get();
        }
        // On a mismatch the start time is faked to 1010 ms ago, so the recorded duration becomes
        // 1010.
        if (activity1 != activity) {
            Logger.warn("AppOldLog", "unmatched onInvisible: " +
                    className + " " +
                    (activity1 != null ? activity1.getClass().getName() : "(null)"));
            mLastVisibleTime = now - 1010;
        }
        mVisibleActivity = null;

        long duration = now - mLastVisibleTime;
        // A clock going backwards or an equal timestamp is recorded as 1 ms, never zero or
        // negative.
        if (duration <= 0) {
            duration = 1;
        }
        mLastVisibleTime = now;
        if (Logger.isDebugEnabled()) {
            Logger.verbose("AppOldLog", "onInvisible " + duration + " " + className);
        }
        ParamEntry entry = new ParamEntry();
        entry.name = className;
        entry.start = duration;

        ActionItem item = new ActionItem(ActionQueueType.PAGE_END);
        item.payload = entry;
        item.timestamp = now;
        enqueueAction(item);
    }

    /**
     * Updates the cached user agent and persists it so loadStats can restore it on a later launch.
     */
    void saveUserAgent(String ua) {
        if (StringUtils.isEmpty(ua) || ua.equals(sUserAgent)) {
            return;
        }
        sUserAgent = ua;
        SharedPreferences prefs = mContext.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_agent", ua);
        editor.apply();
    }

    /**
     * Null is stored as an empty string.
     */
    void saveAnrTag(String tag) {
        if (tag == null) {
            tag = "";
        }
        mLastAnrTag = tag;
        SharedPreferences prefs = mContext.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_anr_tag", tag);
        editor.apply();
    }

    void saveDnsReportTime(long value) {
        SharedPreferences prefs = mContext.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("dns_report_time", value);
        editor.apply();
    }

    /**
     * Writes only with an enabled instance, a session id above 0, a non-empty type and a non-null
     * object; storage errors are swallowed.
     */
    void saveMiscLog(String type, JSONObject js) {
        try {
            final long sessionId = mSession != null ? mSession.id : 0L;
            if (mEnabled && sessionId > 0 && !StringUtils.isEmpty(type) && js != null) {
                ServiceManager.getServiceOrNull(StatisticStorage.class).insertMiscLog(sessionId, type, js.toString());
            }
        } catch (Exception e) {
            // ignore
        }
    }


    /**
     * Runs only on the ActionReaper thread, so the session fields it changes have one writer;
     * types with no case below (API_SAMPLE, ON_ENTER_FOREGROUND) are ignored.
     */
    void processAction(ActionItem item) {
        if (!mEnabled) {
            return;
        }
        if (sStopped) {
            return;
        }

        switch (item.type) {
            case ON_ENTER_BACKGROUND: {
                onEnterBackground();
                break;
            }
            case PAGE_START: {
                startSession(item.timestamp, false);
                maybeFlushSession();
                break;
            }
            case PAGE_END:
                if (item.payload instanceof ParamEntry) {
                    recordPageEnd((ParamEntry) item.payload, item.timestamp);
                }
                maybeFlushSession();
                break;
            case EVENT:
                if (item.payload instanceof LogEvent) {
                    handleEvent2((LogEvent) item.payload);
                }
                break;
            case IMAGE_SAMPLE:
                if (item.payload instanceof ImageSample) {
                    addImageSample((ImageSample) item.payload);
                }
                break;
            case CONFIG_UPDATE:
                if (item.payload instanceof JSONObject) {
                    // timestamp == 1 is the flag requestConfig sets for as_log, passed on as
                    // isDefault.
                    saveConfig((JSONObject) item.payload, item.timestamp == 1);
                }
                break;
            case UA_UPDATE:
                if (item.payload instanceof String) {
                    saveUserAgent((String) item.payload);
                }
                break;
            case SAVE_ANR_TAG:
                if (item.payload instanceof String) {
                    saveAnrTag((String) item.payload);
                }
                break;
            case SAVE_DNS_REPORT:
                if (item.timestamp > 0) {
                    saveDnsReportTime(item.timestamp);
                }
                break;
            case SAVE_MISC_LOG: {
                if (!StringUtils.isEmpty(item.eventName) && item.payload instanceof JSONObject) {
                    JSONObject value = (JSONObject) item.payload;
                    saveMiscLog(item.eventName, value);
                }
                break;
            }
            case HEART_BEAT: {
                if (item.payload instanceof DurationCounter) {
                    DurationCounter dc = (DurationCounter) item.payload;
                    handleHeartBeat(dc);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Ends the current session: drops its queued event nodes and enqueues a PageNode with only
     * "from" set, marking an end with no successor.
     */
    public void closeSession() {
        if (mSession == null) {
            return;
        }
        cancelSessionEvents();
        final EventRecord from = mSession;
        mSession = null;
        PageNode node = new PageNode();
        node.from = from;
        enqueueSession(node);
    }

    void checkSessionTimeout() {
        // Non-page sessions, opened by events and heartbeats, are never timed out here; only page
        // sessions are.
        if (mSession == null || mSession.nonPage) {
            return;
        }
        final long now = System.currentTimeMillis();
        // Closes only an inactive session idle for at least 30 s; for example lastTime 10000 and
        // now 40000 gives 30000 and closes it.
        if (!mSession.active && now - mSession.lastTime >= mSessionTimeout) {
            final EventRecord from = mSession;
            cancelSessionEvents();
            mSession = null;
            PageNode node = new PageNode();
            node.from = from;
            enqueueSession(node);
        }
    }

    /**
     * Removes queued SessionNodes whose event belongs to the current session and marks them
     * stopped, so a consumer that already holds one can tell it was cancelled.
     */
    void cancelSessionEvents() {
        if (mSession == null) {
            return;
        }
        final StatisticStorage storage = ServiceManager.getServiceOrNull(StatisticStorage.class);
        final EventRecord session = mSession;
        if (session != null) {
            synchronized (mSessionQueue) {
                Iterator<StatisticNode> it = mSessionQueue.iterator();
                while (it.hasNext()) {
                    StatisticNode node = it.next();
                    if (node instanceof SessionNode) {
                        SessionNode sn = (SessionNode) node;
                        if (sn.target != null && sn.target.sessionId == session.id) {
                            sn.stopped = true;
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Ensures a session exists for the given time. Page starts (as_log false) mark it active;
     * events and heartbeats (as_log true) reuse any live session without touching its state.
     */
    void startSession(long timestamp, boolean as_log) {
        final StatisticStorage storage = ServiceManager.getServiceOrNull(StatisticStorage.class);
        // A new session is needed when there is none, when it is inactive and idle for at least
        // the timeout, or when a page start meets a non-page session. Example: inactive page
        // session with lastTime 1000 and timestamp 40000 gives 39000 >= 30000, so a new one
        // starts.
        final boolean needSession =
                (mSession == null) || !(mSession.active || timestamp - mSession.lastTime < mSessionTimeout) ||
                        !(!mSession.nonPage || as_log);
        if (!needSession) {
            if (!as_log) {
                mSession.active = true;
                mSession.lastTime = timestamp;
            }
            return;
        }

        cancelSessionEvents();
        final EventRecord from = mSession;

        EventRecord item = new EventRecord();
        item.uuid = generateSessionId();
        item.startTime = timestamp;
        item.lastTime = item.startTime;
        item.duration = 0;
        item.appVersion = AppConstants.APP_VERSION_NAME;
        item.versionCode = mVersionCode;
        item.nonPage = as_log;
        if (!as_log) {
            item.active = true;
        }

        // The storage row id becomes the session id; an id of 0 or less leaves mSession null.
        long id = storage.insertSession(item);
        if (id > 0) {
            item.id = id;
            mSession = item;
            Logger.info("AppOldLog", "start new session " + mSession.uuid + "，non_page:" + mSession.nonPage + ", session_id:" + id);
            if (sStatisticCallback != null) {
                try {
                    sStatisticCallback.onSessionCreated(id);
                } catch (Exception e) {
                    ThrowableReporter.reportIgnored(e);
                }
            }
        } else {
            mSession = null;
        }

        // The transition node carries the old session as "from" and the new one as "to", if any,
        // so LogReaper can close one and open the other.
        if (from != null || mSession != null) {
            PageNode node = new PageNode();
            node.from = from;
            if (mSession != null) {
                node.to = mSession;
            }
            enqueueSession(node);
        }
    }

    /**
     * Persists one page view against the current page session and starts its idle clock by marking
     * it inactive at this time; with no session or a non-page session the page is only logged and
     * dropped.
     */
    void recordPageEnd(ParamEntry e, long timestamp) {
        final StatisticStorage storage = ServiceManager.getServiceOrNull(StatisticStorage.class);
        if (mSession == null) {
            Logger.warn("AppOldLog", "no session when onInvisible: " + e.name);
            return;
        }
        if (mSession.nonPage) {
            Logger.warn("AppOldLog", "non-page session when onInvisible: " + e.name);
            return;
        }
        mSession.active = false;
        mSession.lastTime = timestamp;
        e.end = mSession.id;
        storage.insertPage(e, timestamp);

        try {
            // Snapshot of counters and image samples tied to this session's uuid, for loadStats to
            // restore if the app restarts into the same session.
            final JSONObject js = new JSONObject();
            final int cntSuccess = mSuccessCount.get();
            final int cntFailure = mFailureCount.get();
            js.put("session_id", mSession.uuid);
            js.put("cnt_success", cntSuccess);
            js.put("cnt_failure", cntFailure);
            final JSONArray samples = new JSONArray();
            for (ImageSample sample : mImageSamples) {
                JSONObject sampleJson = new JSONObject();
                sampleJson.put("url", sample.url);
                sampleJson.put("networktype", sample.networkType);
                sampleJson.put("time", sample.time);
                sampleJson.put("timestamp", sample.timestamp);
                samples.put(sampleJson);
            }
            if (samples.length() > 0) {
                js.put("samples", samples);
            }
            SharedPreferences prefs = mContext.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("stats_value", js.toString());
            editor.apply();
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * 20 normally, 40 while LogReaper reports busy.
     */
    int getBatchSize() {
        return 20 * (mLogReaper != null && mLogReaper.isBusy() ? 2 : 1);
    }

    /**
     * Stores an event and decides when to report it. The session id taken before startSession
     * shows whether this event opened a new session.
     */
    void handleEvent2(LogEvent item) {
        long sessionId = mSession != null ? mSession.id : -1;
        this.startSession(item.timestamp, true);
        if (this.mSession == null) {
            return;
        }
        item.sessionId = mSession.id;

        // Already stored events are not inserted again; they are queued only when a network is
        // available.
        if (item.persisted) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                return;
            }
        } else {
            final StatisticStorage storage = ServiceManager.getServiceOrNull(StatisticStorage.class);
            final long id = storage.insertEvent(item);
            if (id <= 0) {
                return;
            }
            item.id = id;
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                return;
            }
            // Without batching, an event normally stays in storage. A session switch is forced
            // only when triggerReport is set, or when the event joined the existing session and
            // storage holds a full batch.
            final boolean batch = (mReportPolicy == 2) || (mReportPolicy == 0 && NetworkUtils.isWifi(mContext));
            if (!batch) {
                if (item.triggerReport) {
                    Logger.info("AppOldLog", "handleEvent(" + item.category + "," + item.id + "," + item.sessionId + ")->>if the same session and can do event batch(trigger_report:" + item.triggerReport + "), force switch session to trigger batch=========");
                    forceSwitchSession();
                    maybeFlushSession();
                    return;
                } else if (this.mSession == null || sessionId != this.mSession.id || !storage.reachesBatchSize(getBatchSize())) {
                    this.maybeFlushSession();
                    return;
                } else {
                    Logger.info("AppOldLog", "handleEvent(" + item.category + "," + item.id + "," + item.sessionId + ")->>if the same session and can do event batch(trigger_report:" + item.triggerReport + "), force switch session to trigger batch=========");
                    forceSwitchSession();
                    maybeFlushSession();
                    return;
                }
            }
        }

        // Reached in batch mode or for already stored events: LogReaper gets a node tying the
        // event to its session.
        SessionNode node = new SessionNode();
        node.target = item;
        node.current = this.mSession;
        enqueueSession(node);
    }

    /**
     * Heartbeats store nothing: in non-batch mode, PrefsManager's shouldReport decides whether the
     * same session should be switched to trigger a report. Any throwable is reported rather than
     * passed to the thread.
     */
    void handleHeartBeat(DurationCounter item) {
        try {
            long sessionId = mSession != null ? mSession.id : -1;
            if (item != null) {
                this.startSession(item.timestamp, true);
            }
            if (this.mSession == null) {
                return;
            }
            final boolean batch = (mReportPolicy == 2) || (mReportPolicy == 0 && NetworkUtils.isWifi(mContext));
            if (!batch) {
                if (this.mSession != null && sessionId == mSession.id) {
                    if (!ServiceManager.getServiceOrNull(PrefsManager.class).shouldReport(getBatchSize())) {
                        this.maybeFlushSession();
                    } else {
                        ServiceManager.getServiceOrNull(PrefsManager.class).onReport();
                        forceSwitchSession();
                        this.maybeFlushSession();
                    }
                } else {
                    this.maybeFlushSession();
                }

            } else {
                this.maybeFlushSession();
            }
        } catch (Throwable t) {
            ThrowableReporter.reportThrowable(t);
        }
    }

    /**
     * Keeps only the 5 most recent samples.
     */
    void addImageSample(ImageSample sample) {
        if (mImageSamples.size() >= 5) {
            mImageSamples.removeFirst();
        }
        mImageSamples.add(sample);
    }

    /**
     * sLocale changes at once, but the common info is rebuilt on a pool thread and only if
     * LogReaper exists; before that, startLogReaper picks the new locale up.
     */
    public void updateLocale(Locale locale) {
        sLocale = locale;
        Logger.debug("LocaleIssue", "init3 updateHeader " + sLocale.toString());
        ThreadPools2.execute(new Runnable() {
            @Override
            public void run() {
                if (mLogReaper != null) {
                    mLogReaper.updateCommonInfo(buildCommonInfo(mContext));
                }
            }
        });
    }

    /**
     * The switch is done by LogReaper when it takes the node, not here.
     */
    public void forceSwitchSession() {
        enqueueSession(new SwitchSessionNode());
    }

    public void setServerTime(long serverTime) throws JSONException {

        // Non-positive times are ignored; the pair stores the server time with the local time in
        // seconds so the two clocks can be compared.
        if (serverTime > 0) {
            JSONObject json = new JSONObject();
            json.put("server_time", serverTime);
            json.put("local_time", System.currentTimeMillis() / 1000);
            mServerTimeObject = json;
            if (mLogReaper != null) {
                this.mLogReaper.setServerTime(mServerTimeObject);
            }
        }

    }

    /**
     * Records when the config was saved and for which version code, which throttles uploadLogs and
     * lets loadPreferences discard the time after an upgrade.
     */
    public void saveConfig(JSONObject config, boolean isDefault) {
        if (config == null) {
            return;
        }

        this.mLastConfigTime = System.currentTimeMillis();
        this.mConfigVersion = mVersionCode;
        SharedPreferences prefs = this.mContext.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_config_time", mLastConfigTime);
        editor.putInt("last_config_version", mConfigVersion);
        editor.apply();
        if (!ServiceManager.getServiceOrNull(AppInstallInfoService.class).isConfigFetched()) {
            ServiceManager.getServiceOrNull(AppInstallInfoService.class).setConfigFetched(true);
        }
    }

    public void setDeviceIds(String iid, String did) {
        try {
            mHeader.put("install_id", iid);
            mHeader.put("device_id", did);
        } catch (Exception e) {
            // ignore now
        }
        // An empty device id is written into the header but not published to subscribers.
        if (!TextUtils.isEmpty(did)) {
            sDeviceIds.onNext(did);
        }
    }

    /**
     * The device id, each time it is learned; a new subscriber gets the last one at once.
     */
    public static rx.Observable<String> getDeviceIdObservable() {
        return sDeviceIds.asObservable();
    }

    public void setLogTime(long value) {
        if (mLogReaper != null) {
            mLogReaper.setLogTime(value);
        }
    }

    public void setInterval(int value) {
        if (mLogReaper != null) {
            mLogReaper.setInterval(value);
        }
    }

    private void notifyListener() {
        WeakReference<PageListener> wr = sPageListener;
        if (wr != null) {
            PageListener l = wr.get();
            if (l != null) {
                try {
                    l.onLoaded();
                } catch (Exception e) {
                    // ignore now
                }
            }
        }
    }

    public static void setPageListener(PageListener l) {
        if (l == null) {
            sPageListener = null;
        } else {
            sPageListener = new WeakReference<PageListener>(l);
        }
    }

    /**
     * The new map is built completely before the target is cleared, so a value that is not an
     * object throws and leaves the old entries in place; a missing "push_to_third_party" defaults
     * to true.
     */
    void loadEventBlackList(Map<String, EventConfig> mEventConfigs, JSONObject json) throws JSONException {
        if (mEventConfigs == null || json == null) {
            return;
        }

        Map<String, EventConfig> eventConfigs = new HashMap<String, EventConfig>();

        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject eventObject = json.getJSONObject(key);
            EventConfig eventConfig = new EventConfig();
            eventConfig.mPushToThirdParty = eventObject.optBoolean("push_to_third_party", true);
            eventConfigs.put(key, eventConfig);
        }
        mEventConfigs.clear();
        mEventConfigs.putAll(eventConfigs);
    }

    String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Runs at most once per instance after it completes; if it throws partway, a later call runs
     * it again.
     */
    public synchronized void prepareUdid() {
        if (mUdidPrepared) {
            return;
        }
        String mcc = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            mcc = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            // ignore
        }

        // The ROM string is an optional vendor prefix followed by the incremental build string.
        StringBuilder rom = new StringBuilder();
        try {
            if (ActivityUtils.isMiui()) {
                rom.append("MIUI-");
            }
            rom.append(Build.VERSION.INCREMENTAL);
        } catch (Throwable t) {
            //ignore
        }
        String udid = getUdid(mContext);
        String openUdid = getOpenUdid(mContext, true);
        String clientUdid = getClientUdidFromPrefs(mContext);
        try {
            if (!StringUtils.isEmpty(udid)) {
                mHeader.put("udid", udid);
            }
            if (!StringUtils.isEmpty(mcc)) {
                mHeader.put("carrier", mcc);
            }

            if (!StringUtils.isEmpty(clientUdid)) {
                mClientUdid = clientUdid;
                mHeader.put("clientudid", clientUdid);
            }

            if (!StringUtils.isEmpty(openUdid)) {
                mOpenUdid = openUdid;
                mHeader.put("openudid", openUdid);
            }

            if (rom.length() > 0) {
                sOsRom = rom.toString();
                mHeader.put("rom", sOsRom);
            }
        } catch (JSONException e) {
            Logger.warn("AppOldLog", "prepareUDID exception: " + e);
        }
        mUdidPrepared = true;
    }

    /**
     * 64 random bits rendered as hex, left-padded with 'F' to at least 13 characters so the id
     * passes isValidUdid. Example: "abc123" (6 chars) becomes "FFFFFFFabc123"; at most 16
     * characters result.
     */
    public static String generateRandomId() {
        SecureRandom r = new SecureRandom();
        BigInteger num = new BigInteger(64, r);
        String ret = num.toString(16);
        if (ret.charAt(0) == '-') {
            ret = ret.substring(1);
        }
        int pad = 13 - ret.length();
        if (pad > 0) {
            StringBuilder sb = new StringBuilder();
            for (; pad > 0; --pad) {
                sb.append('F');
            }
            sb.append(ret);
            ret = sb.toString();
        }
        return ret;
    }

    public static String getUdid(Context c) {
        return ActivityUtils.getDeviceUdid(c);
    }

    /**
     * The Android id is used unless it is null, shorter than 13, or the listed rejected value. In
     * that case a valid id cached in prefs is reused, or a new one is made, preferring one already
     * in the shared file when autoCreate is set. A new id is saved to prefs either way.
     */
    public static String getOpenUdid(Context context, boolean autoCreate) {
        String openUdid = ActivityUtils.getAndroidId(context);
        try {
            if (openUdid == null || openUdid.equals("9774d56d682e549c") || openUdid.length() < 13) {
                SharedPreferences prefs = context.getSharedPreferences("snssdk_openudid", Context.MODE_PRIVATE);
                String reqUdid = prefs.getString("openudid", null);
                if (!isValidUdid(reqUdid)) {
                    reqUdid = generateRandomId();
                    if (autoCreate) {
                        // prefer an id already shared on external storage
                        String fileUdid = readOrWriteFile("openudid.dat", reqUdid);
                        if (isValidUdid(fileUdid)) {
                            reqUdid = fileUdid;
                        }
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("openudid", reqUdid);
                    editor.apply();
                }
                openUdid = reqUdid;
            }
        } catch (Exception e) {
            Logger.warn("AppOldLog", "exception when making openudid: " + e);
        }
        return openUdid;
    }

    /**
     * A random UUID (36 chars of hex and hyphens) fits isValidUdid; on any failure an empty string
     * is returned and nothing is cached.
     */
    private static synchronized String getClientUdidFromPrefs(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("snssdk_openudid", Context.MODE_PRIVATE);
            String reqUdid = prefs.getString("clientudid", null);
            if (!isValidUdid(reqUdid)) {
                reqUdid = UUID.randomUUID().toString();
                String fileUdid = readOrWriteFile("clientudid.dat", reqUdid);
                if (isValidUdid(fileUdid)) {
                    reqUdid = fileUdid;
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("clientudid", reqUdid);
                editor.apply();
            }
            return reqUdid;
        } catch (Exception e) {
            Logger.warn("AppOldLog", "exception when making client_udid: " + e);
            return "";
        }
    }

    /**
     * Valid means 13 to 128 characters, only hex digits in either case or '-', and not the one
     * rejected value.
     */
    private static boolean isValidUdid(String udid) {
        if (udid == null) {
            return false;
        }
        int len = udid.length();
        if (len < 13 || len > 128) {
            return false;
        }
        if (udid.equals("9774d56d682e549c")) {
            return false;
        }
        // verify udid
        for (int i = 0; i < len; ++i) {
            char c = udid.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F') || (c == '-'))) {
                return false;
            }
        }
        return true;
    }

    // Returns a valid id stored in the file, otherwise stores the given value there and returns it.
    private static String readOrWriteFile(String fileName, String value) {
        try {
            boolean avail = "mounted".equals(Environment.getExternalStorageState());
            if (!avail) {
                return value;
            }
        } catch (Exception e) {
            return value;
        }
        String dirPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.snssdk.api" + "/cache";
        String filePath = dirPath + "/" + fileName;
        RandomAccessFile raf = null;
        FileLock lock = null;
        try {
            File dir = new File(dirPath);
            if (!dir.exists() && !dir.mkdirs()) {
                return value;
            }

            File file = new File(filePath);
            raf = new RandomAccessFile(file, "rwd");
            lock = raf.getChannel().lock();
            // One byte more than the 128-char maximum is read, so a read of 129 bytes means the
            // content is too long and it is overwritten.
            if (file.isFile()) {
                byte[] buf = new byte[128 + 1];
                int len = raf.read(buf, 0, buf.length);
                if (len > 0 && len < buf.length) {
                    String s = new String(buf, 0, len, "UTF-8");
                    if (isValidUdid(s)) {
                        return s;
                    }
                }
            }
            // write new udid
            byte[] data = value.getBytes("UTF-8");
            // Truncates first so shorter new content leaves no old bytes behind.
            raf.setLength(0);
            raf.write(data);
        } catch (Exception ex) {
            Logger.debug("AppOldLog", "load openudid exception " + ex);
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                    // ignore
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return value;
    }

    /**
     * Must run after fillHeader, because mVersionCode decides whether the saved config time is
     * reused; all failures are swallowed and leave defaults.
     */
    public void loadPreferences() {
        try {

            try {
                final long now = System.currentTimeMillis();

                SharedPreferences prefs = this.mContext.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);

                this.mConfigVersion = prefs.getInt("last_config_version", 0);
                if (this.mConfigVersion == mVersionCode) {
                    final long ts = prefs.getLong("last_config_time", 0);
                    // A stored time in the future is clamped to now; for example stored 2000 with
                    // now 1500 gives 1500, so the 6-hour wait cannot be stretched by a clock moved
                    // back.
                    this.mLastConfigTime = (ts <= now ? ts : now);
                }

                try {
                    String json = prefs.getString("app_event_config_obj", null);
                    if (json != null) {
                        synchronized (sLock) {
                            loadEventBlackList(mEventBlackList, new JSONObject(json));
                        }
                    }
                } catch (Exception e) {
                    Logger.warn("AppOldLog", "load event_black_list exception: " + e);
                }
                this.mLastAnrTag = prefs.getString("last_anr_tag", null);

                if (!StringUtils.isEmpty(ServiceManager.getServiceOrNull(AppStateManager.class).getAppId())) {
                    mHeader.put("install_id", ServiceManager.getServiceOrNull(AppStateManager.class).getAppId());
                }
                if (!StringUtils.isEmpty(ServiceManager.getServiceOrNull(AppStateManager.class).getSessionId())) {
                    mHeader.put("device_id", ServiceManager.getServiceOrNull(AppStateManager.class).getSessionId());
                }

                // Restoring the counter keeps event indices increasing across launches.
                this.mEventIndex = prefs.getLong("log_event_index", 0);

            } catch (Exception e) {
                // Ignore
            }

            String openUdid = ActivityUtils.getAndroidId(mContext);
            if (!StringUtils.isEmpty(openUdid)) {
                mOpenUdid = openUdid;
            }

        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Reconciles the MAC address and user agent with prefs, then restores counters and samples
     * saved for the same session.
     */
    void loadStats(EventRecord session) {
        Logger.debug("AppOldLog", "loadStats");
        try {
            mImageSamples.clear();
            Context context = mContext;
            SharedPreferences prefs = context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
            String mac = prefs.getString("mac_addr", null);
            boolean needUpdate = false;
            // A stored MAC is adopted if none was read at init; the pref is rewritten when the
            // stored value differs or none was stored.
            if (!StringUtils.isEmpty(mac)) {
                if (StringUtils.isEmpty(mMacAddress)) {
                    mMacAddress = mac;
                    mHeader.put("mc", mMacAddress);
                } else if (!mac.equals(mMacAddress)) {
                    needUpdate = true;
                }
            } else if (!StringUtils.isEmpty(mMacAddress)) {
                needUpdate = true;
            }
            if (needUpdate) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("mac_addr", mMacAddress);
                editor.apply();
            }
            String ua = prefs.getString("user_agent", null);
            if (!StringUtils.isEmpty(ua) && sUserAgent == null) {
                sUserAgent = ua;
            }
            if (session == null) {
                return;
            }
            String statsJson = prefs.getString("stats_value", null);
            if (StringUtils.isEmpty(statsJson)) {
                return;
            }
            JSONObject js = new JSONObject(statsJson);
            String sid = js.optString("session_id", null);
            // Stats from a different session are ignored, so counts never carry over between
            // sessions.
            if (sid == null || !sid.equals(session.uuid)) {
                return;
            }
            int cnt_success = js.optInt("cnt_success", 0);
            int cnt_failure = js.optInt("cnt_failure", 0);
            if (cnt_success > 0) {
                mSuccessCount.addAndGet(cnt_success);
            }
            if (cnt_failure > 0) {
                mFailureCount.addAndGet(cnt_failure);
            }
            if (!js.isNull("samples")) {
                JSONArray array = js.getJSONArray("samples");
                int N = array.length();
                // At most 5 samples are restored; entries without a url are skipped, and a missing
                // numeric field throws and stops the rest, leaving earlier ones loaded.
                if (N > 5) {
                    N = 5;
                }
                for (int i = 0; i < N; ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    String url = obj.optString("url", null);
                    int networktype = obj.getInt("networktype");
                    long time = obj.getLong("time");
                    long timestamp = obj.getLong("timestamp");
                    if (!StringUtils.isEmpty(url)) {
                        ImageSample sample = new ImageSample(url, networktype, time, timestamp);
                        mImageSamples.add(sample);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns true only for a non-empty response whose "message" is "success". The "data" object,
     * which may be null, is queued as CONFIG_UPDATE, and processAction ignores a null payload.
     */
    boolean requestConfig(String body, boolean as_log) {
        try {
            Logger.debug("AppOldLog", "app_log_config: " + body);
            final String response = ServiceManager.getServiceOrNull(HttpClient.class).getWithQuery(HostConfig.appLogConfigUrl, body);
            if (response == null || response.length() == 0) {
                return false;
            }
            Logger.verbose("AppOldLog", "app_log_config response: " + response);

            JSONObject root = new JSONObject(response);
            String msg = root.optString("message");
            if (!"success".equals(msg)) {
                return false;
            }

            final JSONObject config = root.optJSONObject("data");
            ActionItem item = new ActionItem(ActionQueueType.CONFIG_UPDATE);
            item.payload = config;
            if (as_log) {
                // timestamp 1 carries as_log through the queue, since ActionItem has no separate
                // flag.
                item.timestamp = 1;
            }
            enqueueAction(item);
            return true;

        } catch (Throwable e) {
            Logger.warn("AppOldLog", "updateConfig exception: " + e);
        }
        return false;
    }

    /**
     * Unless forced, skips when the config was saved less than 6 hours (21600000 ms) ago. It also
     * skips when the last attempt was under 180 s ago if the saved config version matches the
     * current one, or under 60 s otherwise. For example, a config saved 5 h ago blocks an unforced
     * call.
     */
    public void uploadLogs(final boolean force) {
        if (mUpdating) {
            return;
        }
        ThreadPools2.execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                final boolean isDebug = mConfigVersion == mVersionCode;
                final long sessionRetry = isDebug ? 180000 : 60000;
                if (!force && now - mLastConfigTime < 21600000) {
                    return;
                }
                if (!force && now - mLastUpdateTime < sessionRetry) {
                    return;
                }
                try {
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        return;
                    }
                    // The attempt time is set before the request, so failed attempts are throttled
                    // too.
                    mLastUpdateTime = now;
                    mUpdating = true;
                    JSONObject header = new JSONObject(mHeader, HEADER_FIELDS);
                    header.put("gaid", AppLog.getServiceId());
                    JsonProvider jd = ServiceManager.getServiceOrNull(LocationProvider.class);
                    if (jd != null) {
                        JSONObject location = jd.toJson();
                        if (location != null) {
                            header.put("location", location);
                        }
                    }
                    final String ua = sUserAgent;
                    if (!StringUtils.isEmpty(ua)) {
                        header.put("user_agent", ua);
                    }
                    JSONObject body = new JSONObject();
                    body.put("magic_tag", "ss_app_log");
                    body.put("header", header);
                    try {

                        if (ServiceManager.getServiceOrNull(AppInstallInfoService.class).isEnabled()) {
                            if (!ServiceManager.getServiceOrNull(AppInstallInfoService.class).isLoaded()) {
                                ServiceManager.getServiceOrNull(AppInstallInfoService.class).load();
                            }
                            JSONObject lastInstallInfo;
                            if (ServiceManager.getServiceOrNull(AppInstallInfoService.class).isConfigFetched()) {
                                lastInstallInfo = ServiceManager.getServiceOrNull(AppInstallInfoService.class).getFetchedInstallInfo();
                            } else {
                                lastInstallInfo = ServiceManager.getServiceOrNull(AppInstallInfoService.class).getInstallInfo();
                            }
                            if (lastInstallInfo != null) {
                                body.put("app_install_info", lastInstallInfo);
                            }
                        }
                    } catch (Exception e) {
                        //ignore
                    }

                    final String bodyString = body.toString();
                    AppLog.this.requestConfig(bodyString, false);
                } catch (Exception ignored) {
                } finally {
                    // Cleared in finally so a failure cannot block later uploads.
                    mUpdating = false;
                }
            }
        });
    }

    /**
     * Puts a hash of the first signing certificate into the header; any failure leaves "sig_hash"
     * absent.
     */
    private void fillSignature() {
        try {
            PackageInfo info = this.mContext.getPackageManager().getPackageInfo(AppConstants.PACKAGE_NAME, PackageManager.GET_SIGNATURES);
            if (info == null || info.signatures == null || info.signatures.length < 1) {
                return;
            }
            Signature signature = info.signatures[0];
            if (signature == null) {
                return;
            }
            String hash = HashUtils.hash(signature.toByteArray());
            if (hash != null) {
                mHeader.put("sig_hash", hash);
            }
        } catch (Exception ex) {
            Logger.warn("AppOldLog", "failed to get package sianature: " + ex);
        }
    }

    /**
     * Runs on the ActionReaper thread. Identity and signature go into mHeader first, then the last
     * session and its stats are restored and a TimeNode with its id is queued, then LogReaper
     * starts with the shared queue and end flag. On failure it returns false, and the ActionReaper
     * then exits, leaving queued actions unprocessed.
     */
    boolean startLogReaper() {
        Logger.debug("AdCenter", "setupLogReaper");
        prepareUdid();
        fillSignature();
        try {
            mSession = ServiceManager.getServiceOrNull(StatisticStorage.class).getLastSession(0L);
            loadStats(mSession);
            notifyListener();
            if (mSession != null) {
                Logger.info("AppOldLog", "start with last session " + mSession.uuid);
                TimeNode tn = new TimeNode();
                tn.elapsed = mSession.id;
                enqueueSession(tn);
            }
            final JSONObject commonInfo = buildCommonInfo(mContext);
            this.mLogReaper = new LogReaper(this.mContext, commonInfo, mSessionQueue, mSessionEnded, sStatisticCallback, mSession);
            this.mLogReaper.setLogTime(ServiceManager.getServiceOrNull(PrefsManager.class).getRepository().getValue().longValue());
            this.mLogReaper.setInterval(ServiceManager.getServiceOrNull(PrefsManager.class).getCache().getValue().intValue());
            this.mLogReaper.start();
            return true;
        } catch (Exception e) {
            Logger.warn("AppOldLog", "failed to start LogReaper: " + e);
        }
        return false;
    }

    private class ActionReaper extends Thread {

        /**
         * True once something was processed since the last timeout check; it switches the idle
         * wait from unbounded to 30 s.
         */
        private boolean mNeedFlush = false;

        public ActionReaper() {
            super("ActionReaper");
        }

        @Override
        public void run() {
            // Only the main process runs the reaper, so other processes queue actions that are
            // never processed.
            if (!AppEnv.isMainProcess()) {
                return;
            }

            if (!startLogReaper()) {
                Logger.warn("AppOldLog", "can not setup LogReaper");
                return;
            }

            // Closes a restored session that timed out while the app was not running.
            checkSessionTimeout();

            // do processAction
            while (true) {
                ActionItem item = null;
                synchronized (mActionQueue) {
                    if (sStopped) {
                        Logger.debug("AppOldLog", "ActionReadper quit");
                        return;
                    }
                    // After work, an idle queue is waited on for at most 30 s and then
                    // checkSessionTimeout runs once; for example a PAGE_END followed by silence
                    // lets the session close about 30 s later.
                    if (mActionQueue.isEmpty()) {
                        try {
                            if (mNeedFlush) {
                                mActionQueue.wait(30000);
                            } else {
                                mActionQueue.wait();
                            }
                        } catch (InterruptedException e) {
                            // ignore
                        }
                        if (sStopped) {
                            Logger.debug("AppOldLog", "ActionReadper quit");
                            return;
                        }
                        if (!mActionQueue.isEmpty()) {
                            item = mActionQueue.poll();
                        }
                    } else {
                        item = mActionQueue.poll();
                    }
                }
                if (item != null) {
                    processAction(item);
                    mNeedFlush = true;
                } else {
                    if (!mNeedFlush) {
                        continue;
                    }
                    mNeedFlush = false;
                    checkSessionTimeout();
                }
            }
        }
    }

    static enum ActionQueueType {
        PAGE_START(0),                 // 页面可见 write
        PAGE_END(1),                   // 页面不可见 write
        EVENT(2),                      // events write
        IMAGE_SAMPLE(3),               // 图片加载写入
        CONFIG_UPDATE(4),              // 配置更新
        API_SAMPLE(5),                 // 接口加载
        UA_UPDATE(6),                  // 用户更新，更新UA
        SAVE_ANR_TAG(7),               // 存储 AnrTag
        SAVE_DNS_REPORT(8),            // 存 DNS 时间
        SAVE_MISC_LOG(9),              // 存其他杂项信息
        ON_ENTER_BACKGROUND(10),
        ON_ENTER_FOREGROUND(11),
        HEART_BEAT(12);

        final int nativeInt;

        private ActionQueueType(int value) {
            nativeInt = value;
        }
    }

    /**
     * timestamp doubles as a data field: for CONFIG_UPDATE it is the isDefault flag (1) and for
     * SAVE_DNS_REPORT it is the time to save.
     */
    static class ActionItem {
        public Object payload;
        public long timestamp;
        public String eventName;
        public final ActionQueueType type;

        public ActionItem(ActionQueueType type) {
            this.type = type;

        }
    }

    /**
     * One image-load sample; loadStats and recordPageEnd round-trip these fields through JSON by
     * the same key names.
     */
    static class ImageSample {
        public final String url;
        public final int networkType;
        public final long time;
        public final long timestamp;

        public ImageSample(String url, int networkType, long time, long timestamp) {
            this.url = url;
            this.networkType = networkType;
            this.time = time;
            this.timestamp = timestamp;
        }
    }

    /**
     * Defaults to true both here and in loadEventBlackList when the key is absent.
     */
    public static class EventConfig {
        @com.google.gson.annotations.SerializedName("push_to_third_party")
        public boolean mPushToThirdParty = true;
    }

    /**
     * Called once by startLogReaper on the ActionReaper thread after stats are restored;
     * exceptions from it are ignored.
     */
    public interface PageListener {

        void onLoaded();
    }
}
