/*
 * Inflates views ahead of first use at startup and holds them in public static fields.
 * preloadViews builds one themed LayoutInflater and fills five single views, each under its own
 * lock object. When the AppStateMonitor allows, it also fills two fixed-size arrays of tab item
 * views. It then fills viewPool, keyed by layout id, from card types stored in AppLocalSettings or
 * else from a default set, and finally adds more views through preloadTopViews. Most inflations
 * sit in their own try block, so one failing layout leaves the others in place. clearViews nulls
 * the same fields under the same locks.
 */
package com.ss.android.application.app.core.launch;

import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.i18n.business.framework.init.service.AppStateMonitor;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.launch.preload.PreloadCardBean;
import com.ss.android.application.app.core.launch.preload.PreloadCardHelper;
import com.ss.android.application.app.core.launch.preload.PreloadCardModel;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.article.category.view.CategoryTabItemView;
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver;
import com.ss.android.application.article.feed.view.FeedTabItemView;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.topbuzz.feature.contract.FeedLayoutConfig;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewPreloader {
  /**
   * Read and written under splashLock; stays null until preloadViews inflates it, and clearViews
   * sets it back to null.
   */
  public static View splashView;
  public static final Object splashLock = new Object();

  public static View listHeaderView;
  public static final Object headerLock = new Object();

  public static View feedHolderView;
  public static final Object feedLock = new Object();

  public static View categoryHolderView;
  public static final Object categoryLock = new Object();

  public static View detailView;
  public static final Object detailLock = new Object();


  /**
   * Filled only when shouldPreloadTabViews returns true. Slots are filled in order, so an
   * exception in a constructor leaves the later slots as they were.
   */
  public static View[] feedTabViews = new View[4];
  public static View[] categoryTabViews = new View[6];

  /**
   * Maps a layout resource id to the views inflated from it. addToPool appends to the existing
   * list, so repeated calls for one id grow that same list.
   */
  public static SparseArray<List<View>> viewPool = new SparseArray<>();

  public static void preloadViews() {
    // A new start fills a new pool, as it replaces the single views above; otherwise each start in
    // one process (every test's Application) would keep all earlier starts' cards.
    viewPool.clear();
    AppStateMonitor monitor = ServiceManager.getService(AppStateMonitor.class);
    try {
      BaseApplication application = BaseApplication.getInstance();
      // Inflating through a ContextThemeWrapper with Theme_Splash makes theme attributes in these
      // layouts resolve against that style instead of the application's own theme.
      LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(application, R.style.Theme_Splash));
      try {
        synchronized (splashLock) {
          // With a null root, the layout's root layout_ attributes are not turned into
          // LayoutParams until the view is added to a parent.
          splashView = inflater.inflate(FeedLayoutResolver.getFeedTopMargin(), null);
        }
      } catch (Exception e) {

      }
      if (monitor.shouldPreloadTabViews()) {
        try {
          // Tab views are built with the application instance, not the themed inflater's context,
          // so Theme_Splash does not apply to them.
          feedTabViews[0] = new FeedTabItemView(BaseApplication.getInstance());
          feedTabViews[1] = new FeedTabItemView(BaseApplication.getInstance());
          feedTabViews[2] = new FeedTabItemView(BaseApplication.getInstance());
          feedTabViews[3] = new FeedTabItemView(BaseApplication.getInstance());
        } catch (Exception e) {

        }
      }
      try {
        synchronized (feedLock) {
          feedHolderView = inflater.inflate(FeedLayoutResolver.getFeedLeftMargin(), null);
        }
      } catch (Exception e) {

      }
      if (monitor.shouldPreloadTabViews()) {
        try {
          categoryTabViews[0] = new CategoryTabItemView(BaseApplication.getInstance());
          categoryTabViews[1] = new CategoryTabItemView(BaseApplication.getInstance());
          categoryTabViews[2] = new CategoryTabItemView(BaseApplication.getInstance());
          categoryTabViews[3] = new CategoryTabItemView(BaseApplication.getInstance());
          categoryTabViews[4] = new CategoryTabItemView(BaseApplication.getInstance());
          categoryTabViews[5] = new CategoryTabItemView(BaseApplication.getInstance());
        } catch (Exception e) {

        }
      }
      try {
        synchronized (categoryLock) {
          categoryHolderView = inflater.inflate(FeedLayoutResolver.getFeedRightMargin(), null);
        }
      } catch (Exception e) {

      }
      try {
        synchronized (detailLock) {
          detailView = inflater.inflate(FeedLayoutResolver.getFeedRightMargin(), null);
        }
      } catch (Exception e) {

      }
      try {
        synchronized (headerLock) {
          listHeaderView = inflater.inflate(R.layout.list_header, null);
        }
      } catch (Exception e) {

      }
      // ca is true only when a non-empty stored card-type string was parsed. If inflateCachedTabs
      // throws, control jumps to the outer catch, so neither the defaults, the report nor
      // preloadTopViews run.
      boolean ca = false;
      if (monitor.shouldUseCachedCardTypes()) {
        ca = inflateCachedTabs(inflater);
      }
      if (!ca) {
        preloadDefaultViews(inflater);
      }
      ViewStatsReporter.INSTANCE.reportEvent("view");
      preloadTopViews(inflater);
    } catch (Exception e) {
      ThrowableReporter.reportThrowable(e);
    }
  }

  /**
   * Drops every preloaded view: the single views under their locks, the tab views and the per-layout pools.
   */
  public static void clearViews() {
    synchronized (splashLock) {
      splashView = null;
    }
    synchronized (headerLock) {
      listHeaderView = null;
    }
    synchronized (feedLock) {
      feedHolderView = null;
    }
    synchronized (categoryLock) {
      categoryHolderView = null;
    }
    synchronized (detailLock) {
      detailView = null;
    }
    // The arrays keep their lengths of four and six; only their slots are emptied.
    java.util.Arrays.fill(feedTabViews, null);
    java.util.Arrays.fill(categoryTabViews, null);
    viewPool.clear();
  }

  /**
   * Returns false without inflating when the stored string is empty. Otherwise it parses the
   * string as a PreloadCardModel and adds one view per bean, so two beans of one card type give
   * two views. It returns true even when the bean list is empty.
   */
  public static boolean inflateCachedTabs(LayoutInflater inflater) {
    String json = AppLocalSettings.getInstance().lastStreamCardType.getValue();
    if (StringUtils.isEmpty(json)) {
      return false;
    }
    // A malformed string makes Gson throw, and that exception reaches the outer catch in
    // preloadViews.
    List<PreloadCardBean> beans = GsonProvider.getGson()
        .fromJson(json, PreloadCardModel.class)
        .getBootPreloadCardBeans();
    for (int i = 0; i < beans.size(); i++) {
      addToPool(inflater,
          PreloadCardHelper.INSTANCE.resolveCardTypeOf(beans.get(i)), 1);
    }
    return true;
  }

  /**
   * Adds 2 views for fullCard, 5 for horizontalMargin, 3 for verticalMargin and 2 for feedCard, 12
   * in all when no id is -1. These views join the lists already filled, so horizontalMargin's list
   * gets 5 on top of any added earlier.
   */
  public static void preloadTopViews(LayoutInflater inflater) {
    FeedLayoutConfig settings = ServiceDelegate.INSTANCE.getLayoutConfig();
    int feedCard = settings.getRightMargin();
    int fullCard = settings.getViewType();
    int horizontalMargin = settings.getItemSpacing();
    int verticalMargin = settings.getLineSpacing();
    try {
      addToPool(inflater, fullCard, 2);
    } catch (Exception e) {

    }
    try {
      addToPool(inflater, horizontalMargin, 5);
    } catch (Exception e) {

    }
    try {
      addToPool(inflater, verticalMargin, 3);
    } catch (Exception e) {

    }
    try {
      addToPool(inflater, feedCard, 2);
    } catch (Exception e) {

    }
  }

  /**
   * When the feature flag is on, only settings.getLeftMargin() gets views, six of them. Otherwise
   * the method adds 1 for spanCount, 2 and later 1 more for horizontalMargin, and 1 each for
   * feedCard and fullCard, plus 2 for verticalMargin. With distinct ids that is eight views, three
   * of them in horizontalMargin's list.
   */
  public static void preloadDefaultViews(LayoutInflater inflater) {
    FeedLayoutConfig settings = ServiceDelegate.INSTANCE.getLayoutConfig();
    if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isEnabled()) {
      // Not wrapped in its own try, so an exception here ends preloadViews through its outer
      // catch.
      addToPool(inflater, settings.getLeftMargin(), 6);
      return;
    }
    int feedCard = settings.getRightMargin();
    int fullCard = settings.getViewType();
    int horizontalMargin = settings.getItemSpacing();
    int verticalMargin = settings.getLineSpacing();
    try {
      addToPool(inflater, settings.getSpanCount(), 1);
    } catch (Exception e) {

    }
    try {
      addToPool(inflater, horizontalMargin, 2);
    } catch (Exception e) {

    }
    try {
      addToPool(inflater, feedCard, 1);
    } catch (Exception e) {

    }
    try {
      addToPool(inflater, fullCard, 1);
    } catch (Exception e) {

    }

    try {
      addToPool(inflater, verticalMargin, 2);
    } catch (Exception e) {

    }

    try {
      addToPool(inflater, horizontalMargin, 1);
    } catch (Exception e) {

    }


  }

  /**
   * An id of -1 adds nothing, not even an empty list. A count of zero or less still creates the
   * list if none exists. Each view is inflated against a throwaway FrameLayout with attachToRoot
   * false, so its layout_ attributes become FrameLayout.LayoutParams while the view stays
   * unattached.
   */
  private static void addToPool(LayoutInflater inflater, int id, int count) {
    if (id == -1) {
      return;
    }

    List<View> views = viewPool.get(id);
    if (views == null) {
      views = new ArrayList<>();
      viewPool.put(id, views);
    }
    for (int i = 0; i < count; i++) {
      views.add(inflater.inflate(id, new FrameLayout(BaseApplication.getInstance()), false));
    }
  }
}
