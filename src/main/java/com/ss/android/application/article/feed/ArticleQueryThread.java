/*
 * Loads feed pages, article details, article info and category tips from the stream API, and turns
 * feed JSON into FeedItem cells. A feed query first goes through run4Local, which takes a pending
 * prefetched page or else reads the in-memory cache or local store. run then builds the request in
 * queryList, fetches it, and parses items through parseArray and its per-cell-type adders. It
 * saves stream pages locally and posts the ArticleQuery to the handler as message 10 or 11. Static
 * state is shared by every thread: the response cache with its per-key locks, the pending
 * prefetch, the throttled cell-location snapshot and the failure counters.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.i18n.business.framework.init.service.InitConfig;
import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.init.service.InitStateController;
import com.bytedance.i18n.business.framework.init.service.TimeProvider;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.url.StreamApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.network.ApiHostConfig;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings;
import com.bytedance.i18n.business.framework.push.service.PushLaunchService;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.schema.DeferredLinkTracker;
import com.ss.android.application.app.schema.LinkCallback;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.article.FeedAdBinder;
import com.ss.android.application.article.ad.manager.AdManager;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.model.ad.NativeAdKt;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.article.cardparse.CellRefParser;
import com.ss.android.application.article.article.cardparse.DefaultCellParser;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.category.CategoryTip;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleDetailParams;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.application.article.detail.ArticleKeywords;
import com.ss.android.application.article.detail.GalleryParser;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.feed.helper.FeedRequestParams;
import com.ss.android.application.article.feed.prefetch.FeedPrefetcher;
import com.ss.android.application.article.panel.PanelData;
import com.ss.android.application.article.panel.PanelDataReporter;
import com.ss.android.application.article.share.base.ShareSettings;
import com.ss.android.application.article.video.NetworkRequester;
import com.ss.android.application.article.video.control.VideoTrackingListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.page.BootSpeedTracer;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.app.ParamBuilder;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.CacheControl;
import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Each instance serves one ArticleQuery; the static members hold state shared by every instance
 * and by the static fetch helpers, which callers also use directly.
 */
public class ArticleQueryThread extends AbsApiThread {
   /**
    * Counter of consecutive feed failures; queryList sets it back to zero after each successfully
    * parsed page.
    */
   private static final AtomicInteger failCount = new AtomicInteger();
   /**
    * Number of EOFException failures counted while countEof is on; once it reaches 2, counting
    * goes on only under network strategy 2.
    */
   private static final AtomicInteger eofCount = new AtomicInteger();
   /**
    * Host lists for article detail requests: full-article requests use streamHosts, content
    * requests use defaultHosts, and fallbackHosts replaces either one when it is null or empty.
    */
   public static List<String> streamHosts = ApiHostConfig.INSTANCE.getPrimaryHosts();
   public static List<String> defaultHosts = ApiHostConfig.INSTANCE.getBackupHosts();
   public static final List<String> fallbackHosts = ApiHostConfig.INSTANCE.getDefaultHosts();
   /**
    * One monitor object per cache key, created on demand under the map's own lock, so loads of the
    * same list wait for each other while different lists load in parallel.
    */
   private static volatile Map<String, Object> keyLocks = new HashMap();
   /**
    * Last ArticleQuery loaded from the local store per key listType#category#categoryConfigMark;
    * queryCached copies from it into later first-page queries.
    */
   private static Map<String, ArticleQuery> responseCache = new ConcurrentHashMap<>();
   /**
    * Time of the last cell-location read; queryLocation compares against it to limit how often the
    * telephony service is asked.
    */
   private static AtomicLong lastLocationTime = new AtomicLong();
   /**
    * Location mode, lac and cid, each -1 until known; all reads and writes synchronize on this
    * array.
    */
   private static final int[] locationInfo = new int[]{-1, -1, -1};
   /**
    * First-page query loaded ahead of time by doPrefetch; useCachedPrefetch consumes it once and
    * run drops it.
    */
   private static ArticleQuery pendingPrefetch = null;
   private static String lastRequestKey = null;
   private static Object lock = new Object();
   /**
    * Application context, taken in the constructor so the thread does not hold on to an Activity.
    */
   private final Context appContext;
   private final Handler handler;
   private ArticleQuery params;
   /**
    * Location captured at construction for listType 1 queries; null for other types or when
    * permissions are missing. It is passed to queryList as request fields.
    */
   private final int[] locationSnapshot;

   // Returns {location mode, lac, cid}; the cell info is refreshed at most every ten minutes.
   private static int[] queryLocation(Context context) {
      // Both coarse and fine location permissions are needed; without them null is returned and
      // queryList sends no location fields.
      if(ActivityUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") && ActivityUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
         long now = System.currentTimeMillis();
         // Example: with the last read at t=0 and now at t=300000 ms the check fails and the
         // stored values are returned without a new read; at t=600001 the cell info is read again.
         if(now - lastLocationTime.get() > 600000L) {
            // The timestamp is set before the read, so a read that throws still counts toward the
            // ten-minute limit.
            lastLocationTime.set(now);
            int cid = -1;
            int locMode = -1;
            int lac = -1;
            try {
               locMode = ActivityUtils.getLocationMode(context);
               // When the cell location is neither GSM nor CDMA, or is null, lac and cid stay -1.
               CellLocation cellLocation = ((TelephonyManager)context.getSystemService("phone")).getCellLocation();
               if(cellLocation instanceof GsmCellLocation) {
                  GsmCellLocation gsmLocation = (GsmCellLocation)cellLocation;
                  lac = gsmLocation.getLac();
                  cid = gsmLocation.getCid();
               } else if(cellLocation instanceof CdmaCellLocation) {
                  CdmaCellLocation cdmaLocation = (CdmaCellLocation)cellLocation;
                  // For CDMA cells the network id and base station id fill the lac and cid slots.
                  lac = cdmaLocation.getNetworkId();
                  cid = cdmaLocation.getBaseStationId();
               }
            } catch (Throwable e) {
               Logger.warn("ArticleQueryThread", "get loc info exception: " + e);
            }

            // The mode is always replaced, but lac and cid only with non-negative values, so a
            // failed read keeps the last known cell.
            synchronized(locationInfo) {
               locationInfo[0] = locMode;
               if(lac >= 0) {
                  locationInfo[1] = lac;
               }

               if(cid >= 0) {
                  locationInfo[2] = cid;
               }
            }

            if(Logger.isDebugEnabled()) {
               Logger.debug("ArticleQueryThread", "loc info " + locMode + " " + lac + " " + cid);
            }
         }

         // A copy is returned under the same lock, so the caller gets a consistent triple and
         // cannot change the shared array.
         synchronized(locationInfo) {
            int[] result = new int[3];
            System.arraycopy(locationInfo, 0, result, 0, 3);
            return result;
         }
      } else {
         return null;
      }
   }

   public ArticleQueryThread(Context context, Handler handler, ArticleQuery query) {
      super(Priority.IMMEDIATE);
      this.appContext = context.getApplicationContext();
      this.handler = handler;
      this.params = query;
      // The location is read now, on the constructing thread, and stays fixed for this query's
      // network request.
      if(query != null && query.listType == 1) {
         this.locationSnapshot = queryLocation(context);
      } else {
         this.locationSnapshot = null;
      }

   }

   @Override
   public boolean needTryLocal() {
      // Local-first loading applies to listType 1 when fetchLocal or tryLocalFirst is set;
      // listType 2 needs the same plus InitConfig.favoriteLocalEnabled.
      if(this.params.listType == 1 && (this.params.fetchLocal || this.params.tryLocalFirst)) {
         return true;
      } else {
         return this.params.listType == 2 && InitConfig.favoriteLocalEnabled && (this.params.fetchLocal || this.params.tryLocalFirst);
      }
   }

   @Override
   public boolean run4Local() {
      BootSpeedTracer.reset();
      // A pending prefetched page is tried before queryCached because it is already loaded and can
      // be used only once.
      boolean success = useCachedPrefetch(this.params);
      if(!success) {
         success = queryCached(this.appContext, this.params);
      }

      BootSpeedTracer.mark("ArticleThread.queryLocal");
      // When top and bottom times are equal the bottom is moved back by one, e.g. 1000/1000
      // becomes 1000/999, so the two bounds differ.
      if(this.params.topTime > 0L && this.params.topTime == this.params.bottomTime) {
         --this.params.bottomTime;
      }

      // Success posts message 10 and failure 11, with the query as obj; a failed local-first load
      // that is not fetchLocal posts nothing here.
      if(success || this.params.fetchLocal) {
         Message message = this.handler.obtainMessage(success?10:11);
         message.obj = this.params;
         this.handler.sendMessage(message);
      }

      return success;
   }

   @Override
   public void run() {
      // maxTime records the moment this network load started.
      this.params.maxTime = System.currentTimeMillis();
      // Clearing the prefetch keeps useCachedPrefetch from later serving a page older than this
      // network load.
      pendingPrefetch = null;
      buildCacheKey(this.params);
      boolean success = queryList(this.appContext, this.params, this.locationSnapshot);
      if(this.params.topTime > 0L && this.params.topTime == this.params.bottomTime) {
         --this.params.bottomTime;
      }

      // Ad-info queries report through their own callback and never reach the handler; other
      // queries post 10 on success and 11 on failure.
      if(this.params.adsInfo != null) {
         this.params.adsInfo.onFetched(success, this.params);
      } else {
         Message message = this.handler.obtainMessage(success?10:11);
         message.obj = this.params;
         this.handler.sendMessage(message);
      }

   }

   /**
    * Tries the memory cache or local store first, then the network unless the query is fetchLocal;
    * no location fields are sent because null is passed.
    */
   public static boolean queryWithFallback(Context context, ArticleQuery query) {
      boolean success = queryCached(context, query);
      if(!success && !query.fetchLocal) {
         success = queryList(context, query, null);
      }

      return success;
   }

   /**
    * Logs one step of a feed query (sent, received, failed) with the query's category and sequence,
    * when debug logging is on.
    */
   public static void logEvent(String step, ArticleQuery query) {
      if(Logger.isDebugEnabled()) {
         Logger.debug("ArticleQueryThread", step + (query != null ? " category=" + query.category + " seq=" + query.seq : ""));
      }
   }

   /**
    * Only a listType 1 query for category "0" with tryLocalFirst can take the prefetched page;
    * copyFrom fills the query and the slot is cleared, so the page is served once.
    */
   public static boolean useCachedPrefetch(ArticleQuery query) {
      if(query != null) {
         ArticleQuery prefetched = pendingPrefetch;
         if(prefetched != null && query.listType == 1 && "0".equals(query.category) && query.tryLocalFirst) {
            query.copyFrom(prefetched);
            pendingPrefetch = null;
            return true;
         }
      }

      return false;
   }

   /**
    * Does nothing while a prefetched page is waiting; otherwise loads one on ThreadPoolHelper with
    * the application context.
    */
   public static void prefetchAsync(Context context) {
      if(pendingPrefetch == null) {
         final Context applicationContext = context.getApplicationContext();
         ThreadPoolHelper.submit(new Runnable() {
            @Override
            public void run() {
               ArticleQueryThread.doPrefetch(applicationContext);
            }
         });
      }

   }

   /**
    * Builds a first-page query for CategoryManager's preload category and config mark, and keeps
    * it as pendingPrefetch only when queryCached reports success.
    */
   static void doPrefetch(Context context) {
      CategoryManager categoryManager = CategoryManager.getInstance(context);
      ArticleQuery query = new ArticleQuery(1, 0, categoryManager.getPreloadCategory(), categoryManager.getConfigMark(), false, 0L, 0L, 20, true, false, null, null, null, null, null);
      if(queryCached(context, query)) {
         pendingPrefetch = query;
      }

   }

   /**
    * Returns false for null arguments, and after a miss only when fetchLocal is off and
    * hasLocalLoaded is set; every other path returns true, so a true result does not always mean
    * data was found.
    */
   private static boolean queryCached(Context context, ArticleQuery query) {
      if(context != null && query != null) {
         // Example: listType 1, category "0" and config mark "m" give the key "1#0#m";
         // buildCacheKey produces the same format.
         String key = query.listType + "#" + query.category + "#" + query.categoryConfigMark;
         Object keyLock;
         // The map lock is held only to find or create the key's monitor, not during the load
         // itself.
         synchronized(keyLocks) {
            keyLock = keyLocks.get(key);
            if(keyLock == null) {
               keyLock = new Object();
               keyLocks.put(key, keyLock);
            }
         }

         // Holding the key's monitor makes a second thread loading the same list wait, so it can
         // hit the cache entry the first thread stores in finally.
         synchronized(keyLock) {
            try {
               ArticleQuery cached = responseCache.get(key);
               // A memory hit is used only for an unbounded first-page read, only while a feed entry
               // is not expired, and unless InitStateController says the cache is disabled.
               if(cached != null && query.minBehotTime <= 0L && query.maxBehotTime <= 0L
                     && (cached.listType != 1 || !FeedCacheHelper.isCacheExpired(query.category, cached.topTime))
                     && !ServiceManager.getServiceOrNull(InitStateController.class).isCacheDisabled()) {
                  query.copyFrom(cached);
                  return true;
               }

               AppContextHolder holder = AppContextHolder.getInstance(context);
               // Widget and permanent-notification loads of category "0" read from separate local
               // buckets named __widget__ and __permanent__ with an empty config mark.
               boolean fromWidget = "widget".equals(query.from) || "widget_m".equals(query.from);
               boolean isWidget = query.listType == 1 && "0".equals(query.category) && fromWidget;
               boolean fromPermanent = "permanent_notify".equals(query.from);
               boolean isPermanent = query.listType == 1 && "0".equals(query.category) && fromPermanent;
               // One-element arrays serve as out-parameters that queryCategoryList fills with the
               // clean flag and the last query time.
               boolean[] clean = new boolean[1];
               long[] lastQueryTime = new long[1];
               if(query.fetchLocal || query.tryLocalFirst) {
                  query.loadedFromLocal = true;
                  // List types 2, 5, 8 and 9 read the local list by maxBehotTime and count, and
                  // succeed even when that list is empty.
                  if(query.listType == 2) {
                     query.data = holder.queryLocalList(query.maxBehotTime, query.count);
                     query.dataFromLocal = true;
                     return true;
                  } else if(query.listType == 5) {
                     query.data = holder.queryLocalList(query.maxBehotTime, query.count);
                     query.dataFromLocal = true;
                     return true;
                  } else if(query.listType == 8) {
                     query.data = holder.queryLocalList(query.maxBehotTime, query.count);
                     query.dataFromLocal = true;
                     return true;
                  } else if(query.listType == 9) {
                     query.data = holder.queryLocalList(query.maxBehotTime, query.count);
                     query.dataFromLocal = true;
                     return true;
                  } else if(query.listType == 1) {
                     String category = query.category;
                     String configMark = query.categoryConfigMark;
                     if(isWidget) {
                        category = "__widget__";
                        configMark = "";
                     } else if(isPermanent) {
                        category = "__permanent__";
                        configMark = "";
                     }

                     List<FeedItem> list = holder.queryCategoryList(query.maxBehotTime, query.count, category, configMark, clean, lastQueryTime);
                     // The type 1 page is used only when it is non-empty and its first item's time
                     // is not expired for that bucket; otherwise control falls through to the
                     // checks after the try.
                     if(list != null && !list.isEmpty() && list.get(0) != null && !FeedCacheHelper.isCacheExpired(category, list.get(0).time)) {
                        query.dataFromLocal = true;
                        // Top and bottom times are taken from the first and last items of the
                        // stored list.
                        query.topTime = list.get(0).time;
                        query.bottomTime = list.get(list.size() - 1).time;
                        query.data = list;
                        query.clean = clean[0];
                        query.lastQueryTime = lastQueryTime[0];
                        // feedFlag comes from AppData for the query's city, the same value
                        // queryList stores after a network load.
                        query.feedFlag = AppData.getInstance().getFeedFlag(query.city);
                        return true;
                     }
                  }
               }
            } catch (Throwable e) {
               // Any failure is printed and treated as a miss.
               e.printStackTrace();
            } finally {
               // The finally also runs for each return inside the try, so every path that set
               // dataFromLocal, including an empty list for types 2, 5, 8 and 9, is stored in
               // responseCache under the key.
               if(query.dataFromLocal) {
                  responseCache.put(key, query);
               }
            }

            if(!query.fetchLocal && query.hasLocalLoaded) {
               return false;
            }

            // A fetchLocal miss still succeeds and is marked as local data, with whatever data the
            // query already holds.
            if(query.fetchLocal) {
               query.dataFromLocal = true;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Uses a feed page prefetched by FeedPrefetcher when one matches the query: its data is copied
    * and the query is marked background, so queryList returns before parsing and the response
    * stays null.
    */
   private static String fetchStreamJson(String url, Boolean simpleRequest, ArticleQuery query, Map<String, String> paramMap) throws Exception {
      ArticleQuery prefetched = FeedPrefetcher.takePrefetchedFeed(query);
      String response = null;
      if(prefetched == null) {
         // Otherwise forceNetwork takes precedence over simpleRequest; simple requests fetch the
         // built URL directly, while stream requests also send FeedRequestParams and hand paramMap
         // to the client.
         response = query != null && query.forceNetwork ? ServiceManager.getServiceOrNull(HttpClient.class).fetchByUrl(url, query.forceNetwork)
               : simpleRequest.booleanValue() ? ServiceManager.getServiceOrNull(HttpClient.class).fetchByUrl(url)
               : ServiceManager.getServiceOrNull(HttpClient.class).fetchWithParams(url, FeedRequestParams.buildRequestParams(true, "stream", query != null ? query.poiItem : null), null, paramMap);
      } else {
         query.data = prefetched.data;
         query.isBackground = true;
      }

      return response;
   }

   /**
    * Builds the request for the query's list type, fetches it, and on success fills the query from
    * the response, saves type 1, 4 and 10 pages locally and returns true. Handled failures set
    * errorCode, failureCause and errorMessage and return false. Both outcomes send the
    * first-request stat and call the query's result hook.
    */
   private static boolean queryList(Context context, ArticleQuery query, int[] location) {
      long startTime = System.currentTimeMillis();
      query.didRequestApi = true;
      int networkStrategy = AppData.getNetworkStrategy();
      // Example: with network strategy 1, countEof is true while fewer than two EOFs were counted;
      // from the second one on, it stays true only for strategy 2.
      boolean countEof = eofCount.get() < 2 ? networkStrategy > 0 : networkStrategy == 2;
      int errorCode;
      int failureCause;
      String response = null;
      LinkCallback linkTask = null;
      try {
         AppContextHolder holder = AppContextHolder.getInstance(context);
         boolean fromWidget = "widget".equals(query.from) || "widget_m".equals(query.from);
         boolean isWidget = query.listType == 1 && "0".equals(query.category) && fromWidget;
         boolean fromPermanent = "permanent_notify".equals(query.from);
         boolean isPermanent = query.listType == 1 && "0".equals(query.category) && fromPermanent;
         ParamBuilder builder = new ParamBuilder();
         String configMark = "";
         boolean simpleRequest;
         // Types 2, 5, 8 and 9 are paged by maxBehotTime sent in seconds, e.g. 1500 ms becomes
         // 1.5, and use a plain fetch of the built URL.
         if(query.listType == 2) {
            builder.setUrl(StreamApiUrls.favoritesUrl);
            builder.add("order", "desc");
            AppSettings.ShareDirectGuide guide = ShareSettings.getInstance().shareDirectGuide.getValue();
            if(guide != null && !TextUtils.isEmpty(guide.share_video_direct_logo_name)) {
               builder.add("logo", guide.share_video_direct_logo_name);
            }

            if(query.maxBehotTime > 0L) {
               builder.add("max_repin_time", (double)query.maxBehotTime / 1000.0D);
            }

            if(query.count > 0) {
               builder.add("count", query.count);
            }

            simpleRequest = true;
         } else if(query.listType == 5) {
            builder.setUrl(StreamApiUrls.myPostsUrl);
            builder.add("order", "desc");
            if(query.maxBehotTime > 0L) {
               builder.add("max_post_time", (double)query.maxBehotTime / 1000.0D);
            }

            if(query.count > 0) {
               builder.add("count", query.count);
            }

            simpleRequest = true;
         } else if(query.listType == 8) {
            builder.setUrl(StreamApiUrls.historyUrl);
            builder.add("order", "desc");
            if(query.maxBehotTime > 0L) {
               builder.add("max_repin_time", (double)query.maxBehotTime / 1000.0D);
            }

            if(query.count > 0) {
               builder.add("count", query.count);
            }

            simpleRequest = true;
         } else if(query.listType == 9) {
            builder.setUrl(StreamApiUrls.likedUrl);
            builder.add("order", "desc");
            if(query.maxBehotTime > 0L) {
               builder.add("max_repin_time", (double)query.maxBehotTime / 1000.0D);
            }

            if(query.count > 0) {
               builder.add("count", query.count);
            }

            simpleRequest = true;
         } else if(query.listType == 13) {
            // Type 13 sends the category as forum_id and pages by the cursor held in query.offset
            // and by seq.
            builder.setUrl(StreamApiUrls.forumUrl);
            builder.add("forum_id", query.category);
            if(query.offset > 0) {
               builder.add("cursor", query.offset);
            }

            if(query.count > 0) {
               builder.add("count", query.count);
            }

            if(query.maxBehotTime > 0L) {
               builder.add("max_repin_time", (double)query.maxBehotTime / 1000.0D);
            }

            if(query.count > 0) {
               builder.add("count", query.count);
            }

            if(query.seq > 0) {
               builder.add("seq", query.seq);
            }

            if(query.maxBehotTime > 0L) {
               builder.add("max_repin_time", (double)query.maxBehotTime / 1000.0D);
            }

            simpleRequest = true;
         } else {
            // List types not handled above return false at once, without any stat, hook or error
            // fields.
            if(query.listType != 1 && query.listType != 4 && query.listType != 10 && query.listType != 18 && query.listType != 19 && query.listType != 20 && query.listType != 18 && query.listType != 21) {
               return false;
            }

            builder.setUrl(StreamApiUrls.streamUrl);
            // Category "0" sends no category fields; other categories send category_parameter from
            // the query, or else from the category item looked up in list 0 and then list 1.
            boolean isDefaultCategory = "0".equals(query.category);
            if(!StringUtils.isEmpty(query.category) && !isDefaultCategory) {
               builder.add("category", query.category);
               String categoryParameter;
               if(!StringUtils.isEmpty(query.categoryParameter)) {
                  categoryParameter = query.categoryParameter;
               } else {
                  CategoryItem item = CategoryManager.getInstance(context).getCategoryItem(query.category, 0);
                  if(item == null) {
                     item = CategoryManager.getInstance(context).getCategoryItem(query.category, 1);
                  }

                  categoryParameter = item != null ? item.category_parameter : "";
               }

               builder.add("category_parameter", categoryParameter);
            }

            if(!StringUtils.isEmpty(query.category)) {
               CategoryItem item = CategoryManager.getInstance(context).getCategoryItem(query.category, 0);
               if(item == null) {
                  item = CategoryManager.getInstance(context).getCategoryItem(query.category, 1);
               }

               // A video player mode other than default from the category item is sent as mode.
               if(item != null && !StringUtils.isEmpty(item.video_player_mode) && !StringUtils.equal("default", item.video_player_mode)) {
                  builder.add("mode", item.video_player_mode);
               }
            }

            // lastPushId and sortKey are skipped when negative; zero is still sent.
            if(query.lastPushId >= 0L) {
               builder.add("session_impr_id", query.lastPushId.longValue());
            }

            if(query.retryCount > 0) {
               builder.add("category_type", query.retryCount);
            }

            if(query.needRefresh) {
               builder.add("mode", "video_immersive");
            }

            if(query.sortKey >= 0L) {
               builder.add("group_id", query.sortKey.longValue());
            }

            // push_gid is not sent for type 20.
            if(query.pushGid != null && query.listType != 20) {
               builder.add("push_gid", query.pushGid);
            }

            if(query.sourceCategory != null) {
               builder.add("source_category", query.sourceCategory);
            }

            if(query.sourceGid != null) {
               builder.add("source_gid", query.sourceGid);
            }

            // stickyCount goes out as sort_type, and count is always sent for stream requests,
            // even when it is zero.
            builder.add("sort_type", query.stickyCount);
            if(!TextUtils.isEmpty(query.bottomTab)) {
               builder.add("tab", query.bottomTab);
            }

            builder.add("count", query.count);
            if(!StringUtils.isEmpty(query.extra)) {
               builder.add("extra", query.extra);
            }

            if(query.minBehotTime > 0L) {
               builder.add("min_behot_time", (double)query.minBehotTime / 1000.0D);
            }

            if(query.maxBehotTime > 0L) {
               builder.add("max_behot_time", (double)query.maxBehotTime / 1000.0D);
            }

            if(query.storyEntry > 0) {
               builder.add("story_entry", query.storyEntry);
            }

            // A non-null link task is reported as a refresh success after the first JSON parse, or
            // as a failure on an exception, only while DeferredLinkTracker has not yet reported.
            linkTask = DeferredLinkTracker.getSchemaHandler(builder);
            // Location slots holding -1 are left out: mode needs index 0 at or above zero, and lac
            // and cid each need their own value at or above zero.
            if(location != null && location.length > 0 && location[0] >= 0) {
               builder.add("loc_mode", location[0]);
            }

            if(!StringUtils.isEmpty(query.from)) {
               builder.add("tt_from", query.from);
            }

            if(location != null) {
               int lac;
               if(location != null && location.length > 1) {
                  lac = location[1];
               } else {
                  lac = -1;
               }

               int cid;
               if(location != null && location.length > 2) {
                  cid = location[2];
               } else {
                  cid = -1;
               }

               if(lac >= 0) {
                  builder.add("lac", lac);
               }

               if(cid >= 0) {
                  builder.add("cid", cid);
               }
            }

            if(query.clickPushArticleEvent != null) {
               builder.add("push_article_gid", query.clickPushArticleEvent.articleGid);
               // The push view timestamp is sent in seconds.
               builder.add("view_push_article_ts", query.clickPushArticleEvent.viewTimestamp / 1000L);
            }

            if(!TextUtils.isEmpty(query.needFields)) {
               builder.add("_need", query.needFields);
            }

            // Extra parameters from NetworkRequester are added as their string values.
            for(Map.Entry<String, Object> entry : ServiceManager.getService(NetworkRequester.class).requestMap("", false).entrySet()) {
               builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }

            AppSettings.ShareDirectGuide guide = ShareSettings.getInstance().shareDirectGuide.getValue();
            if(guide != null && !TextUtils.isEmpty(guide.share_video_direct_logo_name)) {
               builder.add("logo", guide.share_video_direct_logo_name);
            }

            simpleRequest = false;
         }

         // Parameters common to every list type follow: gender, auto-play flags as 1 or 0 (0 also
         // when InitSettings is absent), ad parameters, and first_request while that setting is
         // true.
         InitSettings initSettings = ServiceManager.getServiceOrNull(InitSettings.class);
         builder.add("gender", AppLocalSettings.getInstance().getUserGenderId());
         int autoPlay;
         if(initSettings != null && initSettings.isAutoPlay()) {
            autoPlay = 1;
         } else {
            autoPlay = 0;
         }

         builder.add("auto_play", autoPlay);
         int autoPlayNext;
         if(initSettings != null && initSettings.isAutoPlayNext()) {
            autoPlayNext = 1;
         } else {
            autoPlayNext = 0;
         }

         builder.add("auto_play_next", autoPlayNext);
         builder.add("ad_extra", AdManager.getInstance(context).buildDefaultAdParams());
         builder.add("last_ad_show_interval", AdManager.getInstance(context).getElapsedSeconds());
         if(AppLocalSettings.getInstance().firstStreamRequestParam.getValue()) {
            builder.add("first_request", 1);
         }

         // paramString is passed to JSON-failure reports.
         String paramString = builder.buildParams();
         String url = builder.buildUrl();
         // In test or debug mode the URL passes through NetClientSettings.getHeaderValue before
         // the request.
         if(ServiceManager.getServiceOrNull(FeatureFlagService.class).isTestEnvironment() || ServiceManager.getServiceOrNull(FeatureFlagService.class).isDebugMode()) {
            url = ServiceManager.getServiceOrNull(NetClientSettings.class).getHeaderValue(url);
         }

         HashMap<String, String> paramMap = new HashMap<>();
         long requestTime = System.currentTimeMillis();
         response = fetchStreamJson(url, Boolean.valueOf(simpleRequest), query, paramMap);
         // first_request is cleared only after a real fetch, so a prefetched page does not use up
         // the first-request flag.
         if(!query.isBackground) {
            AppLocalSettings.getInstance().firstStreamRequestParam.setValue(Boolean.FALSE);
         }

         // networkTimeCost covers only the fetch, while timeCost later covers the whole method
         // from startTime.
         query.networkTimeCost = System.currentTimeMillis() - requestTime;
         query.responseJson = response;
         query.paramMap = paramMap;
         // A prefetched page has already filled query.data, so the method returns success without
         // parsing, saving or reporting.
         if(query != null && query.isBackground) {
            return true;
         }

         // Handled failures use ERROR_UNKNOWN for an empty body, non-JSON text or missing data,
         // and ERROR_API when message is not "success". failureCause is 1 for all of them.
         if(StringUtils.isEmpty(response)) {
            query.errorMessage = context.getString(R.string.stream_response_is_empty);
            errorCode = NetworkErrorUtils.ERROR_UNKNOWN;
         } else {
            JSONObject json;
            try {
               json = new JSONObject(response);
               // The deferred-link success is logged once, on the first response that parses as
               // JSON, even when its message is not success.
               if(linkTask != null && !DeferredLinkTracker.isReported()) {
                  DeferredLinkTracker.logStreamRefreshSuccess(context, linkTask);
                  DeferredLinkTracker.setReported(true);
               }
            } catch (JSONException e) {
               e.printStackTrace();
               reportResponseJsonFailed("queryList1", paramString, response, query);
               query.errorMessage = "response is not json:";
               query.source = Log.getStackTraceString(e);
               json = null;
            }

            if(json == null) {
               errorCode = NetworkErrorUtils.ERROR_UNKNOWN;
            } else {
               // message is read with getString, so a response without it throws into the outer
               // catch and is handled as an exception failure.
               query.message = json.getString("message");
               query.errorMessage = json.optString("error_message");
               query.permissionStatus = json.optInt("permission_status");
               if(!"success".equals(query.message)) {
                  errorCode = NetworkErrorUtils.ERROR_API;
                  reportFeedStat("message_failed", query);
                  if(TextUtils.isEmpty(query.errorMessage)) {
                     query.errorMessage = "response fail but no error_message";
                  }
               } else {
                  JSONObject data;
                  try {
                     data = json.getJSONObject("data");
                  } catch (JSONException e) {
                     e.printStackTrace();
                     reportResponseJsonFailed("queryList2", paramString, response, query);
                     data = null;
                  }

                  if(data == null) {
                     errorCode = NetworkErrorUtils.ERROR_UNKNOWN;
                  } else {
                     // loadedFromLocal is cleared because this page now comes from the network.
                     query.loadedFromLocal = false;
                     // login_status above zero marks the user as logged in; absent fields fall
                     // back to 0, false or an empty string.
                     query.isLogin = data.optInt("login_status", 0) > 0;
                     query.hasMore = getHasMore(data, false);
                     query.totalCount = data.optInt("total_count", 0);
                     query.feedFlag = data.optInt("feed_flag", 0);
                     query.tip = data.optString("tip");
                     JSONObject localTip = data.optJSONObject("local_tip");
                     if(localTip != null) {
                        // local_tip fields are stored in versionName, userId and pushType;
                        // local_tip_type defaults to -1.
                        query.versionName = localTip.optString("city_tip");
                        query.userId = localTip.optString("info_tip");
                        query.pushType = localTip.optInt("local_tip_type", -1);
                     }

                     query.seq = data.optInt("seq");
                     query.offset = data.optInt("cursor");
                     // session_impr_id is read back only for queries that sent one.
                     if(query.lastPushId >= 0L) {
                        query.lastPushId = data.optLong("session_impr_id");
                     }

                     // The feed flag is stored per city so queryCached can restore it for locally
                     // loaded pages.
                     AppData.getInstance().setFeedFlag(query.city, query.feedFlag);
                     JSONArray items = data.getJSONArray("items");
                     int length = items.length();
                     List<FeedItem> list = new ArrayList<>();
                     String category;
                     // Only stream types keep the category on parsed items and for local storage;
                     // widget and permanent loads use their own buckets with an empty mark, others
                     // use the query's mark or an empty one.
                     if(query.listType != 1 && query.listType != 4 && query.listType != 10 && query.listType != 19 && query.listType != 20 && query.listType != 18 && query.listType != 21) {
                        category = "";
                     } else {
                        category = query.category;
                        String mark = query.categoryConfigMark != null ? query.categoryConfigMark : "";
                        if(isWidget) {
                           category = "__widget__";
                        } else if(isPermanent) {
                           category = "__permanent__";
                        } else {
                           configMark = mark;
                        }
                     }

                     if(configMark == null) {
                        configMark = CategoryManager.getInstance(context).getConfigMark();
                     }

                     boolean isFavorite = query.listType == 2;
                     boolean isUserPost = query.listType == 5;
                     boolean isReadHistory = query.listType == 8;
                     boolean isPushHistory = query.listType == 9;
                     // For types 2, 5, 8 and 9 an empty items array ends paging whatever has_more
                     // says.
                     if((isFavorite || isUserPost || isPushHistory || isReadHistory) && length <= 0) {
                        query.hasMore = false;
                     }

                     parseArray(holder, items, list, category, configMark, isFavorite, false);
                     boolean[] clean = new boolean[1];
                     if(query.listType == 2) {
                        // bottomTime becomes the smallest article behot time among the parsed
                        // cells.
                        updateMinBehotTime(query, list);
                        boolean favoriteSync = AppConstants.favoriteSyncEnabled;
                     } else if(query.listType == 5 || query.listType == 8 || query.listType == 9 || query.listType == 13) {
                        updateMinBehotTime(query, list);
                     } else if(query.listType == 1 || query.listType == 10 || query.listType == 4) {
                        // Type 1, 10 and 4 pages are saved to the local store; an empty page
                        // clears the stored list for that bucket.
                        if(!list.isEmpty()) {
                           long[] times = new long[2];
                           times[0] = list.get(0).time;
                           times[1] = list.get(list.size() - 1).time;
                           long topTime = times[0];
                           long bottomTime = times[1];
                           // Saved bounds may reach past the item times: items 200..100 with
                           // minBehotTime 50 and no more pages save bottom 50, and maxBehotTime
                           // 300 over items topped at 250 saves top 300. The query keeps the raw
                           // item times.
                           if(query.minBehotTime > 0L) {
                              if(!query.hasMore && query.minBehotTime < bottomTime) {
                                 bottomTime = query.minBehotTime;
                              }
                           } else if(query.maxBehotTime > 0L && query.maxBehotTime > topTime) {
                              topTime = query.maxBehotTime;
                           }

                           query.topTime = times[0];
                           query.bottomTime = times[1];
                           // isFirstPage is true when neither bound was sent with the request.
                           boolean isFirstPage = query.minBehotTime <= 0L && query.maxBehotTime <= 0L;
                           holder.saveCategoryList(list, category, configMark, topTime, bottomTime, isFirstPage, clean);
                        } else {
                           holder.clearCategoryList(category, configMark);
                        }
                     }

                     // Tips parsing failures are ignored so a bad tips object cannot fail the
                     // page.
                     try {
                        JSONObject tips = data.optJSONObject("tips");
                        if(tips != null) {
                           query.adsItem = FeedDataSource.parseTips(tips);
                        }
                     } catch (Exception ignored) {
                     }

                     query.data = list;
                     failCount.set(0);
                     query.timeCost = System.currentTimeMillis() - startTime;
                     reportQueryStat(context, true, query, startTime, null);
                     if(query.getResultHook() != null) {
                        query.getResultHook().onLoaded(query);
                     }

                     return true;
                  }
               }
            }
         }

         // Reached only from the handled failures above; thrown exceptions go to the catch
         // instead.
         failureCause = 1;
      } catch (Throwable e) {
         query.errorMessage = e.toString();
         query.source = Log.getStackTraceString(e);
         // errorCode and failureCause are derived from the thrown exception by NetworkErrorUtils.
         errorCode = NetworkErrorUtils.getErrorCode(context, e);
         failureCause = NetworkErrorUtils.parseErrorCode(e, null);
         if(Logger.isDebugEnabled() && errorCode == NetworkErrorUtils.ERROR_UNKNOWN) {
            e.printStackTrace();
         }

         if(countEof) {
            try {
               if(e instanceof EOFException) {
                  eofCount.incrementAndGet();
               }
            } catch (Exception ignored) {
            }
         }

         // Every exception is reported as a query_list_throwable stream-exception event.
         reportFeedStat("query_list_throwable", query);
         if(linkTask != null && !DeferredLinkTracker.isReported()) {
            DeferredLinkTracker.logStreamRefreshFailure(context, linkTask);
         }
      }

      query.errorCode = errorCode;
      query.failureCause = failureCause;
      query.timeCost = System.currentTimeMillis() - startTime;
      reportQueryStat(context, false, query, startTime, response);
      if(query.getResultHook() != null) {
         query.getResultHook().onLoaded(query);
      }

      return false;
   }

   /**
    * Appends one or more FeedItem cells to list for each JSON item, chosen by cell_type; types
    * without a case go to DefaultCellParser.
    */
   public static void parseArray(AppContextHolder holder, JSONArray array, List<FeedItem> list, String category, String configMark, boolean isFavorite, boolean ignoreTime) throws JSONException {
      if(array != null && array.length() != 0) {
         int length = array.length();

         for(int index = 0; index < length; ++index) {
            JSONObject item = array.getJSONObject(index);
            int cellType = item.optInt("cell_type", 0);
            // behot_time is in seconds with fractions; e.g. 1.5 becomes 1500 ms. A missing value
            // gives NaN, which casts to 0 and is then skipped unless ignoreTime.
            long behotTime = (long)(item.optDouble("behot_time") * 1000.0D);
            String logExtra = item.optString("log_extra");
            String logPb = item.optString("log_pb");
            // Category "541" accepts only cell_type 0 items.
            if((behotTime > 0L || ignoreTime) && (!"541".equals(category) || cellType == 0)) {
               switch(cellType) {
               case 0:
                  addCellWithFlag(cellType, category, configMark, behotTime, item, list, isFavorite);
                  break;
               case 3:
                  // Type 3 can add several cells: a header, its article children and a footer.
                  addHotNewsCells(cellType, category, configMark, behotTime, item, list, logExtra, logPb);
                  break;
               case 4:
                  addVideoCell(cellType, category, configMark, behotTime, item, list, holder);
                  break;
               case 5:
                  addCellForType5(cellType, category, configMark, behotTime, item, list);
                  break;
               case 11:
                  addCellForType11(cellType, category, configMark, behotTime, item, list);
                  break;
               case 21:
                  addCellForType21(cellType, category, configMark, behotTime, item, list);
                  break;
               case 30:
               case 70:
               case 417:
                  addCellForType30(cellType, category, configMark, behotTime, item, list);
                  break;
               case 50:
                  addCellForType50(cellType, category, configMark, behotTime, item, list);
                  break;
               case 90:
               case 408:
               case 414:
               case 415:
                  addCellForType90(cellType, category, configMark, behotTime, item, list);
                  break;
               case 405:
                  addCellForType405(cellType, category, configMark, behotTime, item, list);
                  break;
               case 406:
                  addCellForType406(cellType, category, configMark, behotTime, item, list);
                  break;
               case 409:
                  addCellForType409(cellType, category, configMark, behotTime, item, list);
                  break;
               case 419:
                  addCellIfValid(cellType, category, configMark, behotTime, item, list);
                  break;
               case 9527:
                  // Type 9527 becomes a bare cell with no JSON fields parsed.
                  list.add(new FeedItem(cellType, category, configMark, behotTime));
                  break;
               default:
                  DefaultCellParser.parse(cellType, category, configMark, behotTime, item, list);
               }
            }
         }

      }
   }

   /**
    * Same parsing as parseArray, into a new list that is returned.
    */
   public static ArrayList<FeedItem> parseArrayToList(AppContextHolder holder, JSONArray array, String category, String configMark, boolean isFavorite, boolean ignoreTime) throws JSONException {
      ArrayList<FeedItem> list = new ArrayList<>();
      parseArray(holder, array, list, category, configMark, isFavorite, ignoreTime);
      return list;
   }

   /**
    * Type 419 is kept when parseCardJson succeeds; isItemValid is not consulted.
    */
   private static void addCellIfValid(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list) {
      FeedItem item = new FeedItem(cellType, category, configMark, behotTime);
      if(CellRefParser.INSTANCE.parseCardJson(item, json)) {
         list.add(item);
      }
   }

   /**
    * Example: article cells with times 300, 100 and 200 give bottomTime 100. Non-article cells are
    * ignored; if none qualifies bottomTime becomes 0, and an empty list leaves it unchanged.
    */
   private static void updateMinBehotTime(ArticleQuery query, List<FeedItem> list) {
      if(!list.isEmpty()) {
         long minTime = 0L;
         for(FeedItem item : list) {
            if(item.type == 0 && item.article != null && (minTime <= 0L || minTime > item.article.mBehotTime)) {
               minTime = item.article.mBehotTime;
            }
         }

         query.bottomTime = minTime;
      }

   }

   /**
    * Sent only while the firstStreamRequest setting is on and not for ad-info queries, in two
    * forms: the event itself and its toV3 form. TimeProvider.setTime takes startTime and getTime
    * supplies the response time.
    */
   private static void reportQueryStat(Context context, boolean success, ArticleQuery query, long startTime, String extra) {
      if(AppLocalSettings.getInstance().firstStreamRequest.getValue() && query.adsInfo == null) {
         AppEvents.FirstStreamRequestLogEvent event = new AppEvents.FirstStreamRequestLogEvent();
         event.mResult = success ? "Success" : "Failure";
         event.mFailureCause = String.valueOf(query.failureCause);
         event.mTimeCost = query.timeCost;
         event.mStartElapsedTime = ServiceManager.getServiceOrNull(TimeProvider.class).setTime(startTime);
         event.mResponseElapsedTime = ServiceManager.getServiceOrNull(TimeProvider.class).getTime();
         event.mErrorMessage = query.errorMessage;
         event.mErrorException = query.source;
         event.mExtra = extra;
         StatisticSender.send(context, event);
         StatisticSender.send(context, event.toV3(null));
      }
   }

   /**
    * Types 405 and 50 share the topic parser after their own item-count checks.
    */
   private static void addCellForType405(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list) {
      addCellGeneric(cellType, category, configMark, behotTime, json, list);
   }

   private static void addCellForType50(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list) {
      addCellGeneric(cellType, category, configMark, behotTime, json, list);
   }

   /**
    * Type 11 must pass the article and image checks in isItemValid before its cell list is parsed.
    */
   private static void addCellForType11(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list) {
      FeedItem item = new FeedItem(cellType, category, configMark, behotTime);
      if(isItemValid(cellType, json)) {
         if(CellRefParser.INSTANCE.parseCellList(item, json, true)) {
            list.add(item);
         }

      }
   }

   /**
    * Each type-specific adder follows this pattern: validate the raw JSON for the type, parse into
    * a new FeedItem, and append only when the parser reports success.
    */
   private static void addCellGeneric(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list) {
      FeedItem item = new FeedItem(cellType, category, configMark, behotTime);
      if(isItemValid(cellType, json)) {
         if(CellRefParser.INSTANCE.parseTopic(item, json)) {
            list.add(item);
         }

      }
   }

   private static void addCellForType21(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list) {
      FeedItem item = new FeedItem(cellType, category, configMark, behotTime);
      if(isItemValid(cellType, json)) {
         if(CellRefParser.INSTANCE.parseFeedItems(item, json)) {
            list.add(item);
         }

      }
   }

   private static void addCellForType30(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list) {
      FeedItem item = new FeedItem(cellType, category, configMark, behotTime);
      if(isItemValid(cellType, json)) {
         if(CellRefParser.INSTANCE.parseFeedItemsRef(item, json)) {
            list.add(item);
         }

      }
   }

   private static void addCellForType90(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list) {
      FeedItem item = new FeedItem(cellType, category, configMark, behotTime);
      if(isItemValid(cellType, json)) {
         if(CellRefParser.INSTANCE.parseCellBody(item, json)) {
            list.add(item);
         }

      }
   }

   private static void addCellForType406(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list) {
      FeedItem item = new FeedItem(cellType, category, configMark, behotTime);
      if(isItemValid(cellType, json)) {
         if(CellRefParser.INSTANCE.parseWeather(item, json)) {
            list.add(item);
         }

      }
   }

   private static void addCellForType409(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list) {
      FeedItem item = new FeedItem(cellType, category, configMark, behotTime);
      if(isItemValid(cellType, json)) {
         if(CellRefParser.INSTANCE.parseH5Card(item, json)) {
            list.add(item);
         }

      }
   }

   /**
    * Entry point for standalone article cells: with no parent group, no rank is set and no logs
    * are merged.
    */
   public static void addCellWithFlag(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list, boolean isFavorite) {
      addCellWithExtras(cellType, category, configMark, behotTime, json, list, isFavorite, -1L, -1, null, null);
   }

   /**
    * Parses an article cell and adds repin state. When parentId is positive the cell is a child of
    * a group card: it takes its index as rank, the parent id as topTime, and the group's log_extra
    * and log_pb merged with its own.
    */
   private static void addCellWithExtras(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list, boolean isFavorite, long parentId, int indexInGroup, String logExtra, String logPb) {
      final FeedItem item = new FeedItem(cellType, category, configMark, behotTime);
      if(isItemValid(cellType, json)) {
         if(!CellRefParser.INSTANCE.parseArticleCell(item, json)) {
            return;
         }

         if(item.article != null) {
            // user_repin must be exactly 1; a repin time is taken only when positive.
            item.article.mUserRepin = json.optInt("user_repin", 0) == 1;
            long repinTime = json.optLong("user_repin_time", 0L);
            if(repinTime > 0L) {
               item.article.mUserRepinTime = repinTime;
            }

            // Favorites lists keep the list style in separate favorite fields.
            if(isFavorite) {
               item.article.mFavorListStyle = item.article.mListStyle;
               item.favorListStyle = item.listStyle;
            }
         }

         CellRefParser.INSTANCE.applyExtraFields(item, json, true);
         if(parentId > 0L) {
            item.rank = indexInGroup;
            item.topTime = parentId;

            // A merge failure, including a null or non-JSON group value, leaves the child's own
            // log data.
            try {
               item.logExtra = ActivityUtils.mergeJson(new JSONObject(logExtra), item.logExtra).toString();
            } catch (Exception ignored) {
            }

            try {
               if(item.article != null) {
                  JSONObject mergedLogPb = ActivityUtils.mergeJson(new JSONObject(logPb), item.article.mLogPb);
                  item.article.mLogPb = mergedLogPb.toString();
               }
            } catch (Exception ignored) {
            }
         }

         // For video details the video URL is loaded through the video leecher and each valid URL
         // is passed to the preload tracking listener; errors and completion are ignored.
         if(item.article != null && item.article.isVideoDetail()) {
            try {
               VideoCommonService service = ServiceManager.getService(VideoCommonService.class);
               final VideoTrackingListener trackingListener = service.getPreloadLeecher();
               service.getVideoLeecher().loadUrl(item.article).subscribe(new Subscriber<String>() {
                  @Override
                  public void onNext(String url) {
                     this.handleResponse(url);
                  }

                  public void handleResponse(String url) {
                     if(ActivityUtils.isValidUrl(url)) {
                        trackingListener.onEvent(item.article.getVideoId(), url);
                     }

                  }

                  @Override
                  public void onCompleted() {
                  }

                  @Override
                  public void onError(Throwable e) {
                  }
               });
               // A video that is already playable with URLs is reported to the tracker by id right
               // away.
               if(item.article.mVideo != null && item.article.mVideo.playable && item.article.mVideo.urlList != null && !item.article.mVideo.urlList.isEmpty()) {
                  trackingListener.onEvent(item.article.getVideoId());
               }
            } catch (Exception e) {
               ThrowableReporter.reportThrowable(e);
            }
         }

         // Pure-text cells are kept only with a non-blank brief or title.
         if(item.listStyle != Article.LIST_STYLE_PURE_TEXT) {
            list.add(item);
         } else if(StringUtils.isValideString(item.article.mBrief) || StringUtils.isValideString(item.article.mTitle)) {
            list.add(item);
         }

      }
   }

   private static void addCellForType5(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list) {
      addCellWithTracking(cellType, category, configMark, behotTime, json, list, -1L, -1, null, null);
   }

   /**
    * Ad cells need common_data to be valid; FeedAdBinder fills the item, and the same parent
    * merging as for articles follows.
    */
   private static void addCellWithTracking(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list, long parentId, int indexInGroup, String logExtra, String logPb) {
      if(isItemValid(cellType, json)) {
         FeedItem item = new FeedItem(cellType, category, configMark, behotTime);
         FeedAdBinder.bindAd(item, json, true, true);
         CellRefParser.INSTANCE.applyExtraFields(item, json, true);
         if(parentId > 0L) {
            item.rank = indexInGroup;
            item.topTime = parentId;

            try {
               item.logExtra = ActivityUtils.mergeJson(new JSONObject(logExtra), item.logExtra).toString();
            } catch (Exception ignored) {
            }

            try {
               if(item.article != null) {
                  JSONObject mergedLogPb = ActivityUtils.mergeJson(new JSONObject(logPb), item.article.mLogPb);
                  item.article.mLogPb = mergedLogPb.toString();
               }
            } catch (Exception ignored) {
            }
         }

         list.add(item);
      }
   }

   // Adds a header cell, the hot news articles and a footer cell.
   private static void addHotNewsCells(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list, String logExtra, String logPb) {
      if(isItemValid(cellType, json)) {
         FeedItem hotNews = new FeedItem(cellType, category, configMark, behotTime);
         CellRefParser.INSTANCE.parseArticle(hotNews, json, true);
         CellRefParser.INSTANCE.applyExtraFields(hotNews, json, true);
         // The header and footer reuse the hot news cell's category, source and time under types
         // 1001 and 1002.
         FeedItem header = new FeedItem(1001, hotNews.category, hotNews.source, hotNews.time);
         CellRefParser.INSTANCE.copyFrom(header, hotNews);
         CellRefParser.INSTANCE.parseCardSummary(header, null, hotNews.badgeInfo, true);
         list.add(header);
         // firstIndex marks where the children start, so only they get the hot-news flag.
         int firstIndex = list.size();
         // Children take the badge id as their parent id, which makes addCellWithExtras set their
         // rank and merge the group logs when that id is positive.
         long parentId = hotNews.badgeInfo.id;
         int moreCount;
         if(json != null && json.optJSONArray("items") != null) {
            JSONArray items = json.optJSONArray("items");
            // moreCount is the item count minus one, e.g. 4 items give 3, and ends up as the
            // footer payload's index.
            moreCount = items.length() - 1;

            for(int index = 0; index < items.length(); ++index) {
               try {
                  JSONObject child = items.getJSONObject(index);
                  int childType = child.optInt("cell_type", 0);
                  // Only article children are added, and only when the group itself had a positive
                  // time; the children share that time.
                  if(behotTime > 0L && childType == 0) {
                     addCellWithExtras(childType, category, configMark, behotTime, child, list, false, parentId, index, logExtra, logPb);
                  }
               } catch (JSONException e) {
                  // A malformed child stops the loop, keeping the children added so far.
                  break;
               }
            }
         } else {
            moreCount = 0;
         }

         for(int index = firstIndex; index < list.size(); ++index) {
            FeedItem item = list.get(index);
            if(item != null && item.article != null) {
               item.article.mIsHotNews = true;
            }
         }

         FeedItem footer = new FeedItem(1002, hotNews.category, hotNews.source, hotNews.time);
         CellRefParser.INSTANCE.copyFrom(footer, hotNews);
         CellRefParser.INSTANCE.parseCardPayload(footer, json, hotNews.badgeInfo, true);
         footer.cardPayload.index = moreCount;
         list.add(footer);
      }
   }

   /**
    * Type 4 video cells reuse share panel data from the stored cell with the same key; without one
    * the share template is marked stale.
    */
   private static void addVideoCell(int cellType, String category, String configMark, long behotTime, JSONObject json, List<FeedItem> list, AppContextHolder holder) {
      FeedItem item = new FeedItem(cellType, category, configMark, behotTime);
      if(CellRefParser.INSTANCE.parseVideo(item, json, true)) {
         FeedItem cached = holder.findCellByKey(item.itemKey, category, configMark, cellType);
         if(cached != null) {
            PanelData.copyFrom(item.shareInfo, cached.shareInfo);
            PanelDataReporter.INSTANCE.prepareExtraData(item, false);
         } else {
            item.shareInfo.templateStale = true;
         }

         list.add(item);
      }
   }

   /**
    * Both status setters ignore a null params, so callers without ArticleDetailParams can pass
    * null.
    */
   public static void setDetailStatus(ArticleDetailParams params, String message, int code) {
      if(params != null) {
         params.statusCode = code;
         params.statusMessage = message;
      }
   }

   public static void setDetailStatusCode(ArticleDetailParams params, int code) {
      if(params != null) {
         params.statusCode = code;
      }
   }

   /**
    * Entry point without status params and without the preload flag.
    */
   public static ArticleDetailState fetchArticleDetail(AppContextHolder holder, String etag, String lastModified, int aggrType, boolean fullArticle, long itemId, boolean forceRefresh, long groupId) {
      return fetchArticleDetailInner(null, holder, etag, lastModified, fullArticle, itemId, forceRefresh, groupId, false, aggrType);
   }

   /**
    * Tries hosts in order and returns a state on the first usable response. A failure moves on to
    * the next host, but only two hosts are tried because the third pass returns null. Returns null
    * when no host succeeds or on a handled 304.
    */
   public static ArticleDetailState fetchArticleDetailInner(ArticleDetailParams params, AppContextHolder holder, String etag, String lastModified, boolean fullArticle, long itemId, boolean forceRefresh, long groupId, boolean fromPreload, int aggrType) {
      ArticleDetailState state = new ArticleDetailState();
      List<String> hosts = defaultHosts;
      if(fullArticle) {
         hosts = streamHosts;
      }

      int tryCount = 0;
      // A null or empty host list is replaced by fallbackHosts.
      for(String host : hosts == null || hosts.isEmpty() ? fallbackHosts : hosts) {
         ++tryCount;
         if(tryCount >= 3) {
            setDetailStatus(params, "try count exceed 3 times", -1);
            return null;
         }

         StringBuilder builder = new StringBuilder("https://");
         builder.append(host);
         if(fullArticle) {
            builder.append(StreamApiUrls.articleFullUrl);
         } else {
            builder.append(StreamApiUrls.articleContentUrl);
         }

         String url = builder.append(groupId).append("/").append(itemId).append("/").append(aggrType).toString();
         Headers cachedHeaders = new Headers.Builder().build();
         List<Headers> headerList = new ArrayList<>(1);
         long defaultMaxAge = 0L;
         String response;
         Headers responseHeaders;
         try {
            NetClient netClient = ServiceManager.getServiceOrNull(NetClient.class);
            String etagHeader;
            // The ETag is sent only for content requests, not for full-article ones.
            if(!fullArticle && !StringUtils.isEmpty(etag)) {
               etagHeader = etag;
            } else {
               etagHeader = null;
            }

            response = netClient.fetchMultipart(headerList, etagHeader, lastModified, forceRefresh, fromPreload, url);
            // The client puts the response headers into headerList when it has them.
            if(!headerList.isEmpty()) {
               responseHeaders = headerList.get(0);
            } else {
               responseHeaders = null;
            }
         } catch (Exception e) {
            setDetailStatus(params, e.toString(), -1);
            // HTTP errors also record their status code in params.
            if(NetworkErrorUtils.isHttpError(e)) {
               int statusCode = NetworkErrorUtils.getHttpStatusCode(e);
               setDetailStatusCode(params, statusCode);
               if(statusCode == 304 && cachedHeaders != null && cachedHeaders.size() > 0 && !fullArticle && !StringUtils.isEmpty(etag)) {
                  long now = System.currentTimeMillis();
                  String cachedEtag = cachedHeaders.get("ETag");
                  long maxAge = CacheControl.parse(cachedHeaders).maxAgeSeconds();
                  holder.updateContentCache(groupId, itemId, aggrType, cachedEtag, now, maxAge >= 0L ? maxAge : defaultMaxAge);
                  if(Logger.isDebugEnabled()) {
                     Logger.verbose("ArticleQueryThread", "article detail get 304 " + groupId + " " + etag);
                  }

                  return null;
               }
            }
            continue;
         }

         if(StringUtils.isEmpty(response)) {
            setDetailStatus(params, "response is empty", -1);
            continue;
         }

         JSONObject data;
         try {
            JSONObject json;
            try {
               json = new JSONObject(response);
            } catch (JSONException e) {
               e.printStackTrace();
               reportResponseJsonFailed("ArticleDetail", url, response, null);
               setDetailStatus(params, e.toString(), -1);
               continue;
            }

            // An API failure, like a JSON parse error, moves on to the next host.
            if(!isApiSuccess(json)) {
               setDetailStatus(params, "server error", -1);
               continue;
            }

            // A 403 permission status returns a state holding only a placeholder article with that
            // status, and reports the event.
            if(json.optInt("permission_status", -1) == 403) {
               Article article = new Article(groupId, itemId, aggrType);
               article.setPermissionStatus(403);
               state.article = article;
               EventUtils.RtArticleApi403Event.report403(fullArticle, groupId);
               return state;
            }

            data = json.getJSONObject("data");
            long responseGroupId = data.optLong("group_id");
            long responseItemId = data.optLong("item_id");
            // The response is rejected only when both ids differ from the request; the mismatch is
            // reported with 0 for full-article and 1 for content requests.
            if(groupId != responseGroupId && itemId != responseItemId) {
               String message = "detail error: group_id unmatch: " + groupId + " " + responseGroupId;
               setDetailStatus(params, message, -1);
               Logger.debug("ArticleQueryThread", message);
               reportRequestStat(String.valueOf(groupId), String.valueOf(responseGroupId), fullArticle ? 0 : 1);
               continue;
            }
         } catch (Exception e) {
            setDetailStatus(params, e.toString(), -1);
            continue;
         }

         // From here the state is filled; image, thumbnail and gallery parse failures record the
         // error in params but keep the state, with an empty string stored for that field.
         boolean deleted = data.optInt("delete") > 0;
         String content = data.optString("content");
         long now = System.currentTimeMillis();
         state.groupId = groupId;
         state.itemId = itemId;
         state.aggrType = aggrType;
         state.content = content;
         state.etag = etag;
         state.fetchTime = now;
         state.setDeleted(deleted);
         setDetailStatus(params, "success", 200);
         JSONArray imageArray = data.optJSONArray("image_detail");
         String imageDetail;
         if(imageArray != null) {
            try {
               state.imageInfos = ImageInfo.parseImageList(imageArray, false);
               imageDetail = imageArray.toString();
            } catch (Exception e) {
               setDetailStatus(params, e.toString(), -1);
               imageDetail = "";
            }
         } else {
            imageDetail = "";
         }

         JSONArray thumbArray = data.optJSONArray("thumb_image");
         String thumbImages;
         if(thumbArray != null) {
            try {
               state.thumbnailInfos = ImageInfo.parseImageList(thumbArray, false);
               thumbImages = thumbArray.toString();
            } catch (Exception e) {
               setDetailStatus(params, e.toString(), -1);
               thumbImages = "";
            }
         } else {
            thumbImages = "";
         }

         JSONArray galleryArray = data.optJSONArray("gallery");
         String gallery;
         if(galleryArray != null) {
            try {
               state.relatedItems = GalleryParser.parse(galleryArray);
               gallery = galleryArray.toString();
            } catch (Exception e) {
               setDetailStatus(params, e.toString(), -1);
               gallery = "";
            }
         } else {
            gallery = "";
         }

         // A response with neither content nor a delete flag falls through, and the next host is
         // tried.
         if(state.isDeleted() || !StringUtils.isEmpty(content)) {
            // Full-article responses also build the Article: live ones are saved with the stored
            // articles, deleted ones get zero comments.
            if(fullArticle) {
               Article article = new Article(groupId, itemId, aggrType);
               article.fillFromJson(BaseApplication.getInstance(), data, AppData.getInstance().getLocale());
               article.setDeleted(deleted);
               if(deleted) {
                  article.mCommentCount = 0;
               } else {
                  ArrayList<FeedItem> items = new ArrayList<>();
                  items.add(new FeedItem("", "", article.mBehotTime, article));
                  holder.saveArticles(items);
               }

               state.article = article;
            }

            // Deleted articles are removed locally; others are cached with the response ETag and
            // Cache-Control max-age, or 0 when absent, but only when response headers exist.
            if(state.isDeleted()) {
               holder.deleteArticle(new Article(groupId, itemId, aggrType));
            } else if(responseHeaders != null && responseHeaders.size() > 0) {
               String responseEtag = responseHeaders.get("ETag");
               long maxAge = CacheControl.parse(responseHeaders).maxAgeSeconds();
               holder.saveArticleContent(groupId, itemId, aggrType, content, responseEtag, gallery, imageDetail, thumbImages, now, maxAge >= 0L ? maxAge : defaultMaxAge);
            }

            return state;
         }
      }

      return null;
   }

   /**
    * Records a response_json_failed stream-exception event through reportFeedStat with the query's
    * details.
    */
   public static void reportResponseJsonFailed(String position, String request, String response, ArticleQuery query) {
      reportFeedStat("response_json_failed", query);
   }

   /**
    * Fetches the info call built by buildArticleParams and maps its data into ArticleDetailInfo.
    * Returns null for a null article, an empty response or an API failure, and throws on malformed
    * JSON.
    */
   public static ArticleDetailInfo fetchArticleInfo(AppContextHolder holder, Article article, long adId, String fromCategory, int flag, String from, String mode) throws Throwable {
      if(article == null) {
         return null;
      }

      String response = buildArticleParams(article, adId, fromCategory, flag, from, mode);
      if(StringUtils.isEmpty(response)) {
         return null;
      }

      JSONObject json = new JSONObject(response);
      if(!isApiSuccess(json)) {
         Logger.debug("ArticleQueryThread", "get article info error: " + json);
         return null;
      }

      JSONObject data = json.getJSONObject("data");
      ArticleDetailInfo info = new ArticleDetailInfo(article.mGroupId, article.mItemId);
      info.webviewTrackKey = data.optString("webview_track_key");
      info.context = data.optString("context");
      info.script = data.optString("script");
      info.banComment = data.optInt("ban_comment") > 0;
      info.toolbarType = data.optInt("toolbar_type");
      info.deleted = data.optInt("delete") > 0;
      info.isActivity = AbsApiThread.optBoolean(data, "is_activity", false);
      info.flags = data.optInt("flags");
      info.source = data.optString("source");
      JSONArray relatedArray = data.optJSONArray("related");
      if(relatedArray != null) {
         int length = relatedArray.length();
         for(int index = 0; index < length; ++index) {
            JSONObject relatedJson = relatedArray.getJSONObject(index);
            // Related entries with a positive group_id become articles; otherwise only cell_type 5
            // entries become detail ads, and the rest are dropped.
            long groupId = relatedJson.optLong("group_id");
            if(groupId > 0L) {
               long itemId = relatedJson.optLong("item_id");
               int aggrType = relatedJson.optInt("aggr_type");
               Article related = new Article(groupId, itemId, aggrType);
               related.fillFromJson(BaseApplication.getInstance(), relatedJson, AppData.getInstance().getLocale());
               RelatedItem relatedItem = new RelatedItem();
               relatedItem.article = related;
               info.relatedItems.add(relatedItem);
            } else if(relatedJson.optInt("cell_type", -1) == 5) {
               NativeAd ad = new NativeAd();
               NativeAdKt.extractField(ad, null, relatedJson, false, true);
               ad.adChannel = "detail_ad";
               RelatedItem relatedItem = new RelatedItem();
               relatedItem.ad = ad;
               info.relatedItems.add(relatedItem);
            }
         }
      }

      info.repinUserCount = data.optInt("repin_user_count", 0);
      info.digged = AbsApiThread.optBoolean(data, "user_digg", false);
      info.buried = AbsApiThread.optBoolean(data, "user_bury", false);
      // A digg overrides a bury, so both are never set together.
      if(info.digged) {
         info.buried = false;
      }

      info.favorited = data.optInt("user_repin", 0) == 1;
      // Counts default to -1 when absent, so 0 stands for a real count.
      info.diggCount = data.optInt("digg_count", -1);
      info.buryCount = data.optInt("bury_count", -1);
      info.repinCount = data.optInt("repin_count", -1);
      info.commentCount = data.optInt("comment_count", -1);
      info.userLike = AbsApiThread.optBoolean(data, "user_like", false);
      info.likeCount = data.optInt("like_count", -1);
      info.viewCount = data.optInt("view_count", -1);
      info.recommendCount = data.optInt("recommend_count", -1);
      info.readCount = data.optInt("read_count", -1);
      int infoFlag = data.optInt("info_flag", 0);
      // info_flag bits: e.g. 5 sets bit 1 and bit 4 but not bit 2.
      info.infoFlagBit1 = (infoFlag & 1) == 1;
      info.infoFlagBit2 = (infoFlag & 2) == 2;
      info.infoFlagBit4 = (infoFlag & 4) == 4;
      info.shareUrl = data.optString("share_url", null);
      info.displayUrl = data.optString("display_url", null);
      info.displayTitle = data.optString("display_title", null);
      info.actionDesc = data.optString("action_desc", null);
      info.relatedFoldSize = data.optInt("related_fold_size");
      info.shareImage = data.optString("share_image_url");
      // enableVideoShareDownload is set only when the key is present, keeping its default
      // otherwise.
      if(data.has("enable_video_share_download")) {
         info.enableVideoShareDownload = data.optBoolean("enable_video_share_download");
      }

      JSONObject commonAdJson = data.optJSONObject("common_native_ad");
      if(commonAdJson != null) {
         NativeAd ad = new NativeAd();
         NativeAdKt.extractField(ad, null, commonAdJson, false, true);
         ad.commonAd = true;
         ad.showInDetail = true;
         ad.adChannel = "detail_ad";
         info.topAd = ad;
      }

      JSONObject afterRelatedJson = data.optJSONObject("after_related_ad");
      if(afterRelatedJson != null) {
         NativeAd ad = new NativeAd();
         NativeAdKt.extractField(ad, null, afterRelatedJson, false, true);
         ad.adChannel = "detail_ad";
         info.bottomAd = ad;
      }

      info.subscribed = AbsApiThread.optBoolean(data, "user_subscription", false);
      info.subscriptionBarDisplay = data.optInt("subscription_bar_display", 0);
      JSONObject subscriptionJson = data.optJSONObject("subscription");
      if(subscriptionJson != null) {
         SubscribeSource subscribeSource = new SubscribeSource();
         subscribeSource.setDescription(subscriptionJson.optString("description"));
         subscribeSource.setIconUrl(subscriptionJson.optString("icon_url"));
         subscribeSource.setSourceId(subscriptionJson.optLong("source_id"));
         subscribeSource.setSourceName(subscriptionJson.optString("source_name"));
         subscribeSource.setFollowCount(subscriptionJson.optLong("follow_count"));
         subscribeSource.setPostCount(subscriptionJson.optLong("post_count"));
         subscribeSource.setAuthInfos(subscriptionJson.optString("user_auth_info"));
         info.subscribeInfo = subscribeSource;
         // The subscription is also written onto the passed article.
         article.mSubscribeItem = subscribeSource;
      }

      JSONArray nextVideoArray = data.optJSONArray("next_video");
      if(nextVideoArray != null) {
         List<Article> nextVideos = new ArrayList<>();

         for(int index = 0; index < nextVideoArray.length(); ++index) {
            JSONObject videoJson = nextVideoArray.getJSONObject(index);
            long groupId = videoJson.optLong("group_id");
            long itemId = videoJson.optLong("item_id");
            int aggrType = videoJson.optInt("aggr_type");
            // Next videos without a positive group_id are skipped.
            if(groupId > 0L) {
               Article nextArticle = new Article(groupId, itemId, aggrType);
               nextArticle.fillFromJson(BaseApplication.getInstance(), videoJson, AppData.getInstance().getLocale());
               nextVideos.add(nextArticle);
            }
         }

         info.nextVideos = new ArrayList<>();
         info.nextVideos.addAll(nextVideos);
      }

      JSONObject keywordsJson = data.optJSONObject("keywords");
      if(keywordsJson != null) {
         ArticleKeywords keywords = new ArticleKeywords();
         // max_lines defaults to 1; the keyword list stays unset when data is absent or empty.
         keywords.maxLines = keywordsJson.optInt("max_lines", 1);
         JSONArray keywordArray = keywordsJson.optJSONArray("data");
         if(keywordArray != null && keywordArray.length() > 0) {
            keywords.keywords = new ArrayList<>();

            for(int index = 0; index < keywordArray.length(); ++index) {
               JSONObject keywordJson = keywordArray.getJSONObject(index);
               ArticleKeywords.Keyword keyword = new ArticleKeywords.Keyword();
               keyword.content = keywordJson.optString("content");
               keyword.openUrl = keywordJson.optString("open_url");
               keywords.keywords.add(keyword);
            }
         }

         info.keywords = keywords;
      }

      // A deleted article is removed from the local store when a holder is given.
      if(info.deleted && holder != null) {
         holder.deleteArticle(article);
      }

      return info;
   }

   /**
    * Builds the info request parameters and performs the request, returning the raw response body.
    */
   public static String buildArticleParams(Article article, long adId, String fromCategory, int flag, String from, String mode) throws Exception {
      Map params = new HashMap();
      params.put("group_id", article.mGroupId);
      params.put("item_id", article.mItemId);
      params.put("aggr_type", article.mAggrType);
      params.put("context", Integer.valueOf(1));
      if(!TextUtils.isEmpty(mode)) {
         params.put("mode", mode);
      }

      if(flag > 0) {
         params.put("flag", Integer.valueOf(flag));
      }

      if(!StringUtils.isEmpty(from)) {
         params.put("from", from);
      }

      // come_from is set to push for apn, and is overwritten later when from contains My Posts or
      // click_home_page_list.
      if("apn".equals(from)) {
         params.put("come_from", "push");
      }

      if(adId > 0L) {
         params.put("ad_id", Long.valueOf(adId));
      }

      if(!StringUtils.isEmpty(fromCategory)) {
         // Local categories are sent as one value: e.g. news_local_x is sent as news_local.
         params.put("from_category", fromCategory.startsWith("news_local_") ? "news_local" : fromCategory);
      }

      if(!TextUtils.isEmpty(from)) {
         if(from.contains("My Posts")) {
            params.put("come_from", "my_posts");
         } else if(from.contains("click_home_page_list")) {
            params.put("come_from", "home_page_list");
         }
      }

      params.put("gender", AppLocalSettings.getInstance().getUserGenderId());
      AppSettings.ShareDirectGuide guide = ShareSettings.getInstance().shareDirectGuide.getValue();
      if(guide != null && !TextUtils.isEmpty(guide.share_video_direct_logo_name)) {
         params.put("logo", guide.share_video_direct_logo_name);
      }

      params.put("ad_extra", AdManager.getInstance(BaseApplication.getInstance()).buildDefaultAdParams());
      // Test and debug runs add NetClientSettings common parameters, which can replace earlier
      // keys.
      if(ServiceManager.getServiceOrNull(FeatureFlagService.class).isTestEnvironment() || ServiceManager.getServiceOrNull(FeatureFlagService.class).isDebugMode()) {
         params.putAll(ServiceManager.getServiceOrNull(NetClientSettings.class).getCommonParams());
      }

      // ad_extra is put again after the common parameters, so it always ends up holding the
      // AdManager value.
      params.put("ad_extra", AdManager.getInstance(BaseApplication.getInstance()).buildDefaultAdParams());
      com.google.gson.JsonObject requestJson = FeedRequestParams.buildInfoParams();
      return ServiceManager.getServiceOrNull(NetClient.class).fetchByParamsAndJson(params, requestJson);
   }

   /**
    * Checks, per cell type, that the raw JSON holds what that type's parser needs; null JSON and
    * types without a case are invalid.
    */
   public static boolean isItemValid(int cellType, JSONObject json) {
      if(json == null) {
         return false;
      }

      JSONArray items;
      switch(cellType) {
      case 0:
         // Articles need a positive group_id.
         return json.optLong("group_id") > 0L;
      case 3:
         return true;
      case 5:
         return json.optJSONObject("common_data") != null;
      case 11:
         items = json.optJSONArray("items");
         boolean valid = false;
         // Type 11 needs at least two items, with at least two of them articles and at least two
         // carrying a parseable large_image.
         if(items != null && items.length() >= 2) {
            int articleCount = 0;
            int imageCount = 0;
            for(int index = 0; index < items.length(); ++index) {
               JSONObject item = items.optJSONObject(index);
               if(item.optInt("cell_type", 0) == 0) {
                  ++articleCount;
               }

               JSONObject largeImage;
               if(item != null) {
                  largeImage = item.optJSONObject("large_image");
               } else {
                  largeImage = null;
               }

               if(largeImage != null && ImageInfo.fromJson(largeImage, true) != null) {
                  ++imageCount;
               }
            }

            if(articleCount >= 2 && imageCount >= 2) {
               valid = true;
            }
         }

         return valid;
      case 21:
         items = json.optJSONArray("items");
         return items != null && items.length() >= 1;
      case 30:
      case 70:
      case 417:
         items = json.optJSONArray("items");
         return items != null && items.length() >= 1;
      case 50:
         items = json.optJSONArray("items");
         return items != null && items.length() >= 1;
      case 90:
         items = json.optJSONArray("items");
         return items != null && items.length() > 0;
      case 405:
         items = json.optJSONArray("items");
         // Type 405 needs at least six items.
         return items != null && items.length() >= 6;
      case 406:
         return true;
      case 408:
      case 414:
      case 415:
         items = json.optJSONArray("items");
         return items != null && items.length() > 0;
      case 409:
         return true;
      default:
         return false;
      }
   }

   /**
    * Fetches the refresh tip for a category; tip.success stays false for an empty category, an
    * empty response or an API failure.
    */
   public static void queryCategoryTip(Context context, CategoryTip tip) throws Throwable {
      if(tip != null) {
         if(StringUtils.isEmpty(tip.category)) {
            tip.success = false;
         } else {
            ParamBuilder builder = new ParamBuilder(StreamApiUrls.streamRefreshTipUrl);
            boolean isDefaultCategory = "0".equals(tip.category);
            if(!StringUtils.isEmpty(tip.category) && !isDefaultCategory) {
               builder.add("category", tip.category);
               CategoryItem item = CategoryManager.getInstance(context).getCategoryItem(tip.category, 0);
               if(item == null) {
                  item = CategoryManager.getInstance(context).getCategoryItem(tip.category, 1);
               }

               builder.add("category_parameter", item != null ? item.category_parameter : "");
            }

            if(!TextUtils.isEmpty(tip.tab)) {
               builder.add("tab", tip.tab);
            }

            if(tip.minBehotTime > 0L) {
               builder.add("min_behot_time", (double)tip.minBehotTime / 1000.0D);
            }

            String url = builder.buildUrl();
            String response = ServiceManager.getServiceOrNull(HttpClient.class).fetchByUrl(url);
            tip.success = false;
            if(!StringUtils.isEmpty(response)) {
               JSONObject json = new JSONObject(response);
               if(!AbsApiThread.isApiSuccess(json)) {
                  Logger.warn("ArticleQueryThread", "query category tip error: " + response);
               } else {
                  tip.success = true;
                  tip.updateTime = System.currentTimeMillis();
                  JSONObject data = json.optJSONObject("data");
                  if(data != null) {
                     // A missing or JSON-null tip sets tip.tip to null; otherwise its string is
                     // kept.
                     if(data.isNull("tip")) {
                        tip.tip = null;
                     } else {
                        tip.tip = data.optString("tip");
                     }

                     tip.duration = data.optLong("duration");
                     tip.tabTip = data.optString("tab_tip");
                  }
               }

            }
         }
      }
   }

   /**
    * Sends a stream-exception event with the query's category, local flag, error message and
    * refresh type, plus foreground state and launch count.
    */
   public static void reportFeedStat(String position, ArticleQuery query) {
      EventUtils.StreamExceptionEvent event = new EventUtils.StreamExceptionEvent();
      String category = null;
      boolean fromLocal;
      String extraLog;
      String refreshType;
      if(query != null) {
         // The refresh type follows from the bounds: no bounds gives open, only min gives refresh,
         // only max gives load_more, both give unknown.
         refreshType = query.minBehotTime <= 0L && query.maxBehotTime <= 0L ? "open"
               : query.minBehotTime > 0L && query.maxBehotTime <= 0L ? "refresh"
               : query.minBehotTime <= 0L && query.maxBehotTime > 0L ? "load_more" : "unknown";
         category = query.category;
         fromLocal = query.dataFromLocal;
         extraLog = query.errorMessage;
      } else {
         extraLog = null;
         refreshType = null;
         fromLocal = false;
      }

      event.position = position;
      event.category = category;
      event.isActive = AppData.getInstance().getForegroundActivity() != null;
      event.extraLog = extraLog;
      event.launchTimes = ServiceManager.getServiceOrNull(PushLaunchService.class).getLaunchTimes().getValue();
      event.refreshType = refreshType;
      event.isFromLocal = fromLocal;
      StatisticSender.send(BaseApplication.getInstance(), event);
   }

   /**
    * Reports a group id mismatch between request and response for the given API, 0 for full
    * article and 1 for content.
    */
   public static void reportRequestStat(String requestGid, String responseGid, int requestApi) {
      EventUtils.GidNotMatchEvent event = new EventUtils.GidNotMatchEvent();
      event.mRequestApi = requestApi;
      event.mRequestGid = requestGid;
      event.mResponseGid = responseGid;
      StatisticSender.send(BaseApplication.getInstance(), event);
   }

   /**
    * Builds a key in the listType#category#categoryConfigMark format that queryCached also uses.
    */
   private static String buildCacheKey(ArticleQuery query) {
      StringBuilder builder = new StringBuilder();
      builder.append(query.listType);
      builder.append("#");
      builder.append(query.category);
      builder.append("#");
      builder.append(query.categoryConfigMark);
      return builder.toString();
   }
}
