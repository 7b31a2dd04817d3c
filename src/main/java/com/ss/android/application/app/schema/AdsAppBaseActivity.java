/*
 * A trampoline activity for deep links. onCreate rewrites push extras when the intent carries a
 * positive "google.sent_time". It then takes the launch uri from a dynamic link, an app-indexing
 * web link, the intent data or an "open_url" extra, and hands it to SchemaRouter. When nothing
 * handles it, the package's launch intent is started instead. onResume calls finish, so the
 * activity ends as soon as it resumes. Static helpers rewrite "sslocal" and "localsdk" urls to the
 * snssdk<app id> scheme and build a browser intent from a webview url.
 */
package com.ss.android.application.app.schema;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.settings.SettingsProvider;
import com.bytedance.i18n.business.framework.legacy.service.statistic.AppLaunchService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.router.Router;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ss.android.callback.AppInfoProvider;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.splash.SplashFlags;
import com.ss.android.article.mynews.br.R;
import com.ss.android.common.util.UriUtils;
import com.ss.android.framework.page.ArticleAbsActivity;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.uilib.base.page.slideback.SlideBackSupport;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.net.URLDecoder;

public abstract class AdsAppBaseActivity extends ArticleAbsActivity implements SlideBackSupport {
    protected boolean fromSelf = false;
    protected AccountDataManager appConfig;
    protected boolean fromNotification = false;
    protected int msgFrom = -1;
    protected Uri launchUri;
    protected Bundle launchExtras;
    protected String pendingUrl = null;
    protected long lastSentTime = 0;
    /**
     * Built only for app-indexing launches in handleAppIndexing(true). It is disconnected and
     * nulled by handleAppIndexing(false) from onStop.
     */
    private GoogleApiClient appIndexClient;
    /**
     * Web url of an app-indexing launch. It must be non-empty together with appIndexClient for
     * onStop to end the indexing.
     */
    private String indexedUrl;

    public static String getDefaultScheme() {
        // For example, an app id of 1234 gives "snssdk1234". isAppScheme and normalizeScheme both
        // compare against this value.
        return "snssdk" + ServiceManager.getServiceOrNull(AppInfoProvider.class).getAppId();
    }

    public static String normalizeScheme(String url) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        try {
            String scheme = Uri.parse(url).getScheme();
            String realHead = getDefaultScheme();
            return ("sslocal".equals(scheme) || "localsdk".equals(scheme)) ?
                    url.replace(scheme, realHead) : url;
        } catch (Exception e) {
            return url;
        }
    }

    public static boolean openUrl(Context context, String url) {
        return openUrlWithExtras(context, url, null);
    }

    public static boolean openUrlWithExtras(Context context, String url, Bundle extra) {
        // Returns SchemaRouter's answer directly. openUrl reaches this with null extras, and the
        // last argument is always null here.
        return SchemaRouter.getInstance().openSchemaWithBundle(context, url, extra, null);
    }

    /** The open url with an sslocal/localsdk scheme turned into the app's own scheme. */
    public static String processOpenUrl(String url) {
        return normalizeScheme(url);
    }

    public static String resolveLocalUrl(String url) {
        return normalizeScheme(url);
    }

    /**
     * Starts AdsAppActivity for a url in an app scheme (sslocal or snssdk&lt;app id&gt;); false for any other url,
     * which the caller opens another way.
     */
    public static boolean startAdsAppActivity(Context context, String url) {
        if (context == null || StringUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Unlike isAppScheme, this check also accepts "localsdk". Any other scheme, including
        // http(s), returns false without starting anything.
        if (!isAppScheme(uri.getScheme()) && !"localsdk".equals(uri.getScheme())) {
            return false;
        }
        Intent intent = new Intent(context, AdsAppActivity.class);
        intent.setData(uri);
        // handleLaunchIntent reads this into fromSelf when AdsAppActivity starts.
        intent.putExtra("is_from_self", true);
        // A context that is not an Activity has no task to launch into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * True only for "sslocal" or an exact match of snssdk<app id>. Null, empty and "localsdk" give
     * false.
     */
    public static boolean isAppScheme(String scheme) {
        if (StringUtils.isEmpty(scheme)) {
            return false;
        }
        if ("sslocal".equals(scheme)) {
            return true;
        }

        String realHead = getDefaultScheme();
        return !StringUtils.isEmpty(realHead) && realHead.equals(scheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "onCreate start task_id = " + getTaskId());
        }
        Logger.d("PushDetail", "onCreate: " + AdsAppBaseActivity.class.getSimpleName());
        appConfig = AccountDataManager.getInstance();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        long sentTime = -1;
        Bundle data = intent.getExtras();
        if (data != null) {
            // A missing key, or a key not stored as a long, gives the default of -1.
            sentTime = data.getLong("google.sent_time", -1);
        }

        // Only intents with a positive sent time are treated as push clicks. They must be
        // rewritten before handleLaunchIntent, because routeLaunch reads the from_notification and
        // msg_from extras this step writes.
        if (sentTime > 0) {
            canHandleIntent(intent);
        }
        handleLaunchIntent(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void canHandleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // open_url is handled first because it can set is_from_self in the new bundle.
        // applyClickEventIntent then installs that bundle as the intent's extras.
        Bundle pushParams = intent.getExtras();
        Bundle appLaunchExtras = new Bundle();
        String openUrl = pushParams.getString("open_url");
        handleOpenUrl(openUrl, intent, appLaunchExtras);
        applyClickEventIntent(intent, pushParams, appLaunchExtras);

    }

    private void applyClickEventIntent(Intent intent, Bundle pushParams, Bundle appLaunchExtras) {
        if (intent == null) {
            return;
        }

        // routeLaunch checks this same msg_from value of 4 and then adds CLEAR_TOP and NEW_TASK to
        // the fallback intent.
        appLaunchExtras.putBoolean("from_notification", true);
        appLaunchExtras.putInt("msg_from", 4);

        String appName = pushParams.getString("push_extra");
        if (!StringUtils.isEmpty(appName)) {
            appLaunchExtras.putString("message_push_extra", appName);
        }

        String group_id = pushParams.getString("group_id");
        // Missing or non-numeric ids become -1. For example, "123" gives 123 and "abc" gives -1.
        appLaunchExtras.putLong("message_group_id", parseLongOrDefault(group_id));

        String id = pushParams.getString("id");
        appLaunchExtras.putLong("message_msg_id", parseLongOrDefault(id));
        // Copied through, with -1 when the push bundle lacks the key.
        int mapParamsKey = pushParams.getInt("map_params_key", -1);
        appLaunchExtras.putInt("map_params_key", mapParamsKey);
        EventParamHelper eventParamHelper = new EventParamHelper(paramHelper, AdsAppBaseActivity.class.getName());
        eventParamHelper.setParam("enter_from", "click_news_notify");
        eventParamHelper.setParam("comment_click_by", "click_news_notify");
        eventParamHelper.writeToBundle(appLaunchExtras);
        // replaceExtras discards every original push extra, including "open_url". Only the keys
        // built here reach handleLaunchIntent.
        intent.replaceExtras(appLaunchExtras);
    }

    private void handleOpenUrl(String openUrl, Intent intent, Bundle bundle) {
        if (StringUtils.isEmpty(openUrl)) {
            return;
        }

        Uri uri = Uri.parse(openUrl);
        String scheme = uri.getScheme();
        String host = null;
        if ("sslocal".equals(scheme)) {
            host = uri.getHost();
        }
        if ("sslocal".equals(scheme) && "webview".equals(host)) {
            Intent browserIntent = buildBrowserIntent(this, uri);
            if (browserIntent != null) {
                startActivity(browserIntent);
            }
        } else {
            Uri dataUri = Uri.parse("sslocal".equals(scheme) ? normalizeScheme(openUrl) : openUrl);
            if (!(intent == null || dataUri == null)) {
                intent.setData(dataUri);
            }
            if (isAppScheme(scheme) && bundle != null) {
                bundle.putBoolean("is_from_self", true);
            }
        }
    }

    /**
     * The launch uri is chosen in this order: a dynamic link, then an app-indexing link, then the
     * intent data, then the "open_url" extra. Uris claimed by AppLinkSchemeRules are first
     * expanded asynchronously, and routing waits for that callback. Every other case routes at
     * once.
     */
    private void handleLaunchIntent(Intent intent) {
        SplashFlags.enabled = false;
        boolean isAppIndexingLink = true;
        String appLinkBy;
        String openUrl = "";
        if (isDynamicLink()) {
            // A dynamic link is an http(s) url whose host is snssdk<HostConfig.appId>. Its data
            // string, after AppIndexingFacade.stripHttpPrefix, becomes launchUri.
            launchUri = Uri.parse(AppIndexingFacade.stripHttpPrefix(getIntent().getDataString()));
            appLinkBy = "Dynamic Link";
        } else if (isAppIndexingLink()) {
            indexedUrl = getIntent().getDataString();
            // Indexing starts before conversion. If toAppSchemaUrl returns an empty value,
            // launchUri stays null and the intent data is used below.
            handleAppIndexing(true);
            String realScheme = AppIndexingFacade.toAppSchemaUrl(indexedUrl);
            if (!TextUtils.isEmpty(realScheme)) {
                launchUri = Uri.parse(realScheme);
            }
            appLinkBy = "App Indexing";
        } else {
            appLinkBy = "";
            isAppIndexingLink = false;
        }
        intent.getAction();
        fromSelf = intent.getBooleanExtra("is_from_self", false);
        this.launchExtras = intent.getBundleExtra("append_extra");
        if (launchUri == null) {
            launchUri = intent.getData();
        }
        final boolean finalIsAppIndexingLink = isAppIndexingLink;
        // When no uri was found, the "open_url" extra is tried. Uri.parse throws on a null extra,
        // the catch absorbs it, and launchUri stays null.
        if (this.launchUri == null || !AppLinkSchemeRules.INSTANCE.shouldHandle(launchUri.toString())) {
            if (this.launchUri == null) {
                try {
                    openUrl = intent.getStringExtra("open_url");
                    launchUri = Uri.parse(openUrl);
                } catch (Throwable th) {
                    // no usable "open_url" extra, launchUri stays null
                }
            }
            // openUrl is "" unless it came from the extra, and routeLaunch uses it only to fill a
            // null launchUri.
            routeLaunch(intent, appLinkBy, openUrl, isAppIndexingLink);
            return;
        }
        // Claimed urls are routed only after requestLongUrl answers. The callback replaces
        // launchUri with the long url and passes an empty launchBy, so routeLaunch derives it.
        AppLinkSchemeRules.INSTANCE.requestLongUrl(launchUri.toString(), new RedirectCallback() {
            @Override
            public void onResult(String longUrl) {
                AdsAppBaseActivity.this.launchUri = Uri.parse(longUrl);
                routeLaunch(intent, "", longUrl, finalIsAppIndexingLink);
            }
        });
    }

    void routeLaunch(Intent intent, String launchBy, String schemaUrl, Boolean append) {
        if (launchUri == null && !TextUtils.isEmpty(schemaUrl)) {
            launchUri = Uri.parse(schemaUrl);
        }

        EventUtils.LaunchLogEvent.parseCampaign(launchUri);
        boolean handled = false;
        if (launchUri != null) {
            fromNotification = intent.getBooleanExtra("from_notification", false);
            if (fromNotification) {
                launchBy = "Click Notification";
            }
            if (StringUtils.isEmpty(launchBy)) {
                launchBy = launchUri.getQueryParameter("app_launch_by");
            }
            launchBy = StringUtils.isEmpty(launchBy) ? TextUtils.equals(launchUri.getQueryParameter("enter_from"), "screen_lock") ? "click_lock_screen" : "Deep Link" : launchBy;
            ServiceManager.getServiceOrNull(AppLaunchService.class).setAppLaunchBy(launchBy);
            Logger.d("PushDetail", "setAppLaunchBy: " + launchBy);
            // Notification launches pass the whole intent to dispatchIntent. All other launches
            // open the uri string, with append taken from the app-indexing flag.
            if (fromNotification) {
                handled = SchemaRouter.getInstance().dispatchIntent((Context) this, intent);
                Logger.d("PushDetail", "performance: AdsAppBaseActivity.startActivity");
            } else {
                handled = SchemaRouter.getInstance().openSchemaWithOptions((Context) this, launchUri.toString(), null, append.booleanValue(), null);
            }
        }
        // Runs when there is no uri or the router declined it. It starts the package's launch
        // intent, adding CLEAR_TOP and NEW_TASK for msg_from 4 or when that activity is not
        // running.
        if (!handled) {
            Intent mainIntent = ActivityUtils.buildIntent(this, AppConstants.PACKAGE_NAME);
            if (intent.getIntExtra("msg_from", -1) == 4 || needsFallbackIntent()) {
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // shouldForceUpdate is false when launchUri is null, so launchUri.toString here only
            // runs on a non-null uri.
            if (shouldForceUpdate()) {
                mainIntent.putExtra("handle_open_url", false);
                mainIntent.putExtra("deeplink_url", launchUri.toString());
            }
            startActivity(mainIntent);
        }
    }

    private boolean shouldForceUpdate() {
        Uri uri = this.launchUri;
        if (uri != null) {
            // Android treats a present value as true unless it is "false" or "0", ignoring case. A
            // missing parameter gives false.
            return uri.getBooleanQueryParameter("force_update", false);
        }
        return false;
    }

    private boolean needsFallbackIntent() {
        Intent launchIntent = ActivityUtils.buildIntent(this, AppConstants.PACKAGE_NAME);
        // True when ActivityUtils reports that the package's launch activity is not running. That
        // decides whether the fallback gets task flags.
        return !ActivityUtils.isActivityRunning(this, launchIntent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "onNewIntent start task_id = " + getTaskId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity finishes on its first resume. Routing done in onCreate, or later through
        // the long-url callback, is what carries the user on.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Ends app indexing before the superclass stops. Non-indexing launches skip it because
        // appIndexClient is null.
        handleAppIndexing(false);
        super.onStop();
    }

    /**
     * With start true it builds and connects a client and starts a view action for indexedUrl.
     * With start false it ends that action only when both client and url are set, then clears
     * them, so a repeat call does nothing.
     */
    private void handleAppIndexing(boolean start) {
        if (start) {
            this.appIndexClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
            this.appIndexClient.connect();
            AppIndex.AppIndexApi.start(this.appIndexClient, AppIndexingFacade.buildViewAction("title", this.indexedUrl));
            if (Logger.debug()) {
                Logger.i("AdsAppBaseActivity", "refreshCategories end: app index handled: " + this.indexedUrl);
            }
            return;
        }
        if (!(this.appIndexClient == null || TextUtils.isEmpty(this.indexedUrl))) {
            AppIndex.AppIndexApi.end(this.appIndexClient, AppIndexingFacade.buildViewAction("title", this.indexedUrl));
            this.appIndexClient.disconnect();
            this.appIndexClient = null;
            this.indexedUrl = null;
            if (Logger.debug()) {
                Logger.i("AdsAppBaseActivity", "onStop end: app index handled");
            }
        }
    }

    /**
     * Needs an http or https intent scheme and a data host equal to snssdk<HostConfig.appId>. An
     * empty host gives false.
     */
    protected boolean isDynamicLink() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        String action = getIntent().getScheme();
        if (!"https".equals(action) && !"http".equals(action)) {
            return false;
        }
        String host = getIntent().getData().getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (!host.equals("snssdk" + HostConfig.appId)) {
            return false;
        }
        return true;
    }

    /**
     * Needs a VIEW action, http(s) data, a host matching either app indexing host resource, and a
     * first path segment that, wrapped in slashes, equals app_indexing_prefix. For example, the
     * path "/news/123" compares "/news/". With no segments the text compared is "/null/".
     */
    protected boolean isAppIndexingLink() {
        if (getIntent() == null || !"android.intent.action.VIEW".equals(getIntent().getAction())) {
            return false;
        }
        String scheme = getIntent().getScheme();
        boolean isHttp = "https".equals(scheme) || "http".equals(scheme);
        if (!isHttp || getIntent().getData() == null) {
            return false;
        }
        String host = getIntent().getData().getHost();
        if (!getString(R.string.app_indexing_host).equals(host)) {
            if (!getString(R.string.app_indexing_host_1).equals(host)) {
                return false;
            }
        }
        String path = null;
        if (getIntent().getData().getPathSegments() != null && !getIntent().getData().getPathSegments().isEmpty()) {
            path = getIntent().getData().getPathSegments().get(0);
        }
        return getString(R.string.app_indexing_prefix).equals("/" + path + "/");
    }

    /**
     * Returns null unless the uri has a non-empty "url" query parameter. That value is URL-decoded
     * as UTF-8 into the intent data, and "title" and "webview_track_key" are copied.
     * "load_no_cache" sets bundle_load_no_cache, and "hide_bar" sets both bar extras. Any
     * exception from the router or the decoding also returns null.
     */
    public static Intent buildBrowserIntent(Context context, Uri uri) {
        try {
            Intent intent = Router.buildRoute(context, "//browser_activity").buildIntent();
            String queryParameter = uri.getQueryParameter("url");
            if (!StringUtils.isEmpty(queryParameter)) {
                intent.setData(Uri.parse(URLDecoder.decode(queryParameter, "UTF-8")));
            } else {
                intent = null;
            }
            String queryParameter2 = uri.getQueryParameter("title");
            if (intent != null && !StringUtils.isEmpty(queryParameter2)) {
                intent.putExtra("title", queryParameter2);
            }
            String queryParameter3 = uri.getQueryParameter("webview_track_key");
            if (intent != null && !StringUtils.isEmpty(queryParameter3)) {
                intent.putExtra("webview_track_key", queryParameter3);
            }
            if (intent != null && UriUtils.isQueryParamTrue(uri, "load_no_cache")) {
                intent.putExtra("bundle_load_no_cache", true);
            }
            if (intent != null && UriUtils.isQueryParamTrue(uri, "hide_bar")) {
                intent.putExtra("show_white_back_btn", true);
                intent.putExtra("hide_navigation_bar", true);
            }
            return intent;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "onInvisible start task_id = " + getTaskId());
        }
    }

    /**
     * Returns -1 for null, empty or unparsable text and logs parse failures. Otherwise it returns
     * the parsed long.
     */
    private long parseLongOrDefault(String value) {
        long defaultValue = -1;
        if (StringUtils.isEmpty(value)) {
            return -1;
        }

        try {
            return Long.valueOf(value).longValue();
        } catch (NumberFormatException e) {
            Logger.e("AdsAppBaseActivity", "Parse Push Message Error:" + e.toString());
            return defaultValue;
        }
    }

}
