/*
 * Keeps the app's bottom tabs and each tab's categories. It builds a starting tab set from feature
 * flags, loads saved tabs and categories from the "category" SharedPreferences, and refreshes them
 * from a category API. A refresh runs on a worker thread under syncLock, fills a per-request
 * CategorySnapshot and saves the response to preferences. It then hands the snapshot to
 * commitSnapshot, through the main-thread handler or directly while startup is not ready, and
 * commitSnapshot copies it into categoryCache and tells listeners. The user's chosen order for
 * tabs 0 and 1 is written back to preferences and read again by loadAllLocal on the next start.
 */
package com.ss.android.application.article.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.bytedance.common.antifraud.functionlality.LocationProvider;
import com.bytedance.framwork.core.monitor.MonitorReporter;
import com.bytedance.i18n.business.framework.init.service.InitStateController;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.url.StreamApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.business.framework.push.service.JsonUtils;
import com.bytedance.i18n.business.topbuzzBase.service.CategoryStore;
import com.bytedance.i18n.business.topbuzzBase.service.TopBuzzImpressionManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.event.NewChannelAddedEvent;
import com.ss.android.application.app.featureflags.ApiResponse;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.article.category.dragsortgridview.ChannelType;
import com.ss.android.application.article.feed.prefetch.FeedPrefetcher;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.LocaleHelper;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.prefs.EditorHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance, obtained through getInstance. Tabs are addressed two ways: by name in
 * tabs, tabBarStyles and bottomTabNames, and by small integer tab types as keys into categoryCache
 * and the snapshot maps.
 */
public class CategoryManager implements CategoryStore, MessageHandler2.FragmentCallback {

    /**
     * Backing store named "category". It holds the tab list, each tab's category JSON, the saved
     * selection orders, the badge counters and the preload choice; saveCategories wipes all of it.
     */
    final SharedPreferences prefs;
    /**
     * Bar style per tab name. initTabs seeds 2 for general and 1 for every other tab, and saved
     * values and each response section overwrite them; needsSelectTab treats 2 as a tab that may
     * show a category selector.
     */
    public final Map<String, Integer> tabBarStyles = new ConcurrentHashMap();
    /**
     * Per tab name, the userCustomized flag from the last response section, saved as JSON under
     * tab_bar_user_customized_map.
     */
    public final Map<String, Boolean> userCustomized = new ConcurrentHashMap();
    // tab name --> Pair<unfocusName, focusName>
    public Map<String, Pair<String, String>> bottomTabNames = new ConcurrentHashMap();
    /**
     * Set by readLocalPrefs. It is true before startup finishes; afterwards it is true only when
     * every tab has both saved bottom names.
     */
    public boolean localDataReady = false;
    /**
     * Category to preload at start. The initial value holds until a saved value or a fetched
     * response replaces it (see applyCategoryResult); preloadConfigMark follows the same rule.
     */
    public String preloadCategory = "0";
    public String preloadConfigMark = "general";
    /**
     * Set by requestRefresh. dispatchPending consumes it to choose between calling every listener
     * and calling only the one-shot listenerRef.
     */
    public boolean fromUser = false;
    public final CategoryCache categoryCache = new CategoryCache();
    public CategoryItem selectedItem;
    /** Which sub-category each parent category shows, per tab (-1: the parent category itself). */
    public final SubCategoryState subCategoryState = new SubCategoryState();

    /**
     * Remembers, per tab and parent category, which child position is chosen, plus the last
     * selected category name.
     */
    public static class SubCategoryState {
        private final Map<String, Integer> positions = new ConcurrentHashMap<>();
        public String selectedCategory;

        /**
         * Keys join the tab type and the category with a slash, so tab 0 and "news" give "0/news".
         * The same category therefore keeps a separate position in each tab, and a pair never set
         * reads as -1.
         */
        public int getSelectedPosition(int tabType, String category) {
            Integer position = positions.get(tabType + "/" + category);
            return position == null ? -1 : position;
        }

        public void setSelectedPosition(int tabType, String category, int position) {
            positions.put(tabType + "/" + category, position);
        }

        public void setSelectedCategory(String category) {
            selectedCategory = category;
        }
    }
    /**
     * Name of the tab opened first. initTabs sets it, and the saved default_bottom_tab and each
     * response can replace it.
     */
    public String defaultTab;
    /**
     * Ordered bottom tab names. setTabs swaps in a new list object rather than editing this one,
     * so a reference obtained earlier from getCategoryNames keeps the old order.
     */
    public ArrayList<String> tabs;
    /**
     * Delivers messages 10, 11 and 11101 to handleMessage on the main looper.
     */
    private MessageHandler2 mainHandler = new MessageHandler2(Looper.getMainLooper(), this);
    private static CategoryManager sInstance;
    private ListenerList<CategoryManager.CategoryListener> listeners = new ListenerList<>();
    /**
     * One-shot listener set by refreshWithListener. notifyListenerOnMainThread calls it once and
     * then drops it.
     */
    private WeakReference<CategoryManager.CategoryListener> listenerRef = null;
    private final Context context;
    /**
     * Held by a fetch thread for its whole network request, so fetches reach the server one at a
     * time.
     */
    final Object syncLock = new Object();
    /**
     * Written by the local-load thread and read from other threads, hence volatile. refreshPending
     * carries a refresh that was asked for before local data was ready.
     */
    volatile boolean localDataLoaded;
    volatile boolean refreshPending;
    /**
     * Time of the last committed successful fetch; refreshIfNeeded waits an hour from it.
     */
    private long lastRefreshTime = 0L;
    private long lastResetTime = 0L;
    /**
     * Time of the last fetch started while the network was available; refreshIfNeeded waits 30 s
     * from it.
     */
    private long lastAttemptTime = 0L;
    /**
     * Incremented by every fetch. A snapshot keeps the value it was created with, and
     * commitSnapshot applies it only if no newer fetch has started since.
     */
    private int requestSeq = 0;
    /**
     * Insert position used by addCategory. The initial -1 means append; updatePreferredIndex
     * raises it to at least 1.
     */
    private int preferredIndex = -1;
    Gson gson;
    private static final String TAB_GENERAL = "general";
    private static final String TAB_VIDEO = "video";
    private static final String TAB_SUBSCRIBE = "subscribe";
    private static final String TAB_GIF = "gif";
    private static final String TAB_PHOTO = "photo";
    private static final String TAB_LOCAL = "local";
    private static final String TAB_FUNNY = "funny";
    private static final String TAB_STORIES = "stories";
    private static final String TAB_BUZZ = "buzz";
    private static final String TAB_DISCOVERY = "discovery";
    private static final String TAB_COUPON = "election";

    /**
     * Lazily creates the single instance with double-checked locking. The first caller's context
     * is the one used; context arguments on later calls are ignored.
     */
    public static CategoryManager getInstance(Context context) {
        if(sInstance == null) {
            synchronized(CategoryManager.class) {
                if(sInstance == null) {
                    sInstance = new CategoryManager(context);
                }
            }
        }

        return sInstance;
    }

    private CategoryManager(Context context) {
        // gson and prefs must be set before initTabs, because initTabs ends in loadLocalData,
        // which reads prefs with gson.
        this.gson = GsonProvider.getGson();
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("category", Context.MODE_PRIVATE);
        this.initTabs(this.context);
    }

    private void initTabs(Context applicationContext) {
        // A non-null empty list is reused, while a null or filled list is replaced. A second call,
        // from saveCategories, therefore starts with no tabs.
        if(this.tabs == null || this.tabs.size() > 0) {
            this.tabs = new ArrayList();
        }

        // Chooses the starting tab set from feature flags. The first matching branch wins, and
        // each branch sets defaultTab to the first tab it adds.
        if(ServiceManager.getServiceOrNull(FeatureFlagService.class).isDiscoveryApp() || ServiceManager.getServiceOrNull(FeatureFlagService.class).isDiscoveryVariantApp()) {
            this.defaultTab = TAB_GENERAL;
            this.tabs.add(TAB_GENERAL);
            this.tabs.add(TAB_DISCOVERY);
            this.tabs.add(TAB_SUBSCRIBE);
        } else if(ServiceManager.getServiceOrNull(FeatureFlagService.class).isVideoStoriesApp()) {
            this.defaultTab = TAB_VIDEO;
            this.tabs.add(TAB_VIDEO);
            this.tabs.add(TAB_STORIES);
        } else if(!ServiceManager.getServiceOrNull(FeatureFlagService.class).isVideoGifApp() && !ServiceManager.getServiceOrNull(FeatureFlagService.class).isVideoGifVariantApp()) {
            if(ServiceManager.getServiceOrNull(FeatureFlagService.class).isEnglishVideoApp()) {
                this.defaultTab = TAB_GENERAL;
                this.tabs.add(TAB_GENERAL);
                Locale locale = AppData.getInstance().getAppLocale();
                // The video tab is added only for the three English locales that isEnglishLocale
                // accepts.
                if(this.isEnglishLocale(locale)) {
                    this.tabs.add(TAB_VIDEO);
                }

                this.tabs.add(TAB_SUBSCRIBE);
            } else if(ServiceManager.getServiceOrNull(FeatureFlagService.class).isRegionalApp() || ServiceManager.getServiceOrNull(FeatureFlagService.class).isRegionalVariantApp() || ServiceManager.getServiceOrNull(FeatureFlagService.class).isRegionalExtraApp()) {
                this.defaultTab = TAB_GENERAL;
                this.tabs.add(TAB_GENERAL);
                this.tabs.add(TAB_VIDEO);
                Locale locale = AppData.getInstance().getAppLocale();
                // isOtherLocale returns false for three locales, so those users get no subscribe
                // tab.
                if(this.isOtherLocale(locale)) {
                    this.tabs.add(TAB_SUBSCRIBE);
                }
            } else {
                this.defaultTab = TAB_GENERAL;
                this.tabs.add(TAB_GENERAL);
                this.tabs.add(TAB_VIDEO);
                this.tabs.add(TAB_SUBSCRIBE);
            }
        } else {
            this.defaultTab = TAB_VIDEO;
            this.tabs.add(TAB_VIDEO);
            this.tabs.add(TAB_GIF);
        }

        // Defaults for every known tab name. readLocalPrefs and later responses may overwrite
        // them.
        this.tabBarStyles.put(TAB_GENERAL, Integer.valueOf(2));
        this.tabBarStyles.put(TAB_VIDEO, Integer.valueOf(1));
        this.tabBarStyles.put(TAB_SUBSCRIBE, Integer.valueOf(1));
        this.tabBarStyles.put(TAB_GIF, Integer.valueOf(1));
        this.tabBarStyles.put(TAB_LOCAL, Integer.valueOf(1));
        this.tabBarStyles.put(TAB_FUNNY, Integer.valueOf(1));
        this.tabBarStyles.put(TAB_STORIES, Integer.valueOf(1));
        this.tabBarStyles.put(TAB_DISCOVERY, Integer.valueOf(1));
        this.tabBarStyles.put(TAB_PHOTO, Integer.valueOf(1));
        this.tabBarStyles.put(TAB_COUPON, Integer.valueOf(1));
        this.tabBarStyles.put(TAB_BUZZ, Integer.valueOf(1));
        Logger.debug("CategoryManager", "tabBarStyleMap init");
        // Loading runs after the defaults, so saved tabs, the saved default tab and saved styles
        // override what was chosen above.
        this.loadLocalData();
    }

    /**
     * Lowercases the locale code and returns true only for "en_ca", "en_gb" or "en_us". The
     * hashCode switch only narrows the candidate and equals confirms it, so a hash collision
     * cannot produce a false match.
     */
    private boolean isEnglishLocale(Locale locale) {
        String code = LocaleHelper.localeToCode(locale).toLowerCase();
        byte localeIndex = -1;
        switch(code.hashCode()) {
            case 96647092:
                if(code.equals("en_ca")) {
                    localeIndex = 0;
                }
                break;
            case 96647217:
                if(code.equals("en_gb")) {
                    localeIndex = 1;
                }
                break;
            case 96647668:
                if(code.equals("en_us")) {
                    localeIndex = 2;
                }
        }

        switch(localeIndex) {
            case 0:
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * Inverse test: returns false only for "ru_ru", "hi_in" or "ko_kr" (lowercased) and true for
     * every other code. The hash switch narrows the candidate and equals confirms it.
     */
    private boolean isOtherLocale(Locale locale) {
        String code = LocaleHelper.localeToCode(locale).toLowerCase();
        byte localeIndex = -1;
        switch(code.hashCode()) {
            case 99268899:
                if(code.equals("hi_in")) {
                    localeIndex = 1;
                }
                break;
            case 102218274:
                if(code.equals("ko_kr")) {
                    localeIndex = 2;
                }
                break;
            case 108861887:
                if(code.equals("ru_ru")) {
                    localeIndex = 0;
                }
        }

        switch(localeIndex) {
            case 0:
            case 1:
            case 2:
                return false;
            default:
                return true;
        }
    }

    public void resetRefreshTime() {
        this.lastResetTime = 0L;
    }

    /**
     * Message 10 commits a snapshot as successful and 11 commits it as failed, which
     * commitSnapshot ignores. Message 11101 runs the one-shot listener callback on the main
     * thread, and any other code is dropped.
     */
    @Override
    public void handleMessage(Message msg) {
        boolean isDefaultData = true;
        switch(msg.what) {
            case 10:
                break;
            case 11:
                isDefaultData = false;
                break;
            case 11101:
                this.notifyListenerOnMainThread();
                return;
            default:
                return;
        }

        // Only CategorySnapshot payloads are committed; a 10 or 11 that carries anything else does
        // nothing.
        if(msg.obj instanceof CategoryManager.CategorySnapshot) {
            this.commitSnapshot(isDefaultData, (CategoryManager.CategorySnapshot)msg.obj);
        }

    }

    /**
     * Duplicates are skipped, so each listener receives each event once.
     */
    public void addListener(CategoryManager.CategoryListener listener) {
        if(!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void removeListener(CategoryManager.CategoryListener listener) {
        if(listener != null) {
            if(this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }

    /**
     * Calls onCategoriesLoaded on every registered listener, on the current thread.
     * dispatchPending uses it for user-started refreshes.
     */
    @Override
    public void reloadCategories() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            CategoryManager.CategoryListener listener = (CategoryManager.CategoryListener)iterator.next();
            if(listener != null) {
                listener.onCategoriesLoaded();
            }
        }

    }

    public void notifyRefreshed() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            CategoryManager.CategoryListener listener = (CategoryManager.CategoryListener)iterator.next();
            if(listener != null) {
                listener.onCategoriesRefreshed();
            }
        }

    }

    public void notifyItemChanged(CategoryItem item) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            CategoryManager.CategoryListener listener = (CategoryManager.CategoryListener)iterator.next();
            if(listener != null) {
                listener.onItemChanged(item);
            }
        }

    }

    /**
     * Only forwards tabType to each listener's onTabSwitched; categoryCache is left unchanged.
     */
    @Override
    public void removeCategory(int tabType) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            CategoryManager.CategoryListener listener = (CategoryManager.CategoryListener)iterator.next();
            if(listener != null) {
                listener.onTabSwitched(tabType);
            }
        }

    }

    /**
     * Looks a category up in one tab. Tabs 0 and 1 search only the tab's full map, and tab 2
     * matches only its default item. Other tabs search the full map first and fall back to the
     * default item. An empty category returns null.
     */
    public CategoryItem getCategoryItem(String category, int tabType) {
        if(TextUtils.isEmpty(category)) {
            return null;
        } else {
            Map itemMap = this.categoryCache.getAllItems(tabType);
            CategoryItem defCateItem = this.categoryCache.getItemByKey(tabType);
            CategoryItem categoryItem;
            switch(tabType) {
                case 0:
                case 1:
                    categoryItem = itemMap != null?(CategoryItem)itemMap.get(category):null;
                    break;
                case 2:
                    if(defCateItem != null && defCateItem.category.equals(category)) {
                        categoryItem = defCateItem;
                    } else {
                        categoryItem = null;
                    }
                    break;
                default:
                    categoryItem = itemMap != null?(CategoryItem)itemMap.get(category):null;
                    if(categoryItem == null && defCateItem != null && defCateItem.category.equals(category)) {
                        categoryItem = defCateItem;
                    }
            }

            return categoryItem;
        }
    }

    /**
     * Collects the items of tabType whose parent categories include parentCategory. Tab 0 searches
     * the selected items, so results follow the user's order; tab 1 searches all items; tab 2
     * checks only its default item. Other tabs search all items and use the default item only when
     * nothing else matched. An empty parent gives null and no match gives an empty list.
     */
    @Override
    public List<CategoryItem> getCategories(String parentCategory, int tabType) {
        if(TextUtils.isEmpty(parentCategory)) {
            return null;
        } else {
            ArrayList itemList = new ArrayList();
            Map allMap = this.categoryCache.getAllItems(tabType);
            Map selectedMap = this.categoryCache.getSelectedItems(tabType);
            CategoryItem item = this.categoryCache.getItemByKey(tabType);
            Iterator keyIterator;
            CategoryItem current;
            switch(tabType) {
                case 0:
                    keyIterator = selectedMap.keySet().iterator();

                    while(keyIterator.hasNext()) {
                        String key = (String)keyIterator.next();
                        current = (CategoryItem)selectedMap.get(key);
                        if(current != null && current.getParentCategories().contains(parentCategory)) {
                            itemList.add(current);
                        }
                    }
                    break;
                case 1:
                    keyIterator = allMap.keySet().iterator();

                    while(keyIterator.hasNext()) {
                        String key = (String)keyIterator.next();
                        current = (CategoryItem)allMap.get(key);
                        if(current != null && current.getParentCategories().contains(parentCategory)) {
                            itemList.add(current);
                        }
                    }
                    break;
                case 2:
                    if(item != null && item.getParentCategories().contains(parentCategory)) {
                        itemList.add(item);
                    }
                    break;
                default:
                    keyIterator = allMap.keySet().iterator();

                    while(keyIterator.hasNext()) {
                        String key = (String)keyIterator.next();
                        current = (CategoryItem)allMap.get(key);
                        if(current != null && current.getParentCategories().contains(parentCategory)) {
                            itemList.add(current);
                        }
                    }

                    if(itemList.size() <= 0 && item != null && item.getParentCategories().contains(parentCategory)) {
                        itemList.add(item);
                    }
            }

            return itemList;
        }
    }

    /**
     * The selected keys are copied when the task is scheduled, on the calling thread, not when it
     * runs on the pool thread.
     */
    private void saveCategoriesAsync(int actionType) {
        Set<String> keySet = null;
        // Type 1 saves tab 0's selected order and type 7 saves tab 1's. getLoadKey maps them to
        // subscribe_list and category_video_added, which loadAllLocal reads back as the tab
        // orders; any other type writes nothing.
        switch(actionType) {
            case 1:
                keySet = this.categoryCache.getSelectedItems(0).keySet();
                break;
            case 7:
                keySet = this.categoryCache.getSelectedItems(1).keySet();
        }

        final ArrayList<String> categoryList = keySet != null ? new ArrayList<>(keySet) : null;
        ThreadPools2.execute(new Runnable() {
            @Override
            public void run() {
                if(categoryList != null) {
                    String key = CategoryManager.this.getLoadKey(actionType);
                    if(!TextUtils.isEmpty(key)) {
                        // Stored as a JSON array of category keys in selection order, for example
                        // ["a","b"].
                        String json = CategoryManager.this.gson.toJson(categoryList);
                        if(!TextUtils.isEmpty(json)) {
                            SharedPreferences.Editor editor = CategoryManager.this.prefs.edit();
                            editor.putString(key, json);
                            EditorHelper.apply(editor);
                        }
                    }
                }

            }
        });
    }

    /**
     * The badge shows while the flag is on and fewer than three showings are counted: counts 0, 1
     * and 2 show it, and 3 hides it.
     */
    public boolean shouldShowEditBadge() {
        return this.prefs.getBoolean("show_channel_edit_badge", false) && this.prefs.getInt("show_channel_edit_badge_times", 0) < 3;
    }

    public void setShowEditBadge(boolean shouldShow) {
        this.prefs.edit().putBoolean("show_channel_edit_badge", shouldShow).apply();
    }

    /**
     * true adds one to the stored count, and false resets it to 0, as commitSnapshot does when new
     * channels arrive.
     */
    public void updateEditBadgeTimes(boolean autoIncr) {
        int times;
        if(autoIncr) {
            times = this.prefs.getInt("show_channel_edit_badge_times", 0);
            this.prefs.edit().putInt("show_channel_edit_badge_times", ++times).apply();
        } else {
            this.prefs.edit().putInt("show_channel_edit_badge_times", 0).apply();
        }

    }

    /**
     * Starts a fetch only when an hour has passed since the last successful refresh and 30 s since
     * the last attempt. For example, with lastRefreshTime 1000 s ago it logs a countdown of 2600 s
     * and returns.
     */
    public void refreshIfNeeded() {
        long currentTime = System.currentTimeMillis();
        if(Logger.isLoggable()) {
            Logger.debug("CategoryManager", "interval=3600");
        }

        if(currentTime - this.lastRefreshTime < 3600000L) {
            if(Logger.isLoggable()) {
                Logger.debug("CategoryManager", "do not refresh category now. count down " + (3600000L - currentTime + this.lastRefreshTime) / 1000L + "s.");
            }

        } else {
            if(Logger.isLoggable()) {
                Logger.debug("CategoryManager", "more " + (currentTime - this.lastRefreshTime - 3600000L) / 1000L + "s.");
            }

            if(currentTime - this.lastAttemptTime >= 30000L) {
                // With network and loaded local data it fetches at once. Before local data is
                // loaded it only sets refreshPending, even offline, and the loading thread turns
                // that into a refresh. Offline with loaded data, nothing happens.
                if(NetworkUtils.isNetworkAvailable(this.context) || !this.localDataLoaded) {
                    if(this.localDataLoaded) {
                        this.refresh();
                    } else {
                        this.refreshPending = true;
                    }

                }
            }
        }
    }

    public String getPreloadCategory() {
        return this.preloadCategory;
    }

    /**
     * A plain refresh: fetches without sending the current selection and without a specific tab.
     */
    public void refresh() {
        this.fetchCategories(false, -1);
    }

    /**
     * Only the newest listener is kept, and weakly. A refresh started elsewhere may call it too,
     * and it receives onCategoriesLoaded once.
     */
    public void refreshWithListener(CategoryManager.CategoryListener listener) {
        if(listener != null) {
            this.listenerRef = new WeakReference<>(listener);
        }

        this.refresh();
    }

    /** Something that decides the categories (a subscription) changed: fetch them again for every listener. */
    public void notifyCategoryChanged(boolean keepSelected) {
        requestRefresh(keepSelected, -1);
    }

    /**
     * Marks the fetch as user-started, so its commit calls onCategoriesLoaded on every listener
     * instead of only the one-shot listener.
     */
    public void requestRefresh(boolean keepSelected, int actionType) {
        this.fromUser = true;
        this.fetchCategories(keepSelected, actionType);
    }

    /**
     * Each call takes a new request id, so only the last fetch started can be committed. With
     * keepSelected the snapshot is pre-filled with the current selection: tabs 0 and 1 copy their
     * selected maps, while other tabs copy the items marked default_add and retag them as the
     * user's channels. requestFromNetwork then sends that selection to the server.
     */
    private void fetchCategories(boolean keepSelected, int actionType) {
        ++this.requestSeq;
        final CategoryManager.CategorySnapshot snapshot = new CategoryManager.CategorySnapshot(this.requestSeq);
        Map all = this.categoryCache.getAllItems(actionType);
        LinkedHashMap selected = this.categoryCache.getSelectedItems(actionType);
        if(keepSelected) {
            if(actionType != 0 && actionType != 1) {
                Iterator itemIterator = all.values().iterator();

                while(itemIterator.hasNext()) {
                    CategoryItem item = (CategoryItem)itemIterator.next();
                    if(item.default_add) {
                        item.setType(ChannelType.TYPE_CHANEL_MY);
                        snapshot.itemsByType.get(actionType).put(item.category, item);
                    }
                }
            } else {
                snapshot.itemsByType.get(actionType).putAll(selected);
            }
        }

        // lastAttemptTime moves only when the network is available, so an offline attempt does not
        // hold back the next one.
        if(NetworkUtils.isNetworkAvailable(this.context)) {
            this.lastAttemptTime = System.currentTimeMillis();
        }

        // Each fetch gets its own thread. syncLock makes concurrent fetches wait for each other,
        // and the requestSeq check in commitSnapshot discards every result except the newest.
        ThreadPoolHelper loadThread = new ThreadPoolHelper(new Runnable() {
            @Override
            public void run() {
                synchronized(CategoryManager.this.syncLock) {
                    CategoryManager.this.requestFromNetwork(snapshot, keepSelected, actionType);
                }
            }
        }, "CategoryList-Thread", false);
        loadThread.start();
    }

    /**
     * Builds the request URL, calls the server and passes a successful parsed reply to
     * applyCategoryResult. An empty body or a thrown error puts an error code on the snapshot and
     * commits it as failed, which leaves the cache as it was. A non-empty reply that is not a
     * success returns without committing.
     */
    void requestFromNetwork(CategoryManager.CategorySnapshot snapshot, boolean keepSelected, int actionType) {
        int errorCode = NetworkErrorUtils.ERROR_UNKNOWN;

        try {
            AppData appData = AppData.getInstance();
            // The user's gender id is always sent. Coordinates are added only when a location is
            // known, taken from AppData first and from the location provider second.
            String url = StreamApiUrls.articleCategoryUrl + "?gender=" + AppLocalSettings.getInstance().userGenderId.getValue();
            Location location = appData.location;
            if(location == null) {
                location = LocationProvider.getInstance(this.context).getLastLocation();
            }

            if(location != null) {
                String longitudeStr = "" + location.getLongitude();
                String latitudeStr = "" + location.getLatitude();
                // Mock coordinates replace the real ones only when mocking is on, both mock values
                // are non-empty and some real location exists.
                if(AppConstants.useMockLocation && !TextUtils.isEmpty(ServiceManager.getServiceOrNull(FeatureFlags.class).getMockLongitude()) && !TextUtils.isEmpty(ServiceManager.getServiceOrNull(FeatureFlags.class).getMockLatitude())) {
                    longitudeStr = ServiceManager.getServiceOrNull(FeatureFlags.class).getMockLongitude();
                    latitudeStr = ServiceManager.getServiceOrNull(FeatureFlags.class).getMockLatitude();
                }

                url = url + "&longitude=" + longitudeStr + "&latitude=" + latitudeStr;
            }

            String json = null;
            // Without keepSelected a plain fetch is made. With it, the current selection goes into
            // the query, and a null body leaves json null, so the request counts as failed.
            if(!keepSelected) {
                json = ServiceManager.getServiceOrNull(HttpClient.class).fetchByUrl(url);
            } else {
                JSONObject body = this.buildSelectedJson(snapshot, actionType);
                if(body != null) {
                    json = ServiceManager.getServiceOrNull(HttpClient.class).getWithQuery(url, body.toString());
                }
            }

            if(!StringUtils.isEmpty(json)) {
                ApiResponse result = (ApiResponse)GsonProvider.getGson().fromJson(json, new TypeToken<ApiResponse<CategoryTabConfig>>() {
                }.getType());
                // Success needs the message "success" and non-null data; any other reply is
                // dropped without committing the snapshot.
                if(result != null && "success".equals(result.message) && result.getData() != null) {
                    CategoryTabConfig config = (CategoryTabConfig)result.getData();
                    if(config == null) {
                        this.reportQueryError("response data empty");
                    } else {
                        // These checks only report problems. The response is still applied with
                        // fewer than two general categories, or with none.
                        if(config.general != null && config.general.categoryList != null && config.general.categoryList.size() < 2) {
                            this.reportQueryError("category count < 2");
                        } else if(config.general == null || config.general.categoryList == null) {
                            this.reportQueryError("no general category data");
                        }

                        this.applyCategoryResult(snapshot, config);
                    }
                }

                return;
            }
        } catch (Throwable e) {
            errorCode = NetworkErrorUtils.getErrorCode(this.context, e);
            ErrorReporter.logError(e);
            this.reportQueryError(e.getMessage());
        }

        snapshot.resultCode = errorCode;
        this.commitSnapshot(false, snapshot);
    }

    /**
     * Reports a monitor event named query_category carrying the message. Once InitStatus says
     * initialization has finished, nothing is reported.
     */
    private void reportQueryError(String message) {
        if(ServiceManager.getServiceOrNull(InitStatus.class).isFinished()) {
            return;
        }

        JSONObject jsonError = new JSONObject();

        try {
            jsonError.put("error_msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MonitorReporter.report("query_category", jsonError, null, null);
    }

    /**
     * Builds the query body: a single key, taken from TopBuzzImpressionManager for the tab,
     * holding the array from buildCategoryArray for the snapshot's selected keys. A missing map or
     * key gives null, and an empty or failed array is sent as [].
     */
    private JSONObject buildSelectedJson(CategoryManager.CategorySnapshot snapshot, int actionType) throws JSONException {
        if(snapshot == null) {
            return null;
        } else {
            Map selectedMap = (Map)snapshot.itemsByType.get(actionType);
            String key = TopBuzzImpressionManager.getInstance().getCategoryJsonKey(actionType);
            if(selectedMap != null && !TextUtils.isEmpty(key)) {
                JSONObject jsonObject = new JSONObject();
                JSONArray array = this.buildCategoryArray(selectedMap.keySet(), actionType);
                if(array == null || array.length() <= 0) {
                    array = new JSONArray();
                }

                jsonObject.put(key, array);
                return jsonObject;
            } else {
                return null;
            }
        }
    }

    /**
     * Applies a parsed response on the fetch thread. It filters and adopts the tabs, picks the
     * default tab, fills the snapshot sections and chooses the preload category. It then saves
     * everything to preferences and commits the snapshot.
     */
    private void applyCategoryResult(CategoryManager.CategorySnapshot snapshot, CategoryTabConfig config) {
        snapshot.refreshTime = System.currentTimeMillis();
        // Unknown tab names are removed from config.tabs in place, so the filtered list is also
        // what gets saved as bottom_tabs. If no name is left, the current tabs stay.
        if(config.tabs != null && !config.tabs.isEmpty()) {
            Iterator<String> tabIterator = config.tabs.iterator();

            while(tabIterator.hasNext()) {
                String oneTab = tabIterator.next();
                if(!this.isKnownTab(oneTab)) {
                    tabIterator.remove();
                }
            }

            if(!config.tabs.isEmpty() && !config.tabs.equals(this.tabs)) {
                this.setTabs(config.tabs);
            }
        }

        // A default tab from the server is used only if it is among the current tabs; otherwise
        // the first tab becomes the default.
        if(config.defaultTab != null && this.tabs.contains(config.defaultTab)) {
            this.defaultTab = config.defaultTab;
        } else {
            this.defaultTab = this.tabs.get(0);
        }

        // Each section that is present sets its tab's userCustomized flag and bar style and
        // replaces the snapshot's items for that tab. Absent sections leave the snapshot map
        // empty.
        this.applySection("general", snapshot.generalItems, config.general);
        this.applySection("video", snapshot.videoItems, config.video);
        this.applySection("subscribe", snapshot.subscribeItems, config.subscribe);
        this.applySection("gif", snapshot.gifItems, config.gif);
        this.applySection("local", snapshot.localItems, config.local);
        this.applySection("funny", snapshot.funnyItems, config.funny);
        this.applySection("stories", snapshot.storiesItems, config.stories);
        this.applySection("discovery", snapshot.discoveryItems, config.discovery);
        this.applySection("photo", snapshot.photoItems, config.photos);
        this.applySection("election", snapshot.electionItems, config.election);
        // the first general category "72" is skipped when choosing the preload category
        boolean skipFirst = true;
        ArrayList<CategoryItem> preloadList = null;
        int tabIndex = -1;
        // Maps defaultTab to 0 for "general" and 1 for "video", with the hash narrowing and equals
        // confirming. Any other default tab leaves preloadList null and keeps the previous preload
        // values.
        switch(this.defaultTab.hashCode()) {
            case -80148248:
                if(this.defaultTab.equals("general")) {
                    tabIndex = 0;
                }
                break;
            case 112202875:
                if(this.defaultTab.equals("video")) {
                    tabIndex = 1;
                }
        }

        switch(tabIndex) {
            case 0:
                if(config.general != null) {
                    preloadList = config.general.categoryList;
                }

                // For example, a general list [72, 5, 9] skips the first entry and makes 5 the
                // preload category, while [5, 9] uses 5 directly.
                if(preloadList != null && !preloadList.isEmpty() && preloadList.get(0) != null && "72".equals(preloadList.get(0).getCategory())) {
                    skipFirst = true;
                } else {
                    skipFirst = false;
                }
                break;
            case 1:
                if(config.video != null) {
                    preloadList = config.video.categoryList;
                }

                skipFirst = false;
        }

        // The chosen position must exist and hold a non-null item. A one-item list that starts
        // with 72 therefore keeps the old preload values.
        if(preloadList != null && preloadList.size() > (skipFirst?1:0) && preloadList.get(skipFirst?1:0) != null) {
            this.preloadCategory = preloadList.get(skipFirst?1:0).category;
            this.preloadConfigMark = preloadList.get(skipFirst?1:0).config_mark;
        }

        // All response data goes into one editor that is applied once. Sections missing from the
        // response keep their old stored lists, since only non-null ones are written.
        synchronized(this) {
            SharedPreferences.Editor editor = this.prefs.edit();
            this.saveBottomTabNames(editor, config);
            putJson(editor, "bottom_tabs", config.tabs);
            putStringIfNotEmpty(editor, "default_bottom_tab", config.defaultTab);
            putCategoryList(editor, "category_list_v2", config.general);
            putCategoryList(editor, "category_video", config.video);
            putCategoryList(editor, "category_follow", config.subscribe);
            putCategoryList(editor, "category_gif", config.gif);
            putCategoryList(editor, "category_local", config.local);
            putCategoryList(editor, "category_funny", config.funny);
            putCategoryList(editor, "category_stories", config.stories);
            putCategoryList(editor, "category_discovery", config.discovery);
            putCategoryList(editor, "category_pictures", config.photos);
            putCategoryList(editor, "category_coupon", config.election);
            putJson(editor, "tab_bar_style_map", this.tabBarStyles);
            putJson(editor, "tab_bar_user_customized_map", this.userCustomized);
            putLongValue(editor, "refresh_time_v2", snapshot.refreshTime);
            putStringIfNotEmpty(editor, "category_for_preload", this.preloadCategory);
            putStringIfNotEmpty(editor, "category_config_mark_for_preload", this.preloadConfigMark);
            EditorHelper.apply(editor);
        }

        snapshot.resultCode = 0;
        // Once startup is ready, the commit happens on the main thread through message 10; before
        // that it runs directly on this fetch thread.
        if(ServiceManager.getServiceOrNull(InitStateController.class).isReady()) {
            Message message = this.mainHandler.obtainMessage(10);
            message.obj = snapshot;
            this.mainHandler.sendMessage(message);
        } else {
            this.commitSnapshot(true, snapshot);
        }
    }

    /**
     * A null section changes nothing for its tab.
     */
    private void applySection(String tabType, Map<String, CategoryItem> target, CategoryTabConfig.CategorySection section) {
        if(section != null) {
            this.userCustomized.put(tabType, section.userCustomized);
            this.tabBarStyles.put(tabType, section.barStyle);
            this.copyItems(target, section.categoryList);
        }
    }

    /**
     * Writes the section's list as JSON only when the list exists, so a missing section keeps its
     * previously stored list.
     */
    private void putCategoryList(SharedPreferences.Editor editor, String key, CategoryTabConfig.CategorySection section) {
        if(section != null && section.categoryList != null) {
            editor.putString(key, this.gson.toJson(section.categoryList));
        }
    }

    private void putJson(SharedPreferences.Editor editor, String key, Object value) {
        if(value != null) {
            editor.putString(key, this.gson.toJson(value));
        }
    }

    private void putStringIfNotEmpty(SharedPreferences.Editor editor, String key, String value) {
        if(!TextUtils.isEmpty(value)) {
            editor.putString(key, value);
        }
    }

    private void putLongValue(SharedPreferences.Editor editor, String key, long value) {
        editor.putLong(key, value);
    }

    /**
     * Saves the pair (unfocusName, focusName) for each section listed below that is present, under
     * bottom_tab_name. readLocalPrefs reads it back into bottomTabNames.
     */
    private void saveBottomTabNames(SharedPreferences.Editor editor, CategoryTabConfig config) {
        HashMap tab2names = new HashMap();
        CategoryTabConfig.CategorySection section;
        if(config.general != null) {
            section = config.general;
            tab2names.put("general", new Pair(section.unfocusName, section.focusName));
        }

        if(config.video != null) {
            section = config.video;
            tab2names.put("video", new Pair(section.unfocusName, section.focusName));
        }

        if(config.subscribe != null) {
            section = config.subscribe;
            tab2names.put("subscribe", new Pair(section.unfocusName, section.focusName));
        }

        if(config.gif != null) {
            section = config.gif;
            tab2names.put("gif", new Pair(section.unfocusName, section.focusName));
        }

        if(config.funny != null) {
            section = config.funny;
            tab2names.put("funny", new Pair(section.unfocusName, section.focusName));
        }

        if(config.stories != null) {
            section = config.stories;
            tab2names.put("stories", new Pair(section.unfocusName, section.focusName));
        }

        if(config.discovery != null) {
            section = config.discovery;
            tab2names.put("discovery", new Pair(section.unfocusName, section.focusName));
        }

        if(config.photos != null) {
            section = config.photos;
            tab2names.put("photo", new Pair(section.unfocusName, section.focusName));
        }

        if(config.election != null) {
            section = config.election;
            tab2names.put("election", new Pair(section.unfocusName, section.focusName));
        }

        putJson(editor, "bottom_tab_name", tab2names);
    }

    /**
     * True for exactly the eleven tab names listed; null and empty names give false.
     */
    private boolean isKnownTab(String tab) {
        return !TextUtils.isEmpty(tab) && "general".equals(tab) || "video".equals(tab) || "subscribe".equals(tab) || "gif".equals(tab) || "local".equals(tab) || "funny".equals(tab) || "stories".equals(tab) || "buzz".equals(tab) || "discovery".equals(tab) || "photo".equals(tab) || "election".equals(tab);
    }

    /**
     * With success true and items in the general or video section, copies the snapshot into
     * categoryCache tab by tab. Tabs 0 and 1 replace their full maps, keep a default item and
     * rebuild the selection from the default_add items. Tab 2 only updates its default, and other
     * tabs replace their maps when they received items.
     */
    private void commitSnapshot(boolean success, CategoryManager.CategorySnapshot snapshot) {
        // results of outdated requests are dropped
        if(snapshot != null && snapshot.requestId == this.requestSeq) {
            if(!success) {
                return;
            } else {
                // lastRefreshTime moves even when both main sections are empty, which holds
                // refreshIfNeeded back for an hour.
                this.lastRefreshTime = snapshot.refreshTime;
                if(!snapshot.generalItems.isEmpty() || !snapshot.videoItems.isEmpty()) {
                    JSONArray arr = new JSONArray();
                    boolean newAdd = false;

                    // SparseArray keeps its keys sorted, so tabs are visited in ascending type
                    // order: 0, 1, 2, 4 and so on.
                    for(int i = 0; i < snapshot.itemsByType.size(); ++i) {
                        int tabType = snapshot.itemsByType.keyAt(i);
                        Map sourceItems = (Map)snapshot.itemsByType.get(tabType);
                        Map targetItems = this.categoryCache.getAllItems(tabType);
                        CategoryItem oldItem = this.categoryCache.getItemByKey(tabType);
                        Object items;
                        CategoryItem newItem;
                        ArrayList ids;
                        Iterator valueIterator;
                        switch(tabType) {
                            case 0:
                            case 1:
                                // ids collects the categories the server marks default_add; they
                                // become the tab's new selected order.
                                ids = new ArrayList();
                                if(sourceItems != null && !sourceItems.isEmpty()) {
                                    valueIterator = sourceItems.values().iterator();

                                    while(true) {
                                        while(valueIterator.hasNext()) {
                                            newItem = (CategoryItem)valueIterator.next();
                                            if(newItem.default_add) {
                                                ids.add(newItem.category);
                                            }

                                            // A category missing from a non-empty cached map
                                            // counts as new. It is listed for the badge only if
                                            // the cache held more than one item, so a first real
                                            // load over a lone default still sets newAdd but names
                                            // nothing.
                                            if(!targetItems.isEmpty() && !targetItems.containsKey(newItem.category)) {
                                                if(targetItems.size() > 1) {
                                                    newAdd = true;
                                                    arr.put(newItem.category);
                                                } else {
                                                    newAdd = true;
                                                }
                                            }
                                        }

                                        // If the response contains the tab's default key, that
                                        // item becomes the default. Otherwise the old default is
                                        // put back into the snapshot map so it survives the
                                        // replacement below.
                                        newItem = (CategoryItem)sourceItems.get(TopBuzzImpressionManager.getInstance().getCategoryKey(tabType));
                                        if(newItem != null) {
                                            this.categoryCache.putItemByKey(tabType, newItem);
                                        } else if(oldItem != null) {
                                            sourceItems.put(oldItem.category, oldItem);
                                        }

                                        // The cached map object is cleared and refilled rather
                                        // than replaced, so the same map instance stays in use.
                                        targetItems.clear();
                                        targetItems.putAll((Map)snapshot.itemsByType.get(tabType));
                                        break;
                                    }
                                }

                                // The previous default is appended to the order when absent, so it
                                // stays selected. For example, ids [a,b] with old default d give
                                // [a,b,d].
                                if(oldItem != null && (ids.isEmpty() || !ids.contains(oldItem.category))) {
                                    ids.add(oldItem.category);
                                }

                                // No fetch here. setTabCategories keeps only the ids present in
                                // the new map and saves the order.
                                this.setTabCategories(ids, false, tabType);
                                break;
                            case 2:
                                if(!snapshot.subscribeItems.isEmpty()) {
                                    // Tab 2 only takes its default, from key "72"; its full map is
                                    // left unchanged.
                                    newItem = snapshot.subscribeItems.get("72");
                                    if(newItem != null) {
                                        this.categoryCache.putItemByKey(tabType, newItem);
                                    }
                                }
                                break;
                            default:
                                // An empty or missing section keeps the tab's cached items.
                                // Otherwise they are replaced and the current default item is put
                                // back into the map.
                                items = (Map)snapshot.itemsByType.get(tabType);
                                if(items != null && !((Map)items).isEmpty()) {
                                    targetItems.clear();
                                    targetItems.putAll((Map)items);
                                    newItem = (CategoryItem)((Map)items).get(TopBuzzImpressionManager.getInstance().getCategoryKey(tabType));
                                    if(newItem != null) {
                                        this.categoryCache.putItemByKey(tabType, newItem);
                                    }

                                    newItem = this.categoryCache.getItemByKey(tabType);
                                    targetItems.put(newItem.category, newItem);
                                }
                        }
                    }

                    // New channels save their keys as a JSON array, switch the edit badge on with
                    // its count reset, and post NewChannelAddedEvent.
                    if(newAdd) {
                        this.saveNewChannelsName(arr.toString());
                        this.setShowEditBadge(true);
                        this.updateEditBadgeTimes(false);
                        EventBus.getDefault().post(new NewChannelAddedEvent());
                    }

                    // Listeners are told only after every tab's cache has been updated.
                    this.dispatchPending();
                }
            }
        }
    }

    /**
     * Runs on whatever thread committed. Only the one-shot path is moved to the main thread;
     * reloadCategories calls listeners directly.
     */
    private void dispatchPending() {
        if(this.fromUser) {
            this.fromUser = false;
            this.reloadCategories();
        } else {
            this.notifyListenerOnMainThread();
        }

    }

    /**
     * On the main thread it calls the one-shot listener and then drops it; from any other thread
     * it reposts itself as message 11101. If the listener was already collected, the reference is
     * kept and nothing is called.
     */
    private void notifyListenerOnMainThread() {
        if(Looper.getMainLooper() == Looper.myLooper()) {
            if(this.listenerRef != null) {
                CategoryManager.CategoryListener listener = this.listenerRef.get();
                if(listener != null) {
                    listener.onCategoriesLoaded();
                    if(this.listenerRef != null) {
                        this.listenerRef.clear();
                        this.listenerRef = null;
                    }
                }
            }
        } else {
            this.mainHandler.sendEmptyMessage(11101);
        }

    }

    /**
     * Replaces dst with src's items keyed by category, in src order. An empty or null src leaves
     * dst untouched, items lacking a category or a name are skipped, and a duplicate category
     * keeps its first position with the last item.
     */
    private void copyItems(Map<String, CategoryItem> dstItems, ArrayList<CategoryItem> srcItems) {
        if(dstItems != null && srcItems != null) {
            if(srcItems.size() <= 0) {
                return;
            }

            dstItems.clear();
            Iterator itemIterator = srcItems.iterator();

            while(itemIterator.hasNext()) {
                CategoryItem oneItem = (CategoryItem)itemIterator.next();
                String category = oneItem.category;
                String name = oneItem.name;
                if(!StringUtils.isEmpty(category) && !StringUtils.isEmpty(name)) {
                    dstItems.put(category, oneItem);
                }
            }
        }

    }

    /**
     * Rebuilds the tab's selected map in the order of names, keeping only names known in the tab's
     * full map; duplicates keep their first position. The cached selected map is cleared and
     * refilled in place. saveTabOrder then adds the default and saves, fetching again when refresh
     * is true.
     */
    public void setTabCategories(Collection<String> names, boolean refresh, int actionType) {
        if(names != null) {
            LinkedHashMap selectedMap = new LinkedHashMap();
            Map itemMap = this.categoryCache.getAllItems(actionType);
            Map saveSeelectedMap = this.categoryCache.getSelectedItems(actionType);
            if(itemMap != null) {
                Iterator nameIterator = names.iterator();

                while(nameIterator.hasNext()) {
                    String name = (String)nameIterator.next();
                    if(itemMap.containsKey(name)) {
                        selectedMap.put(name, itemMap.get(name));
                    }
                }
            }

            saveSeelectedMap.clear();
            saveSeelectedMap.putAll(selectedMap);
            this.saveTabOrder(saveSeelectedMap, refresh, actionType);
        }
    }

    /**
     * Works like setTabCategories, but stores the given item objects in their iteration order;
     * items whose category is not known in the tab are dropped.
     */
    @Override
    public void addCategories(Map<String, ? extends CategoryItem> items, boolean refresh, int actionType) {
        LinkedHashMap selectedMap = new LinkedHashMap();
        Map itemMap = this.categoryCache.getAllItems(actionType);
        Map selectedItemMap = this.categoryCache.getSelectedItems(actionType);
        if(itemMap != null) {
            Iterator valueIterator = items.values().iterator();

            while(valueIterator.hasNext()) {
                CategoryItem value = (CategoryItem)valueIterator.next();
                if(itemMap.containsKey(value.category)) {
                    selectedMap.put(value.category, value);
                }
            }
        }

        selectedItemMap.clear();
        selectedItemMap.putAll(selectedMap);
        this.saveTabOrder(selectedItemMap, refresh, actionType);
    }

    /**
     * Appends the tab's default item when the selection lacks it, so the default is always
     * selected. Tab 0 saves through type 1 and tab 1 through type 7; other tabs pass -1, which
     * saveCategoriesAsync ignores. With fetch set, a keepSelected fetch follows.
     */
    public void saveTabOrder(Map<String, CategoryItem> items, boolean fetch, int actionType) {
        CategoryItem defCateItem = this.categoryCache.getItemByKey(actionType);
        if(defCateItem != null && !items.containsKey(defCateItem.category)) {
            items.put(defCateItem.category, defCateItem);
        }

        int saveType = -1;
        switch(actionType) {
            case 0:
                saveType = 1;
                break;
            case 1:
                saveType = 7;
        }

        this.saveCategoriesAsync(saveType);
        if(fetch) {
            this.fetchCategories(true, actionType);
        }

    }

    /**
     * Values below 1 become 1 (0 or -5 both give 1), so an added category never lands before the
     * first selected one.
     */
    public void updatePreferredIndex(int idx) {
        this.preferredIndex = Math.max(1, idx);
    }

    /**
     * Marks the item as selected by default, adds or replaces it in tab 0's full map and places it
     * in the order. With preferred set and a valid index it is inserted there: [a,b,c] with index
     * 1 gives [a,x,b,c]. Otherwise it goes last. The new order is saved and refetched with the
     * selection.
     */
    public void addCategory(CategoryItem category, boolean preferred) {
        if(category != null) {
            category.default_add = true;
            Map items = this.categoryCache.getAllItems(0);
            items.put(category.category, category);
            LinkedList selected = new LinkedList();
            selected.addAll(this.categoryCache.getSelectedItems(0).keySet());
            selected.remove(category.category);
            // An index equal to or beyond the list size falls through to appending.
            if(preferred && this.preferredIndex >= 0 && this.preferredIndex < selected.size()) {
                selected.add(this.preferredIndex, category.category);
            } else {
                selected.add(category.category);
            }

            this.setTabCategories(selected, true, 0);
        }
    }

    /**
     * Serializes the selection for the server. Each given category comes first, in order, with
     * default_add true, then every other known category with false, each with its
     * category_parameter or "". For example, selected {a,b} out of known {a,b,c} gives a:true,
     * b:true, c:false. Empty input or any exception gives null, and a missing full map gives [].
     */
    private JSONArray buildCategoryArray(Collection<String> categories, int actionType) {
        try {
            if(categories != null && !categories.isEmpty()) {
                Map itemMap = this.categoryCache.getAllItems(actionType);
                JSONArray array = new JSONArray();
                Iterator keyIterator;
                String category;
                JSONObject itemJson;
                if(itemMap != null) {
                    keyIterator = categories.iterator();

                    while(keyIterator.hasNext()) {
                        category = (String)keyIterator.next();
                        itemJson = new JSONObject();
                        itemJson.put("category", category);
                        itemJson.put("default_add", true);
                        itemJson.put("category_parameter", itemMap.get(category) != null?((CategoryItem)itemMap.get(category)).category_parameter:"");
                        array.put(itemJson);
                    }

                    keyIterator = itemMap.keySet().iterator();

                    while(keyIterator.hasNext()) {
                        category = (String)keyIterator.next();
                        if(!categories.contains(category)) {
                            itemJson = new JSONObject();
                            itemJson.put("category", category);
                            itemJson.put("default_add", false);
                            itemJson.put("category_parameter", itemMap.get(category) != null?((CategoryItem)itemMap.get(category)).category_parameter:"");
                            array.put(itemJson);
                        }
                    }
                }

                return array;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resets everything: clears every stored category preference, the timers and the cache, and
     * turns the edit badge off. initTabs then rebuilds the default tabs and reloads from the
     * now-empty store, and a fresh fetch starts.
     */
    @Override
    public void saveCategories() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.clear();
        editor.apply();
        this.lastRefreshTime = 0L;
        this.lastAttemptTime = 0L;
        this.localDataLoaded = false;
        this.categoryCache.clearAll();
        this.setShowEditBadge(false);
        this.initTabs(this.context);
        this.refresh();
    }

    @Override
    public void clearCategories() {
        this.requestRefresh(false, -1);
    }

    /**
     * Finds the category in tab 0, or else in tab 1, and replaces it with the item parsed from
     * jsonData, then refetches with the selection. An unknown category or bad JSON changes
     * nothing.
     */
    @Override
    public void putCategoryData(String category, String jsonData) {
        CategoryItem item = null;
        int tabType = 0;
        if((item = this.getCategoryItem(category, 0)) == null && (item = this.getCategoryItem(category, 1)) != null) {
            tabType = 1;
        }

        if(item != null) {
            try {
                CategoryItem newItem = this.gson.fromJson(jsonData, CategoryItem.class);
                this.updateItem(newItem, tabType, true);
            } catch (Exception e) {
                // malformed data is ignored
            }
        }

    }

    /**
     * Replaces an existing item in the tab's full map and rewrites the tab's stored list; a
     * category not already present is ignored. An item without a category does nothing, while
     * fetch starts a keepSelected fetch even when nothing was replaced.
     */
    public void updateItem(CategoryItem newItem, int actionType, boolean fetch) {
        if(newItem != null) {
            if(!StringUtils.isEmpty(newItem.category)) {
                String category = newItem.category;
                Map items = this.categoryCache.getAllItems(actionType);
                String prefKey = this.getPrefKey(actionType);
                this.persistItem(items, prefKey, newItem, actionType, category);
                if(fetch) {
                    this.fetchCategories(true, actionType);
                }

            }
        }
    }

    private void persistItem(Map<String, CategoryItem> items, String prefKey, CategoryItem newItem, int actionType, String category) {
        if(items != null && items.containsKey(category)) {
            items.put(category, newItem);
            if(prefKey != null) {
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putString(prefKey, this.serializeTab(actionType));
                EditorHelper.apply(editor);
            }

        }
    }

    /**
     * Returns every item of the tab as a JSON array in map order; a missing map gives an empty
     * array.
     */
    private String serializeTab(int actionType) {
        ArrayList ret = new ArrayList();
        Map categories = this.categoryCache.getAllItems(actionType);
        if(categories != null) {
            Iterator keyIterator = categories.keySet().iterator();

            while(keyIterator.hasNext()) {
                String category = (String)keyIterator.next();
                ret.add((CategoryItem)categories.get(category));
            }
        }

        return this.gson.toJson(ret);
    }

    /**
     * True when tab 0 has at most one selected category and tab 1 has at most one known category.
     */
    public boolean isSingleTab() {
        Map selectedItems = this.categoryCache.getSelectedItems(0);
        Map videoItems = this.categoryCache.getAllItems(1);
        return selectedItems.size() <= 1 && videoItems.size() <= 1;
    }

    /**
     * Returns one of two fixed channel ids, chosen by whether the locale is auto-detected.
     */
    public String getFeedChannelId() {
        return ServiceManager.getServiceOrNull(LocaleService.class).isAutoDetect()?"384":"71";
    }

    /**
     * Lists are equal when both are null, or when their sizes match and each element of listA
     * equals the element at the same index of listB. A null element in listA is not compared, so
     * [null] matches [x].
     */
    public static boolean isSameList(List<CategoryItem> listA, List<CategoryItem> listB) {
        if(listA == null && listB == null) {
            return true;
        } else if(listA != null && listB != null) {
            if(listA.size() != listB.size()) {
                return false;
            } else {
                for(int i = 0; i < listA.size(); ++i) {
                    CategoryItem tabA = listA.get(i);
                    CategoryItem tabB = listB.get(i);
                    if(tabA != null && !tabA.equals(tabB)) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads the simple settings on the calling thread, then loads the category lists on a new
     * thread. localDataLoaded is set only after that load finishes, and a refresh requested in the
     * meantime runs then.
     */
    private void loadLocalData() {
        if(!this.localDataLoaded) {
            this.readLocalPrefs();
            ThreadPoolHelper loadThread = new ThreadPoolHelper(new Runnable() {
                @Override
                public void run() {
                    CategoryManager.this.loadAllLocal();
                    CategoryManager.this.localDataLoaded = true;
                    if(CategoryManager.this.refreshPending) {
                        CategoryManager.this.refreshPending = false;
                        CategoryManager.this.refresh();
                    }

                }
            }, "Category-LoadLocalData-Thread", false);
            loadThread.start();
        }
    }

    /**
     * Restores the tab names, tabs, default tab, preload choice and bar styles that
     * applyCategoryResult saved. Entries that cannot be parsed are reported and skipped, so the
     * values from initTabs remain.
     */
    private void readLocalPrefs() {
        String tabsStr = this.prefs.getString("bottom_tabs", null);
        String defaultTabStr = this.prefs.getString("default_bottom_tab", null);
        String tabBarStyleStr = this.prefs.getString("tab_bar_style_map", null);
        String preloadCategoryStr = this.prefs.getString("category_for_preload", null);
        String preloadConfigMarkStr = this.prefs.getString("category_config_mark_for_preload", null);
        String bottomTabContent = this.prefs.getString("bottom_tab_name", null);
        if(!StringUtils.isEmpty(bottomTabContent)) {
            try {
                Map tabNames = (Map)this.gson.fromJson(bottomTabContent, new TypeToken<Map<String, Pair<String, String>>>() {
                }.getType());
                this.bottomTabNames.clear();
                this.bottomTabNames.putAll(tabNames);
            } catch (Exception e) {
                ThrowableReporter.reportSafely(e);
            }
        }

        if(!StringUtils.isEmpty(tabsStr)) {
            try {
                ArrayList savedTabs = (ArrayList)this.gson.fromJson(tabsStr, new TypeToken<ArrayList<String>>() {
                }.getType());
                if(savedTabs != null && !savedTabs.isEmpty()) {
                    // If the general tab is forced and missing, it is put first: [video,
                    // subscribe] becomes [general, video, subscribe].
                    if(ServiceManager.getServiceOrNull(FeatureFlagService.class).isGeneralTabForced() && !savedTabs.contains("general")) {
                        savedTabs.add(0, "general");
                    }

                    this.setTabs(savedTabs);
                }
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        }

        ServiceManager.getServiceOrNull(JsonUtils.class).logDebug("loadLocalDataBasic defaultTabStr", defaultTabStr);
        if(!StringUtils.isEmpty(defaultTabStr)) {
            this.defaultTab = defaultTabStr;
        }

        if(!StringUtils.isEmpty(preloadCategoryStr)) {
            this.preloadCategory = preloadCategoryStr;
        }

        if(!StringUtils.isEmpty(preloadConfigMarkStr)) {
            this.preloadConfigMark = preloadConfigMarkStr;
        }

        if(!StringUtils.isEmpty(tabBarStyleStr)) {
            try {
                Map styles = (Map)this.gson.fromJson(tabBarStyleStr, new TypeToken<HashMap<String, Integer>>() {
                }.getType());
                if(styles != null && !styles.isEmpty()) {
                    // Saved styles are merged over the defaults, so tabs absent from the saved map
                    // keep their initTabs value.
                    this.tabBarStyles.putAll(styles);
                    Iterator keyIterator = styles.keySet().iterator();

                    while(keyIterator.hasNext()) {
                        String key = (String)keyIterator.next();
                        Logger.debug("CategoryManager", "tabBarStyleMap loadLocal: " + key + " " + String.valueOf(this.tabBarStyles.get(key)));
                    }
                }
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        }

        // After startup, data counts as ready only if every tab has both names; the first tab
        // missing one sets false and stops. Before startup finishes it counts as ready.
        if(ServiceManager.getServiceOrNull(InitStatus.class).isFinished()) {
            for(int i = 0; i < this.tabs.size(); ++i) {
                String tab = this.tabs.get(i);
                Pair pair = (Pair)this.bottomTabNames.get(tab);
                if(pair == null) {
                    this.localDataReady = false;
                    return;
                }

                String unfocusName = (String)pair.first;
                String focusName = (String)pair.second;
                if(TextUtils.isEmpty(unfocusName) || TextUtils.isEmpty(focusName)) {
                    this.localDataReady = false;
                    return;
                }
            }

            this.localDataReady = !this.tabs.isEmpty();
        } else {
            this.localDataReady = true;
        }

    }

    /**
     * Ignores null, empty or equal input. Otherwise it swaps in a copy, so later changes to
     * newTabs do not reach tabs.
     */
    private void setTabs(ArrayList<String> newTabs) {
        if(newTabs != null && !newTabs.isEmpty()) {
            if(!newTabs.equals(this.tabs)) {
                this.tabs = new ArrayList();
                this.tabs.addAll(newTabs);
            }
        }
    }

    /**
     * Runs on the loading thread. subscribe_list and category_video_added hold the saved selection
     * orders for tabs 0 and 1, and FeedPrefetcher gets defaultTab as restored by readLocalPrefs.
     * Every tab type in categoryCache first gets a default item, then its stored list is loaded by
     * the loader for its type.
     */
    CategoryManager.CategoryLoadResult loadAllLocal() {
        CategoryManager.CategoryLoadResult result = new CategoryManager.CategoryLoadResult();
        String subscribeStr = this.prefs.getString("subscribe_list", null);
        String videoAddStr = this.prefs.getString("category_video_added", null);
        FeedPrefetcher.init(this.defaultTab);

        for(int i = 0; i < this.categoryCache.tabTypes.length; ++i) {
            int actionType = this.categoryCache.tabTypes[i];
            this.ensureDefaultItem(actionType);
            String categoryStr = this.prefs.getString(this.getPrefKey(actionType), null);
            switch(actionType) {
                case 0:
                    this.loadTabFromJson(actionType, result, categoryStr, subscribeStr);
                    break;
                case 1:
                    this.loadVideoTab(actionType, result, categoryStr, videoAddStr, this.prefs);
                    break;
                case 2:
                    this.loadSubscribeTab(actionType, result, categoryStr);
                    break;
                default:
                    this.loadGeneralTab(actionType, result, categoryStr);
            }
        }

        return result;
    }

    /**
     * Creates a placeholder default item for a tab that has none, named through
     * TopBuzzImpressionManager after locales are initialized. The four-argument forms pass an
     * empty third value and a fourth value that depends on the type.
     */
    private void ensureDefaultItem(int actionType) {
        if(this.categoryCache.getItemByKey(actionType) == null) {
            ServiceManager.getServiceOrNull(LocaleService.class).initLocales(ArticleApplication.getInstance());
            String defCategoryName = TopBuzzImpressionManager.getInstance().getCategoryName(actionType);
            String defCategoryZhName = TopBuzzImpressionManager.getInstance().getCategoryName(this.context, actionType);
            switch(actionType) {
                case 0:
                    this.categoryCache.putItemByKey(actionType, new CategoryItem(defCategoryName, defCategoryZhName));
                    break;
                case 1:
                case 4:
                    this.categoryCache.putItemByKey(actionType, new CategoryItem(defCategoryName, defCategoryZhName, "", "video"));
                    break;
                case 2:
                case 5:
                case 6:
                    this.categoryCache.putItemByKey(actionType, new CategoryItem(defCategoryName, defCategoryZhName, "", "default"));
                    break;
                case 7:
                    this.categoryCache.putItemByKey(actionType, new CategoryItem(defCategoryName, defCategoryZhName, "", "waterfall"));
                    break;
                default:
                    this.categoryCache.putItemByKey(actionType, new CategoryItem(defCategoryName, defCategoryZhName));
            }
        }

    }

    /**
     * Tab 0 loads the stored list, or just the default item when the list is missing or cannot be
     * parsed. The item with key "0" becomes the default, and the tab's full map is replaced. The
     * saved order from subscribe_list then becomes the selection.
     */
    private void loadTabFromJson(int actionType, CategoryManager.CategoryLoadResult result, String tabStr, String subscribeStr) {
        CategoryItem defCategoryItem = this.categoryCache.getItemByKey(actionType);
        Map itemList = this.categoryCache.getAllItems(actionType);

        try {
            Object tabItem;
            if(!StringUtils.isEmpty(tabStr)) {
                tabItem = (ArrayList)this.gson.fromJson(tabStr, new TypeToken<ArrayList<CategoryItem>>() {
                }.getType());
            } else {
                tabItem = new ArrayList();
                ((ArrayList)tabItem).add(defCategoryItem);
            }

            this.copyItems(result.generalItems, (ArrayList)tabItem);
        } catch (Exception e) {
            ArrayList fallbackItems = new ArrayList();
            fallbackItems.add(defCategoryItem);
            this.copyItems(result.generalItems, fallbackItems);
        }

        if(result.generalItems != null && !result.generalItems.isEmpty()) {
            CategoryItem defaultItem = result.generalItems.get("0");
            if(defaultItem != null) {
                this.categoryCache.putItemByKey(actionType, defaultItem);
            }

            itemList.clear();
            itemList.putAll(result.generalItems);
        }

        // Keeps the current default item in the full map even when the loaded list lacked it.
        if(itemList.isEmpty() || !itemList.containsKey(this.categoryCache.getItemByKey(actionType).category)) {
            itemList.put(this.categoryCache.getItemByKey(actionType).category, this.categoryCache.getItemByKey(actionType));
        }

        if(!StringUtils.isEmpty(subscribeStr)) {
            result.generalOrder = (List)this.gson.fromJson(subscribeStr, new TypeToken<ArrayList<String>>() {
            }.getType());
        }

        if(result.generalOrder != null && !result.generalOrder.isEmpty()) {
            this.setTabCategories(result.generalOrder, false, 0);
        }

    }

    /**
     * Tab 1 works like tab 0, with key "13" as the default, and a stored list that fails to parse
     * is deleted. The order comes from category_video_added if saved, else from stored items
     * marked default_add, else from the default item alone.
     */
    private void loadVideoTab(int actionType, CategoryManager.CategoryLoadResult result, String tabStr, String subscribeStr, SharedPreferences prefs) {
        CategoryItem defCategoryItem = this.categoryCache.getItemByKey(actionType);
        Map itemList = this.categoryCache.getAllItems(actionType);

        ArrayList tabItem = null;
        try {
            tabItem = (ArrayList)this.gson.fromJson(tabStr, new TypeToken<ArrayList<CategoryItem>>() {
            }.getType());
            if(!StringUtils.isEmpty(tabStr)) {
                this.copyItems(result.videoItems, tabItem);
            }
        } catch (Exception e) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("category_video");
            editor.apply();
            ArrayList fallbackItems = new ArrayList();
            fallbackItems.add(defCategoryItem);
            this.copyItems(result.videoItems, fallbackItems);
        }

        if(!StringUtils.isEmpty(subscribeStr)) {
            result.videoOrder = (List)this.gson.fromJson(subscribeStr, new TypeToken<ArrayList<String>>() {
            }.getType());
        } else if(tabItem != null && !tabItem.isEmpty()) {
            Iterator itemIterator = tabItem.iterator();

            while(itemIterator.hasNext()) {
                CategoryItem oneItem = (CategoryItem)itemIterator.next();
                if(oneItem.default_add) {
                    result.videoOrder.add(oneItem.category);
                }
            }
        } else {
            result.videoOrder.add(defCategoryItem.category);
        }

        if(result.videoItems != null && !result.videoItems.isEmpty()) {
            CategoryItem defaultItem = result.videoItems.get("13");
            if(defaultItem != null) {
                this.categoryCache.putItemByKey(actionType, defaultItem);
            }

            itemList.clear();
            itemList.putAll(result.videoItems);
        }

        if(itemList.isEmpty() || !itemList.containsKey(this.categoryCache.getItemByKey(actionType).category)) {
            itemList.put(this.categoryCache.getItemByKey(actionType).category, this.categoryCache.getItemByKey(actionType));
        }

        if(result.videoOrder != null && !result.videoOrder.isEmpty()) {
            this.setTabCategories(result.videoOrder, false, 1);
        }

    }

    /**
     * Tab 2 keeps only its default, the stored item with key "72"; its full map is not filled
     * here.
     */
    private void loadSubscribeTab(int actionType, CategoryManager.CategoryLoadResult result, String tabStr) {
        try {
            if(!StringUtils.isEmpty(tabStr)) {
                ArrayList items = (ArrayList)this.gson.fromJson(tabStr, new TypeToken<ArrayList<CategoryItem>>() {
                }.getType());
                this.copyItems(result.subscribeItems, items);
            }
        } catch (Exception e) {
            Logger.error("CategoryManager", "exception in loadLocalData : " + e.toString());
        }

        if(result.subscribeItems != null && !result.subscribeItems.isEmpty()) {
            CategoryItem tabItem = result.subscribeItems.get("72");
            if(tabItem != null) {
                this.categoryCache.putItemByKey(actionType, tabItem);
            }
        }

    }

    /**
     * Other tabs load their stored list into the result map for their type and take the default
     * from the key TopBuzzImpressionManager gives. A type with no such map keeps only its default
     * item.
     */
    private void loadGeneralTab(int actionType, CategoryManager.CategoryLoadResult result, String tabStr) {
        Map itemList = this.categoryCache.getAllItems(actionType);

        try {
            if(!StringUtils.isEmpty(tabStr)) {
                ArrayList items = (ArrayList)this.gson.fromJson(tabStr, new TypeToken<ArrayList<CategoryItem>>() {
                }.getType());
                this.copyItems((Map)result.itemsByType.get(actionType), items);
            }
        } catch (Exception e) {
            Logger.error("CategoryManager", "exception in loadLocalData : " + e.toString());
        }

        if(result.itemsByType.get(actionType) != null && !((Map)result.itemsByType.get(actionType)).isEmpty()) {
            CategoryItem tabItem = (CategoryItem)((Map)result.itemsByType.get(actionType)).get(TopBuzzImpressionManager.getInstance().getCategoryKey(actionType));
            if(tabItem != null) {
                this.categoryCache.putItemByKey(actionType, tabItem);
            }

            itemList.clear();
            itemList.putAll((Map)result.itemsByType.get(actionType));
        }

        if(itemList.isEmpty() || !itemList.containsKey(this.categoryCache.getItemByKey(actionType).category)) {
            itemList.put(this.categoryCache.getItemByKey(actionType).category, this.categoryCache.getItemByKey(actionType));
        }

    }

    /**
     * True only for a tab whose bar style is 2 and whose selected and known categories together
     * have more than one distinct key. For example, general holding only its default category
     * gives false.
     */
    public boolean needsSelectTab(int actionType, String tabkey) {
        boolean ret = this.tabBarStyles.get(tabkey).intValue() == 2;
        if(ret) {
            HashSet totalCategory = new HashSet();
            if(this.categoryCache.getSelectedItems(actionType) != null) {
                totalCategory.addAll(this.categoryCache.getSelectedItems(actionType).keySet());
            }

            if(this.categoryCache.getAllItems(actionType) != null) {
                totalCategory.addAll(this.categoryCache.getAllItems(actionType).keySet());
            }

            ret = totalCategory.size() > 1;
        }

        return ret;
    }

    /**
     * Keys for the saved selection orders and lists, used by saveCategoriesAsync (types 1 and 7).
     * Unlisted types give null, which skips the save.
     */
    String getLoadKey(int actionType) {
        switch(actionType) {
            case 0:
                return "category_list_v2";
            case 1:
                return "subscribe_list";
            case 6:
                return "category_video";
            case 7:
                return "category_video_added";
            default:
                return null;
        }
    }

    /**
     * Storage key of each tab's full category list, matching the keys applyCategoryResult writes.
     * Types 3, 8, 9 and unlisted types get an empty string.
     */
    private String getPrefKey(int actionType) {
        switch(actionType) {
            case 0:
                return "category_list_v2";
            case 1:
                return "category_video";
            case 2:
                return "category_follow";
            case 3:
            case 8:
            case 9:
            default:
                return "";
            case 4:
                return "category_gif";
            case 5:
                return "category_local";
            case 6:
                return "category_funny";
            case 7:
                return "category_stories";
            case 10:
                return "category_discovery";
            case 11:
                return "category_pictures";
        }
    }

    @Override
    public ArrayList<String> getCategoryNames() {
        return this.tabs;
    }

    /**
     * Holds the JSON array of new category keys built in commitSnapshot; the getter returns ""
     * when nothing is stored.
     */
    public void saveNewChannelsName(String newChannelName) {
        this.prefs.edit().putString("new_channels_name", newChannelName).apply();
    }

    public String getNewChannelsName() {
        return this.prefs.getString("new_channels_name", "");
    }

    /**
     * Names come from bottomTabNames, which is filled from preferences; an unknown tab gives null.
     */
    public String getUnfocusName(String tabTag) {
        Pair tabNames = (Pair)this.bottomTabNames.get(tabTag);
        return tabNames != null?(String)tabNames.first:null;
    }

    public String getFocusName(String tabTag) {
        Pair tabNames = (Pair)this.bottomTabNames.get(tabTag);
        return tabNames != null?(String)tabNames.second:null;
    }

    public String getConfigMark() {
        return this.preloadConfigMark;
    }

    /**
     * Delegates to categoryCache, which inserts the item into the tab's selected map and returns
     * that map.
     */
    @Override
    public LinkedHashMap<String, CategoryItem> insertCategory(int actionType, CategoryItem categoryItem) {
        return this.categoryCache.putSelectedItem(actionType, categoryItem);
    }

    /**
     * Per-request result container. requestId ties it to the fetch that created it, and
     * itemsByType lets code reach each section by tab type.
     */
    private static class CategorySnapshot {
        public long refreshTime;
        public int resultCode;
        public final int requestId;
        public final SparseArray<Map<String, CategoryItem>> itemsByType = new SparseArray();
        public final Map<String, CategoryItem> generalItems = new LinkedHashMap();
        public final Map<String, CategoryItem> videoItems = new LinkedHashMap();
        public final Map<String, CategoryItem> subscribeItems = new LinkedHashMap();
        public final Map<String, CategoryItem> gifItems = new LinkedHashMap();
        public final Map<String, CategoryItem> localItems = new LinkedHashMap();
        public final Map<String, CategoryItem> funnyItems = new LinkedHashMap();
        public final Map<String, CategoryItem> storiesItems = new LinkedHashMap();
        public final Map<String, CategoryItem> discoveryItems = new LinkedHashMap();
        public final Map<String, CategoryItem> photoItems = new LinkedHashMap();
        public final Map<String, CategoryItem> couponItems = new LinkedHashMap();
        public final Map<String, CategoryItem> electionItems = new LinkedHashMap();

        /**
         * Binds tab types to sections: 0 general, 1 video, 2 subscribe, 4 gif, 5 local, 6 funny, 7
         * stories, 10 discovery, 11 photo and 16 election.
         */
        public CategorySnapshot(int requestId) {
            this.requestId = requestId;
            this.itemsByType.put(0, this.generalItems);
            this.itemsByType.put(1, this.videoItems);
            this.itemsByType.put(2, this.subscribeItems);
            this.itemsByType.put(4, this.gifItems);
            this.itemsByType.put(5, this.localItems);
            this.itemsByType.put(6, this.funnyItems);
            this.itemsByType.put(7, this.storiesItems);
            this.itemsByType.put(10, this.discoveryItems);
            this.itemsByType.put(11, this.photoItems);
            this.itemsByType.put(16, this.electionItems);
        }
    }

    /**
     * Holds the lists that loadAllLocal reads from storage, plus the saved selection orders for
     * tabs 0 and 1.
     */
    private static class CategoryLoadResult {
        Map<String, CategoryItem> generalItems = new LinkedHashMap();
        Map<String, CategoryItem> videoItems = new LinkedHashMap();
        Map<String, CategoryItem> subscribeItems = new LinkedHashMap();
        private Map<String, CategoryItem> gifItems = new LinkedHashMap();
        private Map<String, CategoryItem> localItems = new LinkedHashMap();
        private Map<String, CategoryItem> funnyItems = new LinkedHashMap();
        private Map<String, CategoryItem> storiesItems = new LinkedHashMap();
        private Map<String, CategoryItem> discoveryItems = new LinkedHashMap();
        private Map<String, CategoryItem> photoItems = new LinkedHashMap();
        private Map<String, CategoryItem> couponItems = new LinkedHashMap();
        SparseArray<Map<String, CategoryItem>> itemsByType = new SparseArray();
        List<String> generalOrder = new ArrayList();
        List<String> videoOrder = new ArrayList();

        /**
         * Registers maps for tab types 0, 1, 2, 4, 5, 6, 7, 10 and 11; loadGeneralTab finds its
         * target map here.
         */
        CategoryLoadResult() {
            this.itemsByType.put(0, this.generalItems);
            this.itemsByType.put(1, this.videoItems);
            this.itemsByType.put(2, this.subscribeItems);
            this.itemsByType.put(4, this.gifItems);
            this.itemsByType.put(5, this.localItems);
            this.itemsByType.put(6, this.funnyItems);
            this.itemsByType.put(7, this.storiesItems);
            this.itemsByType.put(10, this.discoveryItems);
            this.itemsByType.put(11, this.photoItems);
            this.itemsByType.put(11, this.photoItems);
        }
    }

    /**
     * onCategoriesLoaded follows a commit or a reload, onItemChanged comes from notifyItemChanged,
     * onTabSwitched from removeCategory, and onCategoriesRefreshed from notifyRefreshed.
     */
    public interface CategoryListener {
        void onTabSwitched(int tabType);

        void onItemChanged(CategoryItem item);

        void onCategoriesLoaded();

        void onCategoriesRefreshed();
    }
}
