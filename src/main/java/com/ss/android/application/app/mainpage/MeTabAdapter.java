/*
 * Drives the Me tab's RecyclerView list. The constructor builds a list of static TabItem rows, and
 * each row's extra value serves as both its layout id and its view type. Binding dispatches on
 * that layout to fill button rows or the banner. A tap on a button row goes through a debounced
 * MeTabClickListener, which matches the item's kind string resource to open a screen and send
 * statistics events. The statistics helpers merge the shared commonEvent params with a JSON naming
 * the Me tab, and a red-dot observer registered at construction keeps notifyEntranceBadge current
 * for the notifications click event.
 */
package com.ss.android.application.app.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.framework.init.service.AppInitConfig;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.articleaction.ArticleActionHolder;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.mainpage.reddot.RedDotManager;
import com.ss.android.application.app.mainpage.reddot.RedDotManagerRegistry;
import com.ss.android.application.app.mine.MineActionHandler;
import com.ss.android.application.app.mine.SettingActivityLauncher;
import com.ss.android.application.app.mytab.holder.BannerViewHolder;
import com.ss.android.application.app.mytab.holder.MeItemViewHolder;
import com.ss.android.application.app.mytab.holder.MeViewHolder;
import com.ss.android.application.app.mytab.holder.TabItem;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.notification.service.NotificationRegistry;
import com.ss.android.application.article.subscribe.FollowActivity;
import com.ss.android.application.social.account.AccountContextProvider;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.callback.ImageLoadCallback;
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.page.LifecycleListener;
import com.ss.android.uilib.base.page.PageObserver;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class MeTabAdapter extends RecyclerView.Adapter {
    public static final String TAG = "MeTabAdapter";
    /**
     * Row descriptors are static and shared by all adapter instances. Rows are found by reference
     * (== and indexOf), so these exact objects must be the ones placed in items.
     */
    public static TabItem accountItem = new TabItem(0, R.string.bottom_tab_me_account_hint, R.layout.bottom_tab_me_item_account);
    public static TabItem dividerItem = new TabItem(0, 0, R.layout.bottom_tab_me_item_divider);
    private static TabItem blankItem = new TabItem(0, 0, R.layout.bottom_blank_info_layout);
    public static TabItem dashboardItem = new TabItem(R.drawable.vector_metab_dashboard, R.string.bottom_tab_me_my_dashboard, R.layout.bottom_tab_me_item_button, true);
    public static TabItem bannerItem = new TabItem(0, 0, R.layout.bottom_tab_me_banner);
    public static TabItem historyItem = new TabItem(R.drawable.vector_metab_history, R.string.bottom_tab_me_history, R.layout.bottom_tab_me_item_button, true);
    public static TabItem likedItem = new TabItem(R.drawable.vector_metab_like, R.string.bottom_tab_me_liked, R.layout.bottom_tab_me_item_button, true);
    public static TabItem followItem = new TabItem(R.drawable.vector_tab_follow_default, R.string.bottom_tab_follow_title, R.layout.bottom_tab_me_item_button, true);
    /**
     * The text is chosen once, when the class loads, from AppInitConfig.videoDownloadEnabled. This
     * is why the click listener accepts both string ids for the saved row.
     */
    public static TabItem savedItem = new TabItem(R.drawable.vector_metab_save, AppInitConfig.videoDownloadEnabled ? R.string.video_download_downloaded : R.string.bottom_tab_me_saved_stories, R.layout.bottom_tab_me_item_button, true);
    public static TabItem notificationItem = new TabItem(R.drawable.vector_metab_notification, R.string.bottom_tab_me_notifications, R.layout.bottom_tab_me_item_button, true);
    public static TabItem settingsItem = new TabItem(R.drawable.vector_metab_setting, R.string.bottom_tab_me_settings, R.layout.bottom_tab_me_item_button, true);
    public static TabItem feedbackItem = new TabItem(R.drawable.vector_metab_feedback, R.string.bottom_tab_me_feedback, R.layout.bottom_tab_me_item_button, true);
    public static TabItem debugItem = new TabItem(R.drawable.vector_metab_debug, R.string.bottom_tab_me_debug, R.layout.bottom_tab_me_item_button, true);
    /**
     * Only checked for null, in updateFeedbackBadge; it is set through setPageCallback.
     */
    private PageObserver pageCallback;
    /**
     * Shared statistics params that fillCommonEvent merges into entrance events; it stays null
     * until setCommonEvent is called.
     */
    private StatisticParams commonEvent;
    /**
     * Last red-dot value seen for id 0, reported as the badge count when the notifications row is
     * clicked. It stays null until the observer delivers a non-null state.
     */
    String notifyEntranceBadge;
    private LifecycleListener pageListener = new LifecycleListener() {
        public void onPageChanged() {
        }
    };
    Context context;
    /**
     * Rows in display order, so RecyclerView position i shows items.get(i). After
     * removeUnusedItems, a notify call such as refreshItems is needed for the list to show the
     * change.
     */
    private List<TabItem> items;
    private EventParamHelper eventParamHelper;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on onCreateViewHolder having produced every holder through
        // MeViewHolder.create.
        bindItem((MeViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        recycleItem((MeViewHolder) viewHolder);
    }

    public void setCommonEvent(StatisticParams statisticParams) {
        this.commonEvent = statisticParams;
    }

    /**
     * Rebinds only the account row, and only when login is supported and the user is logged out.
     * The loop stops at the first match, and nothing happens if the account row is no longer in
     * the list.
     */
    public void refreshAccountItem() {
        if (ServiceManager.getServiceOrNull(AccountContextProvider.class).isLoginSupported() && !AccountDataManager.getInstance().isLogin()) {
            for (int i = 0; i < this.items.size(); i++) {
                if (accountItem == this.items.get(i)) {
                    // notifyItemChanged rebinds just this one position through onBindViewHolder
                    // and bindItem.
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * The order built here is the on-screen order. Example: the base list puts history at index 3,
     * so a shown follow row goes to index 4, ahead of liked. The debug row, when enabled, is
     * appended after that and ends up last.
     */
    public MeTabAdapter(FragmentActivity fragmentActivity, EventParamHelper eventParamHelper) {
        ServiceManager.getServiceOrNull(LocaleService.class).initLocales(fragmentActivity);
        this.context = fragmentActivity;
        this.eventParamHelper = eventParamHelper;
        // Copied into a new ArrayList because Arrays.asList is fixed-size, and the follow and
        // debug rows may still be added below.
        this.items = new ArrayList<>(Arrays.asList(new TabItem[]{accountItem, bannerItem, blankItem, historyItem, likedItem, savedItem, dividerItem, notificationItem, settingsItem, feedbackItem}));
        // Follow is shown only when the follow entrance type is 0 or more and the category tabs do
        // not already contain "subscribe".
        boolean showFollow = AppData.getInstance().getFollowEntranceType() > -1 && !CategoryManager.getInstance(this.context).tabs.contains("subscribe");
        if (showFollow) {
            int indexOf = this.items.indexOf(historyItem);
            // indexOf returns -1 if history is absent; without this check, add would insert follow
            // at index 0.
            if (indexOf >= 0) {
                this.items.add(indexOf + 1, followItem);
            }
        }
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isDebugEnabled()) {
            this.items.add(debugItem);
        }
        // Observes red-dot id 0 with the activity as owner. A null state is ignored, so the
        // previous badge value is kept.
        RedDotManagerRegistry.getInstance().observe(0, fragmentActivity, new Observer<RedDotManager.RedDotState>() {
            @Override
            public void onChanged(RedDotManager.RedDotState redDotState) {
                updateState(redDotState);
            }

            public void updateState(RedDotManager.RedDotState redDotState) {
                if (redDotState == null) {
                    return;
                }
                MeTabAdapter.this.notifyEntranceBadge = redDotState.value;
            }
        });
    }

    /**
     * Returns -1 when the row is not in the list, for example after removeUnusedItems or when
     * follow or debug were never added.
     */
    public int indexOfItem(TabItem tabItem) {
        return this.items.indexOf(tabItem);
    }

    public void setPageCallback(PageObserver pageObserver) {
        this.pageCallback = pageObserver;
    }

    /**
     * Removing by object does nothing for rows that are not present, such as dashboardItem, which
     * the constructor never adds.
     */
    public void removeUnusedItems() {
        this.items.remove(dividerItem);
        this.items.remove(blankItem);
        this.items.remove(accountItem);
        this.items.remove(bannerItem);
        this.items.remove(dashboardItem);
    }

    /**
     * The view type is a layout id, which is inflated directly. attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    public MeViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        return MeViewHolder.create(LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false), viewType, this.context);
    }

    /**
     * Every holder gets its TabItem through setItem. Button rows and the banner then get extra
     * binding, and other layouts such as account, divider and blank get only setItem.
     */
    public void bindItem(MeViewHolder meViewHolder, int position) {
        TabItem tabItem = this.items.get(position);
        meViewHolder.setItem(tabItem);
        // A button row bound to a holder that is not a MeItemViewHolder is logged rather than
        // thrown, so the row keeps only what setItem applied.
        if (tabItem.extra == R.layout.bottom_tab_me_item_button) {
            if (meViewHolder instanceof MeItemViewHolder) {
                bindButtonItem((MeItemViewHolder) meViewHolder, tabItem);
            } else {
                Logger.error(TAG, meViewHolder + " does not match " + tabItem.extra);
            }
        } else if (tabItem.extra == R.layout.bottom_tab_me_banner && (meViewHolder instanceof BannerViewHolder)) {
            bindBannerItem((BannerViewHolder) meViewHolder, tabItem);
        }
    }

    private void bindBannerItem(BannerViewHolder bannerViewHolder, TabItem tabItem) {
        // The banner is shown only when the coupon tab is selected and both
        // the image and link settings are non-empty; otherwise it is hidden.
        if (!DisplaySettings.getInstance().isSelectedCouponTab()) {
            ViewUtils.setVisibility(bannerViewHolder.banner, View.GONE);
            return;
        }
        String meTabBannerImageUrl = DisplaySettings.getInstance().getMeTabBannerImageUrl();
        final String meTabBannerLinkUrl = DisplaySettings.getInstance().getMeTabBannerLinkUrl();
        // TextUtils.isEmpty treats null and "" alike, so an unset setting also hides the banner.
        if (TextUtils.isEmpty(meTabBannerImageUrl) || TextUtils.isEmpty(meTabBannerLinkUrl)) {
            ViewUtils.setVisibility(bannerViewHolder.banner, View.GONE);
            return;
        }
        ViewUtils.setVisibility(bannerViewHolder.banner, View.VISIBLE);
        // The show event is sent on every bind that reaches this point, so a banner rebound after
        // scrolling is reported again.
        reportBannerShow();
        // Each bind sets a fresh listener that replaces the previous one. The link is captured as
        // final, so a click opens the value read during this bind.
        bannerViewHolder.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchemaRouter.getInstance().openSchema(MeTabAdapter.this.context, meTabBannerLinkUrl, null);
                MeTabAdapter.this.reportBannerClick();
            }
        });
        // The banner image is either a drawable resource id or a remote image URL.
        try {
            // parseInt succeeds only for a plain decimal string, such as a numeric resource id.
            // Any other value, such as an http URL, throws NumberFormatException and falls through
            // to the image loader.
            Integer valueOf = Integer.valueOf(Integer.parseInt(meTabBannerImageUrl));
            bannerViewHolder.banner.setImageResource(valueOf.intValue());
        } catch (Exception unused) {
            ImageLoaderServiceManager.getDefaultLoader().with(this.context).load(meTabBannerImageUrl).placeholder(R.drawable.default_simple_image_holder_listpage).listener(new ImageLoadCallback<Drawable>() {
                @Override
                public void onLoadStarted(Drawable drawable) {
                }

                @Override
                public void onResourceReady(Drawable drawable, boolean fromCache, ImageRequestInfo imageRequestInfo) {
                    // The drawable's bounds give its aspect ratio, and the banner is resized to
                    // full screen width with its height scaled to match. Example: bounds of
                    // 750x300 on a 1080-pixel-wide screen give 1080 * 300 / 750 = 432 in integer
                    // math. A zero width skips the resize, which avoids division by zero.
                    Rect bounds = drawable.getBounds();
                    bannerViewHolder.banner.setImageDrawable(drawable);
                    if (bounds.width() > 0) {
                        int screenWidth = ViewUtils.getScreenWidth(MeTabAdapter.this.context);
                        ViewUtils.setSize(bannerViewHolder.banner, screenWidth, (screenWidth * bounds.height()) / bounds.width());
                    }
                }

                @Override
                public void onLoadFailed(boolean fromCache, ImageRequestInfo imageRequestInfo) {
                }
            }).submit();
        }
    }

    /**
     * kind supplies the text resource and label the badge text. Taps pass through
     * DebouncedClickListener with an interval of 400 before MeTabClickListener dispatches on the
     * item.
     */
    private void bindButtonItem(MeItemViewHolder meItemViewHolder, TabItem tabItem) {
        meItemViewHolder.setText(tabItem.kind);
        meItemViewHolder.setIcon(tabItem.getDrawable2(this.context));
        meItemViewHolder.setBadge(tabItem.label);
        final MeTabClickListener meTabClickListener = new MeTabClickListener(tabItem);
        meItemViewHolder.setOnClickListener(new DebouncedClickListener(400L) {
            @Override
            public void onDebouncedClick(View view) {
                meTabClickListener.onClick(view);
            }
        });
    }

    /**
     * Sends EnterHistoryPageListEvent; the history row passes the same enterBy string it gave
     * openHistory.
     */
    public void reportAccountEnter(String enterBy) {
        EventUtils.EnterHistoryPageListEvent enterHistoryPageListEvent = new EventUtils.EnterHistoryPageListEvent();
        enterHistoryPageListEvent.enter_by = enterBy;
        StatisticSender.sendEvent(this.context, enterHistoryPageListEvent);
    }

    public void reportLikesEnter(String enterBy) {
        EventUtils.EnterLikesPageListEvent enterLikesPageListEvent = new EventUtils.EnterLikesPageListEvent();
        enterLikesPageListEvent.enter_by = enterBy;
        StatisticSender.sendEvent(this.context, enterLikesPageListEvent);
    }

    void openDebug() {
        Context context = this.context;
        // Starts whatever activity class ArticleActionHolder.providerClass holds at call time.
        context.startActivity(new Intent(context, ArticleActionHolder.providerClass));
    }

    /**
     * Sends two events. The first is the AppEvents click event with the common params, the View
     * JSON, the latest red-dot value and the login state as 1 or 0. The second is the EventUtils
     * entrance event built from the first with a null argument.
     */
    void reportNotifications() {
        AppEvents.NotifyEntranceClickEvent notifyEntranceClickEvent = new AppEvents.NotifyEntranceClickEvent();
        fillCommonEvent(notifyEntranceClickEvent);
        notifyEntranceClickEvent.mNotifyEntranceBadgeCount = this.notifyEntranceBadge;
        notifyEntranceClickEvent.mLoginStatus = AccountDataManager.getInstance().isLogin() ? 1 : 0;
        notifyEntranceClickEvent.mEnterBy = "me_tab_list";
        StatisticSender.sendEvent(this.context, notifyEntranceClickEvent);
        EventUtils.NotifyEntranceClickEvent buildEntranceEvent = notifyEntranceClickEvent.buildEntranceEvent(null);
        StatisticSender.sendEvent(this.context, buildEntranceEvent);
    }

    void reportFeedback() {
        AppEvents.FeedbackEntranceClickEvent feedbackEntranceClickEvent = new AppEvents.FeedbackEntranceClickEvent();
        fillCommonEvent(feedbackEntranceClickEvent);
        StatisticSender.sendEvent(this.context, feedbackEntranceClickEvent);
    }

    void reportSettings() {
        AppEvents.SettingsEntranceClickEvent settingsEntranceClickEvent = new AppEvents.SettingsEntranceClickEvent();
        fillCommonEvent(settingsEntranceClickEvent);
        StatisticSender.sendEvent(this.context, settingsEntranceClickEvent);
    }

    void reportSaved() {
        AppEvents.FavoriteEntranceClickEvent favoriteEntranceClickEvent = new AppEvents.FavoriteEntranceClickEvent();
        fillCommonEvent(favoriteEntranceClickEvent);
        StatisticSender.sendEvent(this.context, favoriteEntranceClickEvent);
    }

    private void reportDashboard() {
        AppEvents.MyPostsEntranceClickEvent myPostsEntranceClickEvent = new AppEvents.MyPostsEntranceClickEvent();
        fillCommonEvent(myPostsEntranceClickEvent);
        StatisticSender.sendEvent(this.context, myPostsEntranceClickEvent);
        // This second dashboard event is sent without the common params.
        EventUtils.DashboardEntranceClickEvent dashboardEntranceClickEvent = new EventUtils.DashboardEntranceClickEvent();
        StatisticSender.sendEvent(this.context, dashboardEntranceClickEvent);
    }

    void reportFollow() {
        AppEvents.FollowInMeEntranceEvent followInMeEntranceEvent = new AppEvents.FollowInMeEntranceEvent();
        fillCommonEvent(followInMeEntranceEvent);
        StatisticSender.sendEvent(this.context, followInMeEntranceEvent);
    }

    private void reportBannerShow() {
        EventUtils.MetabBannerShowEvent metabBannerShowEvent = new EventUtils.MetabBannerShowEvent();
        StatisticSender.sendEvent(this.context, metabBannerShowEvent);
    }

    void reportBannerClick() {
        EventUtils.MetabBannerClickEvent metabBannerClickEvent = new EventUtils.MetabBannerClickEvent();
        StatisticSender.sendEvent(this.context, metabBannerClickEvent);
    }

    /**
     * Used by the notifications, feedback, settings, saved, dashboard and follow reports.
     * Statistics use the forView=true key pair (View and View Tab), while intents use the Source
     * pair.
     */
    private void fillCommonEvent(ChainedStatisticParams chainedStatisticParams) {
        chainedStatisticParams.combineEvent(getCommonEvent());
        chainedStatisticParams.combineJsonObject(buildSourceJson(true));
    }

    private StatisticParams getCommonEvent() {
        return this.commonEvent;
    }

    void openNotifications() {
        // Navigation intents carry the Source and Source Tab JSON under the detail_source extra.
        Intent intent = new Intent(this.context, NotificationRegistry.notificationActivityClass);
        intent.putExtra("detail_source", buildSourceJson(false).toString());
        this.context.startActivity(intent);
    }

    void openNews() {
        SettingActivityLauncher.start(this.context, "news", buildSourceJson(false).toString());
    }

    /**
     * Sends a feedback action with hasBadge true when feedbackItem's label is non-empty and not
     * "0". Nothing is sent while context or pageCallback is null, so setPageCallback must be
     * called before the feedback row has any effect.
     */
    void updateFeedbackBadge() {
        boolean hasBadge = false;
        if (!(this.context == null || this.pageCallback == null)) {
            if (!(TextUtils.isEmpty(feedbackItem.label) || TextUtils.equals("0", feedbackItem.label))) {
                hasBadge = true;
            }
            MineActionHandler.sendFeedback(this.context, Boolean.valueOf(hasBadge));
        }
    }

    void openSavedStories() {
        JSONObject buildSourceJson = buildSourceJson(false);
        // The intent has no target component; ServiceDelegate decides what it opens, and nothing
        // happens unless context is an Activity.
        Intent intent = new Intent();
        if (buildSourceJson != null) {
            intent.putExtra("detail_source", buildSourceJson.toString());
        }
        if (this.context instanceof Activity) {
            ServiceDelegate.INSTANCE.startDetailActivity(this.context, intent);
        }
    }

    void openDashboard() {
        noOp();
        reportDashboard();
    }

    /**
     * Carries the same detail_source as openSavedStories plus the enterby tag, and is launched
     * only from an Activity context.
     */
    void openHistory(String enterBy) {
        JSONObject buildSourceJson = buildSourceJson(false);
        Intent intent = new Intent();
        if (buildSourceJson != null) {
            intent.putExtra("detail_source", buildSourceJson.toString());
        }
        intent.putExtra("enterby", enterBy);
        if (this.context instanceof Activity) {
            ServiceDelegate.INSTANCE.launchIntent(this.context, intent);
        }
    }

    /**
     * Unlike openHistory, the intent goes to ServiceDelegate.sendIntent without any Activity
     * check.
     */
    void openLikes(String enterBy) {
        JSONObject buildSourceJson = buildSourceJson(false);
        Intent intent = new Intent();
        if (buildSourceJson != null) {
            intent.putExtra("detail_source", buildSourceJson.toString());
        }
        intent.putExtra("enterby", enterBy);
        ServiceDelegate.INSTANCE.sendIntent(this.context, intent);
    }

    void openFollow() {
        JSONObject buildSourceJson = buildSourceJson(false);
        // Starts FollowActivity explicitly, with the Source JSON as the detail_source extra when
        // it was built.
        Intent intent = new Intent(this.context, FollowActivity.class);
        if (buildSourceJson != null) {
            intent.putExtra("detail_source", buildSourceJson.toString());
        }
        this.context.startActivity(intent);
    }

    /**
     * forView selects the key pair. true gives {"View":"Me","View Tab":"Me"} for statistics, and
     * false gives {"Source":"Me","Source Tab":"Me"} for intents. It returns null if put throws,
     * which is why the intent builders check before using the result.
     */
    public JSONObject buildSourceJson(boolean forView) {
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject();
            jSONObject.put(forView ? "View" : "Source", "Me");
            jSONObject.put(forView ? "View Tab" : "Source Tab", "Me");
        } catch (Exception unused) {
            jSONObject = null;
        }
        return jSONObject;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's layout id is its view type, so onCreateViewHolder receives a layout to
        // inflate, and rows that share a layout share recycled holders.
        return this.items.get(position).extra;
    }

    /**
     * Binds every row again, so each shows the current account, red-dot and settings state.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    public LifecycleListener getPageListener() {
        return this.pageListener;
    }

    public void recycleItem(MeViewHolder meViewHolder) {
        // Delegates to the base RecyclerView.Adapter.onViewRecycled without any per-row cleanup.
        super.onViewRecycled(meViewHolder);
    }

    private void noOp() {
    }

    /**
     * One instance is built per bind for a single TabItem. onClick compares the item's kind, its
     * text string resource, to choose the screen, the report and any red-dot action.
     */
    public class MeTabClickListener implements View.OnClickListener {
        private TabItem item;

        public MeTabClickListener(TabItem tabItem) {
            this.item = tabItem;
        }

        @Override
        public void onClick(View view) {
            Logger.debug(MeTabAdapter.TAG, "onClick: " + this.item);
            if (this.item.kind == R.string.bottom_tab_me_my_dashboard) {
                openDashboard();
            } else if (this.item.kind == R.string.bottom_tab_me_history) {
                openHistory("click_history_icon");
                reportAccountEnter("click_history_icon");
            } else if (this.item.kind == R.string.bottom_tab_me_liked) {
                openLikes("click_likes_icon");
                reportLikesEnter("click_likes_icon");
            } else if (this.item.kind == R.string.bottom_tab_me_saved_stories || this.item.kind == R.string.video_download_downloaded) {
                openSavedStories();
                reportSaved();
            } else if (this.item.kind == R.string.bottom_tab_me_feedback) {
                updateFeedbackBadge();
                reportFeedback();
                // The feedback row marks red dot id 1 viewed with scene_feedback_item.
                RedDotManagerRegistry.getInstance().markViewed(BaseApplication.getInstance(), 1, "scene_feedback_item", true, true);
            } else if (this.item.kind == R.string.bottom_tab_me_notifications) {
                openNotifications();
                // The click event reads notifyEntranceBadge before markViewed runs on the next
                // line, so it reports the badge as it was when tapped.
                reportNotifications();
                // Id 0 is the same id whose state the constructor's observer copies into
                // notifyEntranceBadge.
                RedDotManagerRegistry.getInstance().markViewed(BaseApplication.getInstance(), 0, "scene_noti_item", true, true);
            } else if (this.item.kind == R.string.bottom_tab_me_settings) {
                reportSettings();
                openNews();
            } else if (this.item.kind == R.string.bottom_tab_follow_title) {
                openFollow();
                reportFollow();
            } else if (this.item.kind == R.string.bottom_tab_me_debug) {
                // This branch is reachable only when the debug flag added debugItem in the
                // constructor.
                openDebug();
            }
        }
    }
}
