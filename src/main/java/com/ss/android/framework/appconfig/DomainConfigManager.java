/*
 * Rewrites request hosts to domains supplied by a server, and keeps that mapping, a static IPv4
 * DNS list and a shuffle flag in the "ss_app_config" SharedPreferences. In the main process
 * setEnabled calls tryRefresh, which checks refresh intervals and starts fetchConfig on a pool
 * thread; other processes reach tryRefresh through the hourly refreshIfStale. fetchConfig tries
 * each fallback host's /get_domains/ endpoint, replaces and persists the mappings on the first
 * valid answer, and posts 101 or 102 to a main-thread handler that clears the requesting flag.
 * getDefaultValue, getCachedValue and process all turn a request host into an alias through
 * hostAliases and the alias into a domain through the current mapping, and leave fallback hosts
 * untouched.
 */
package com.ss.android.framework.appconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import com.bytedance.i18n.business.framework.legacy.service.settings.SettingsProvider;
import com.bytedance.i18n.business.framework.legacy.service.settings.SettingsStore;
import com.bytedance.i18n.business.framework.legacy.service.location2.LocationProvider;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.business.framework.legacy.service.url.ApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.ChannelHostMap;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.ttnet_wrapper.config.TtnetConfig;
import com.ss.android.callback.AppInfoProvider;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.AppEnv;
import com.ss.android.utils.app.PushDataStore;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.apache.http.HttpHost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainConfigManager implements SettingsProvider, TtnetConfig.Callback, MessageHandler2.FragmentCallback, BaseApiClient.UrlProcessor {
    /**
     * Hosts that serve the domain configuration; the set depends on HostConfig.hostSuffix, and
     * URLs on these hosts are never rewritten.
     */
    public static String[] fallbackHosts = (".region.example".equals(HostConfig.hostSuffix) ? new String[]{"mirror" + HostConfig.hostSuffix, "region-mirror.alpha.example", "region-mirror.beta.example"} : new String[]{"mirror" + HostConfig.hostSuffix, "mirror.alpha.example", "mirror.beta.example"});
    /**
     * Replaced as a whole by loadEnabledDomains and read by shouldUseDomain.
     */
    private static List<String> enabledDomains = new ArrayList();
    private static SettingsStore settingsStore = ServiceManager.getServiceOrNull(SettingsStore.class);
    /**
     * Stays -1 until loadFromPrefs reads a stored value or fetchConfig reads "shuffle_dns" from
     * the server, where a missing key gives 0.
     */
    private static int shuffleDns = -1;

    /**
     * Host to IPv4 addresses in shuffled order, from prefs or from the server's "dns_mapping".
     */
    private HashMap<String, InetAddress[]> dnsMapping;
    private String frontierUrls;
    private volatile boolean forceRefresh = false;
    private boolean firstLoad = true;
    /**
     * Set by startFetch and cleared only by handleMessage, so tryRefresh starts no second fetch
     * while one is in flight.
     */
    private boolean requesting = false;
    /**
     * Time of the last successful fetch; with lastAttemptTime it gates tryRefresh.
     */
    private long lastRefreshTime = 0;
    private long lastAttemptTime = 0;
    private long lastStaleCheckTime = 0;
    /**
     * Once true, loadFromPrefs returns at once, so stored values are read at most once per
     * instance.
     */
    private volatile boolean localConfigLoaded = false;
    /**
     * Alias to domain; each update swaps in a new map instead of changing this one, so a reader
     * holding the reference sees one complete mapping.
     */
    private HashMap<String, String> configMapping = new HashMap();
    /**
     * Separate copy of the same entries, read by getCachedValue without loading anything.
     */
    private HashMap<String, String> backupMapping = new HashMap();
    /**
     * Request host to alias, copied from ChannelHostMap's prefix map at construction.
     */
    private HashMap<String, String> hostAliases = new HashMap();
    private final Context context;
    /**
     * Bound to the main looper, so handleMessage and its changes to requesting and lastRefreshTime
     * run on the main thread.
     */
    final MessageHandler2 handler = new MessageHandler2(Looper.getMainLooper(), this);
    private final boolean useLocalConfig;
    Random random = new Random();

    /**
     * Only the main process loads the stored config itself; registering with TtnetConfig and
     * BaseApiClient makes this instance the callback and the URL processor that process serves.
     */
    public DomainConfigManager() {
        boolean mainProcess = AppEnv.AppEnvKind.isMainProcess();
        this.context = ServiceManager.getServiceOrNull(AppInfoProvider.class).getContext();
        this.hostAliases.putAll(ChannelHostMap.getHostPrefixMap());
        this.useLocalConfig = mainProcess;
        TtnetConfig.register(this);
        BaseApiClient.setUrlProcessor(this);
    }

    @Override
    public void initialize(Context context) {
        // true selects the shorter 3-hour interval in tryRefresh.
        setEnabled(true);
    }

    public void scheduleRefresh() {
        // Runs on a pool handler and asks for a refresh with the 12-hour interval.
        ThreadPools2.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DomainConfigManager.this.setEnabled(false);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.useLocalConfig) {
            tryRefresh(enabled);
        } else if (this.lastRefreshTime <= 0) {
            new ThreadPoolHelper("LoadDomainConfig4Other-Thread") {
                @Override
                public void run() {
                    DomainConfigManager.this.refreshIfStale();
                }
            }.launch();
        }
    }

    /**
     * Acts at most once per hour (3600000 ms); any exception from the refresh is dropped.
     */
    synchronized void refreshIfStale() {
        if (System.currentTimeMillis() - this.lastStaleCheckTime > 3600000) {
            this.lastStaleCheckTime = System.currentTimeMillis();
            try {
                // fetchConfig saves the mapping JSON under this key, so while none is saved the
                // 3-hour interval is used instead of 12 hours.
                tryRefresh(StringUtils.isEmpty(PushDataStore.loadValue(this.context, 2)));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns without fetching while a request is in flight, inside the refresh interval, or
     * within 2 minutes of the last online attempt.
     */
    private void tryRefresh(boolean shortInterval) {
        if (!this.requesting) {
            // The first call clears both times, so now minus 0 passes every interval and a fetch
            // starts even when prefs hold a recent refresh time.
            if (this.firstLoad) {
                this.firstLoad = false;
                this.lastRefreshTime = 0;
                this.lastAttemptTime = 0;
            }
            // 10800000 ms is 3 hours and 43200000 ms is 12 hours.
            long refreshInterval = shortInterval ? 10800000L : 43200000L;
            long currentTimeMillis = System.currentTimeMillis();
            // Example with the 3-hour interval: a refresh 4 hours ago but an attempt 1 minute ago
            // still returns here, because 60000 ms is under 120000.
            if (currentTimeMillis - this.lastRefreshTime <= refreshInterval || currentTimeMillis - this.lastAttemptTime <= 120000) {
                return;
            }
            boolean online = NetworkUtils.isNetworkAvailable(this.context);
            // Offline with nothing loaded yet still starts a fetch; fetchConfig then only loads
            // prefs on the pool thread and reports 102.
            if (!this.localConfigLoaded || online) {
                startFetch(online);
            }
        }
    }

    private void startFetch(final boolean online) {
        this.requesting = true;
        // Offline runs do not stamp lastAttemptTime, so they do not start the 2-minute wait.
        if (online) {
            this.lastAttemptTime = System.currentTimeMillis();
        }
        ThreadPools2.execute(new Runnable() {
            @Override
            public void run() {
                DomainConfigManager.this.fetchConfig(online);
            }
        });
    }

    @Override
    public void handleMessage(Message message) {
        // 101 is success and also stamps lastRefreshTime; 102 is failure and clears requesting
        // only, so the next online attempt is held back just by the 2-minute gap.
        switch (message.what) {
            case 101:
                this.requesting = false;
                this.lastRefreshTime = System.currentTimeMillis();
                if (this.firstLoad) {
                    scheduleRefresh();
                    return;
                }
                return;
            case 102:
                this.requesting = false;
                if (this.firstLoad) {
                    scheduleRefresh();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The whole load runs under the instance lock so URL rewriting and fetchConfig never see a
     * half-loaded state.
     */
    void loadFromPrefs() {
        synchronized (this) {
            if (this.localConfigLoaded) {
                return;
            }
            this.localConfigLoaded = true;
            SharedPreferences sharedPreferences = this.context.getSharedPreferences("ss_app_config", Context.MODE_PRIVATE);
            String mappingJson = sharedPreferences.getString("config_mapping", null);
            long storedRefreshTime = sharedPreferences.getLong("last_refresh_time", 0);
            long currentTimeMillis = System.currentTimeMillis();
            // A stored time later than now, as after the device clock moves back, is clamped to
            // now so the refresh interval still elapses.
            if (storedRefreshTime > currentTimeMillis) {
                this.lastRefreshTime = currentTimeMillis;
            } else {
                this.lastRefreshTime = storedRefreshTime;
            }
            // Replaces both mappings only when every stored entry passes validation.
            parseLocalConfig(mappingJson);
            String dnsJson = sharedPreferences.getString("static_dns_mapping_v2", null);
            shuffleDns = sharedPreferences.getInt("shuffle_dns", -1);
            HashMap hashMap = new HashMap();
            // A missing, empty or unparsable DNS string leaves dnsMapping unchanged.
            if (!StringUtils.isEmpty(dnsJson)) {
                try {
                    parseDnsMapping(hashMap, new JSONArray(dnsJson));
                    synchronized (this) {
                        this.dnsMapping = hashMap;
                    }
                } catch (Exception e2) {
                }
            }
            String netConfigJson = sharedPreferences.getString("net_config", null);
            // A stored net_config string that fails to parse is ignored.
            if (!StringUtils.isEmpty(netConfigJson)) {
                try {
                    AppLog.onConfigLoaded(new JSONObject(netConfigJson), true);
                } catch (Exception e3) {
                }
            }
            loadEnabledDomains();
        }
    }

    /**
     * Takes the list from the settings store's getItems preference; fetchConfig calls this again
     * after applying new settings.
     */
    public static void loadEnabledDomains() {
        enabledDomains = (List) settingsStore.getItems().getValue();
    }

    public static boolean shouldUseDomain(String host, boolean isHttps) {
        // True only when the list exists, the stored flag equals 1, the list contains the host and
        // isHttps is true.
        return enabledDomains != null && settingsStore.getPending().getValue().intValue() == 1 && enabledDomains.contains(host) && isHttps;
    }

    /**
     * On a JSON error or a failed entry the previous mappings stay in place.
     */
    private void parseLocalConfig(String json) {
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jSONObject = new JSONObject(json);
                HashMap hashMap = new HashMap();
                if (parseMapping(hashMap, jSONObject)) {
                    this.configMapping = hashMap;
                    this.backupMapping = new HashMap(hashMap);
                }
            } catch (Exception e) {
                Logger.warn("AppConfig", "load local config exception: " + e);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        // True when no mapping is loaded, either null or empty; reads the field without loading
        // prefs.
        HashMap<String, String> mapping = this.configMapping;
        return mapping == null || mapping.isEmpty();
    }

    @Override
    public String getVersion() {
        // The app id that app-scheme links carry after "snssdk".
        return AppConstants.APP_ID_STRING;
    }

    // Swaps the URL's host for the mapped domain, loading the mapping first if needed
    @Override
    public String getDefaultValue(String url) {
        String value = null;
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        try {
            // URI.create throws on a malformed URL, and the catch below then returns it unchanged;
            // a missing port is -1 and is kept as -1.
            URI uri = URI.create(url);
            String host = uri.getHost();
            int port = uri.getPort();
            String scheme = uri.getScheme();
            String[] strArr = fallbackHosts;
            int i = 0;
            int length = strArr.length;
            // Leaves config-server URLs as they are, so fetches to those hosts are not redirected.
            while (i < length) {
                if (strArr[i].equals(host)) {
                    return url;
                }
                i++;
            }
            // The main process loads stored mappings at most once; other processes may start a
            // refresh instead, which runs on a pool thread and does not delay this call.
            if (this.useLocalConfig) {
                loadFromPrefs();
            } else {
                refreshIfStale();
            }
            // Read under the lock that loadFromPrefs and fetchConfig hold while replacing
            // configMapping.
            synchronized (this) {
                String alias = this.hostAliases.get(host);
                if (!(alias == null || this.configMapping == null)) {
                    value = this.configMapping.get(alias);
                }
            }
            if (!StringUtils.isEmpty(value)) {
                return URIUtils.rewriteURI(uri, new HttpHost(value, port, scheme)).toString();
            }
        } catch (Exception e) {
        }
        return url;
    }

    // Same host swap, using the backup mapping without loading it
    @Override
    public String getCachedValue(String url) {
        String value = null;
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        try {
            URI uri = URI.create(url);
            String host = uri.getHost();
            int port = uri.getPort();
            String scheme = uri.getScheme();
            String[] strArr = fallbackHosts;
            int i = 0;
            int length = strArr.length;
            while (i < length) {
                if (strArr[i].equals(host)) {
                    return url;
                }
                i++;
            }
            // No lock and no loading here, so before any config is loaded the URL comes back
            // unchanged.
            String alias = this.hostAliases.get(host);
            if (!(alias == null || this.backupMapping == null)) {
                value = this.backupMapping.get(alias);
            }
            if (!StringUtils.isEmpty(value)) {
                return URIUtils.rewriteURI(uri, new HttpHost(value, port, scheme)).toString();
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Fills the map with every key and value and returns true only when every value looks like a
     * domain name; the first bad entry returns false and leaves the map partly filled, and callers
     * then discard it. An empty object returns true with an empty map.
     */
    boolean parseMapping(HashMap<String, String> hashMap, JSONObject jSONObject) throws JSONException {
        // Accepts 1 to 5 labels of up to 40 letters, digits or hyphens, each followed by a dot,
        // then a final label of up to 20 letters or digits: "api.example.com" matches, while
        // "api_x.com" or a name with a trailing dot does not. The matcher is reset for each value
        // instead of compiling per entry.
        Matcher matcher = Pattern.compile("^([0-9a-zA-Z-]{1,40}\\.){1,5}[0-9a-zA-Z]{1,20}$").matcher("");
        Iterator keys = jSONObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value = jSONObject.getString(key);
            if (StringUtils.isEmpty(key) || !matcher.reset(value).matches()) {
                return false;
            }
            hashMap.put(key, value);
        }
        return true;
    }

    /**
     * Each entry needs a non-empty "host" and an "ip" array; an entry that throws is skipped and
     * the rest are still read. A later entry with the same host replaces an earlier one.
     */
    void parseDnsMapping(HashMap<String, InetAddress[]> hashMap, JSONArray jSONArray) {
        if (hashMap != null && jSONArray != null) {
            try {
                int length = jSONArray.length();
                List arrayList = new ArrayList();
                for (int i = 0; i < length; i++) {
                    try {
                        arrayList.clear();
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        String host = jSONObject.getString("host");
                        if (!StringUtils.isEmpty(host)) {
                            JSONArray ipArray = jSONObject.getJSONArray("ip");
                            int min = Math.min(ipArray.length(), 3);
                            int j = 0;
                            while (j < min) {
                                String ip = ipArray.getString(j);
                                // Only IPv4 literals pass, so getByName parses the text instead of
                                // resolving a name.
                                if (InetAddressUtils.isIPv4Address(ip)) {
                                    InetAddress address = InetAddress.getByName(ip);
                                    if (address != null) {
                                        arrayList.add(address);
                                    }
                                }
                                j++;
                            }
                            // Hosts with no usable address are left out; the list is shuffled
                            // before copying, and toArray copies it, so clearing it for the next
                            // entry is allowed.
                            if (arrayList.size() > 0) {
                                InetAddress[] inetAddressArr = new InetAddress[arrayList.size()];
                                Collections.shuffle(arrayList);
                                arrayList.toArray(inetAddressArr);
                                hashMap.put(host, inetAddressArr);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e2) {
                Logger.warn("AppConfig", "parseDnsMap exception: " + e2);
            }
        }
    }

    // Asks each domain server in turn until one answers with a valid configuration
    void fetchConfig(boolean online) {
        // Loads stored values first so they are in place even when offline or when every host
        // fails.
        loadFromPrefs();
        if (!online) {
            this.handler.sendEmptyMessage(102);
            return;
        }
        // Hosts are tried in array order; the first valid answer returns, and any exception moves
        // on to the next host.
        for (String host : fallbackHosts) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("https://");
                stringBuilder.append(host);
                stringBuilder.append("/get_domains/");
                Address address = ServiceManager.getServiceOrNull(LocationProvider.class).getAddress();
                boolean mappingValid = true;
                boolean hasQuery;
                // Location parameters are added only when both latitude and longitude are present.
                // hasQuery records whether a query string has started, so force uses & or ?.
                if (address == null || !address.hasLatitude() || !address.hasLongitude()) {
                    hasQuery = false;
                } else {
                    stringBuilder.append("?latitude=");
                    stringBuilder.append(address.getLatitude());
                    stringBuilder.append("&longitude=");
                    stringBuilder.append(address.getLongitude());
                    String locality = address.getLocality();
                    if (!StringUtils.isEmpty(locality)) {
                        stringBuilder.append("&city=");
                        stringBuilder.append(Uri.encode(locality));
                    }
                    hasQuery = true;
                }
                if (this.forceRefresh) {
                    if (hasQuery) {
                        stringBuilder.append("&force=1");
                    } else {
                        stringBuilder.append("?force=1");
                    }
                }
                String responseBody = ServiceManager.getServiceOrNull(HttpClient.class).fetchByUrl(stringBuilder.toString());
                if (!StringUtils.isEmpty(responseBody)) {
                    JSONObject response = new JSONObject(responseBody);
                    // Any other "message" value is not a valid answer and the loop goes on to the
                    // next host.
                    if ("success".equals(response.getString("message"))) {
                        JSONObject data = response.getJSONObject("data");
                        JSONObject mappingJson = data.optJSONObject("mapping");
                        // With no "mapping" the empty object validates, so both mappings become
                        // empty and no host is rewritten.
                        if (mappingJson == null) {
                            mappingJson = new JSONObject();
                        }
                        HashMap hashMap = new HashMap();
                        if (parseMapping(hashMap, mappingJson)) {
                            synchronized (this) {
                                this.configMapping = hashMap;
                                this.backupMapping = new HashMap(hashMap);
                            }
                        } else {
                            // The mappings in memory stay as they were and the bad mapping is not
                            // written to prefs, but the DNS data is still stored and the fetch
                            // still counts as a success.
                            mappingValid = false;
                        }
                        String mappingString = mappingJson.toString();
                        JSONArray dnsArray = data.optJSONArray("dns_mapping");
                        HashMap dnsMap = new HashMap();
                        parseDnsMapping(dnsMap, dnsArray);
                        String dnsString = "";
                        // An empty string is stored when nothing usable came back, which
                        // loadFromPrefs skips.
                        if (dnsArray != null && dnsMap.size() > 0) {
                            dnsString = dnsArray.toString();
                        }
                        shuffleDns = data.optInt("shuffle_dns");
                        synchronized (this) {
                            this.dnsMapping = dnsMap;
                        }
                        this.frontierUrls = data.optString("frontier_urls", "");
                        synchronized (this) {
                            // Written under the lock so it does not interleave with loadFromPrefs
                            // reading the same file.
                            SharedPreferences.Editor edit = this.context.getSharedPreferences("ss_app_config", Context.MODE_PRIVATE).edit();
                            if (mappingValid) {
                                edit.putString("config_mapping", mappingString);
                            }
                            edit.putString("static_dns_mapping_v2", dnsString);
                            edit.putInt("shuffle_dns", shuffleDns);
                            edit.putLong("last_refresh_time", System.currentTimeMillis());
                            edit.apply();
                        }
                        // Reported before the mapping is saved to PushDataStore and the settings
                        // are applied.
                        this.handler.sendEmptyMessage(101);
                        // refreshIfStale reads this back only to test whether it is empty.
                        PushDataStore.saveValue(this.context, 2, mappingString);
                        // The whole "data" object goes to the settings store, which picks out its
                        // own keys before enabledDomains is reloaded.
                        settingsStore.applyConfig(data);
                        loadEnabledDomains();
                        return;
                    }
                }
            } catch (Throwable th) {
                Logger.warn("AppConfig", "try app config exception: " + th);
            }
        }
        // Reached only when every fallback host failed.
        this.handler.sendEmptyMessage(102);
    }

    /**
     * The same host swap as getDefaultValue, applied to an OkHttp URL builder whose scheme, port
     * and path stay as they are.
     */
    @Override
    public HttpUrl.Builder process(HttpUrl.Builder builder) {
        String host = builder.build().host();
        String[] strArr = fallbackHosts;
        int length = strArr.length;
        int i = 0;
        while (i < length) {
            if (!strArr[i].equals(host)) {
                i++;
            } else {
                return builder;
            }
        }
        if (this.useLocalConfig) {
            loadFromPrefs();
        } else {
            refreshIfStale();
        }
        String alias = this.hostAliases.get(host);
        String mappedHost = null;
        if (alias != null) {
            // Taking a local reference means a replacement of configMapping between the null check
            // and the lookup cannot change the answer.
            HashMap<String, String> mapping = this.configMapping;
            if (mapping != null) {
                mappedHost = mapping.get(alias);
            }
        }
        if (!StringUtils.isEmpty(mappedHost)) {
            builder.host(mappedHost);
        }
        return builder;
    }
}
