/*
 * Supplies resource ids for the feed's layouts, drawables and dimensions, taken from FeedLayoutIds
 * or chosen by feature flags. Despite their names, the margin and padding getters return whatever
 * FeedLayoutIds returns, not pixel sizes. The Venus flag is checked before the JP Venus flag, and
 * AppData.venusLayoutNew picks between the two Venus variants.
 */
package com.ss.android.application.article.feed.holder.layout;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.article.mynews.br.R;

public class FeedLayoutResolver {

    public static int getFeedLeftMargin() {
        return FeedLayoutIds.INSTANCE.getHomeLayout();
    }

    /**
     * The home tab's layout (HomeFragment), the same as getFeedLeftMargin.
     */
    public static int getLayoutId() {
        return getFeedLeftMargin();
    }

    public static int getFeedRightMargin() {
        return FeedLayoutIds.INSTANCE.getArticleListLayout();
    }

    public static int getFeedTopMargin() {
        return FeedLayoutIds.INSTANCE.getBottomTabLayout();
    }

    public static int getFeedBottomMargin() {
        return FeedLayoutIds.INSTANCE.getSubscribedSourcesLayout();
    }

    public static int getCategoryTabLayoutId() {
      // With Venus on, venusLayoutNew selects the 1113 layout. Otherwise the JP layout is used,
      // the same result as the JP-only flag.
      if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isVenusEnabled()) {
            return AppData.getInstance().venusLayoutNew ? R.layout.category_tab_venus_1113 : R.layout.category_tab_venus_jp;
        }

        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isJpVenusEnabled()) {
            return R.layout.category_tab_venus_jp;
        }

        return FeedLayoutIds.INSTANCE.getCategoryTabLayout();
    }

    public static int getCategoryStripLayoutId() {
        // Unlike the tab layout, Venus without venusLayoutNew falls through to the JP check and
        // then to the default strip.
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isVenusEnabled() && AppData.getInstance().venusLayoutNew) {
            return R.layout.main_category_strip_layout_venus_jp_980;
        }

        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isJpVenusEnabled()) {
            return R.layout.main_category_strip_layout_venus_jp;
        }

        return R.layout.main_category_strip_layout_venus;
    }

    public static int getCategoryTabBackground() {
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isVenusEnabled()) {
            // 0 is not a resource id, so with Venus enabled callers get no background drawable.
            return 0;
        } else {
            return R.drawable.bg_pressable;
        }
    }

    public static int getFeedCardPadding() {
        return FeedLayoutIds.INSTANCE.getBackgroundColor();
    }

    //底边栏高度
    public static int getBottomTabHeight() {
        // The taller dimension, for tabs with text, is used once the category manager reports its
        // local data ready.
        if (CategoryManager.getInstance(BaseApplication.getInstance()).localDataReady) {
            return R.dimen.bottom_tab_height_with_text;
        } else {
            return R.dimen.bottom_tab_height;
        }
    }
}
