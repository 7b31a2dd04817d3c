/*
 * A ViewPager of feed categories with a tab strip, a collapsible search bar and an edit icon that
 * opens a category editor. The category list is mirrored from CategoryManager's cache for tab id 0
 * into categoryItems, which the pager adapter shares. The fragment records why each category was
 * entered as an integer enterType, maps it to an "enter_type" value in paramHelper, and sends
 * paired stream-enter and stream-stay statistics as pages change, pause or resume. Lifecycle calls
 * and EventBus events drive the flow: onCreate stores the opening intent, onCreateView builds the
 * views, and onResume applies deferred refreshes and that intent before reporting the entry.
 * Delayed work runs through a MessageHandler2 that dispatches to handleMessage, and for some
 * categories a location permission and GPS flow starts after a one-second delay.
 */
package com.ss.android.application.app.mainpage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.i18n.business.framework.init.service.InitStateController;
import com.bytedance.i18n.business.framework.legacy.service.location2.BundleHandler;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.mainpage.service.IMainPage;
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.bytedance.i18n.business.search.service.SearchServiceLocator;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.android.material.appbar.AppBarLayout;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.sync.Refreshable;
import com.ss.android.application.app.core.launch.ViewPreloader;
import com.ss.android.application.app.event.BubbleEventReporter;
import com.ss.android.application.app.event.SwitchCategoryEvent;
import com.ss.android.application.app.event.CategoryItemHolder;
import com.ss.android.application.app.event.CategoryRef;
import com.ss.android.application.app.event.TopTabRedDotEvent;
import com.ss.android.application.app.event.VisibleState;
import com.ss.android.application.app.mainpage.category.pager.CategoryPagerAdapter;
import com.ss.android.application.app.mainpage.category.toggle.CategoryExpandHelper;
import com.ss.android.application.app.mainpage.translucent.TranslucentViewHolder;
import com.ss.android.application.app.opinions.entrance.EntranceInfoProvider;
import com.ss.android.application.app.search.SearchHintListener;
import com.ss.android.application.app.search.model.SearchEntity;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.app.settings.DynamicDialogSettings;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.category.CategoryFragment;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryChangeListener;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.category.CategoryPermissionHelper;
import com.ss.android.application.article.category.CategoryTabStrip;
import com.ss.android.application.article.category.event.ChooseGenderEvent;
import com.ss.android.application.article.category.event.DataReceiveEvent;
import com.ss.android.application.article.category.event.HeaderMoveEvent;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.feed.ChannelProvider;
import com.ss.android.application.article.feed.FeedListView;
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver;
import com.ss.android.application.article.feed.view.SearchTipHeadViewVenus;
import com.ss.android.application.article.feed.weather.WeatherEventReporter;
import com.ss.android.application.article.video.event.ArticleEvent;
import com.ss.android.application.article.video.model.VideoCommentParamErrorEvent;
import com.ss.android.application.article.video.event.Quality;
import com.ss.android.application.article.video.event.TimedArticle;
import com.ss.android.application.commentbusiness.CommentListCloseEvent;
import com.ss.android.application.location.LocationGuideHelper;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.BzExtendedSource;
import com.ss.android.buzz.DiggStateHandler;
import com.ss.android.coremodel.UserLocation;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.location.GpsPresenterImpl;
import com.ss.android.framework.location.LocationCallback;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.UserGuideProxy;
import com.ss.android.topbuzz.feature.contract.CardActionHandler;
import com.ss.android.topbuzz.feature.contract.DetailPageView;
import com.ss.android.uilib.base.PageChangeAdapter;
import com.ss.android.uilib.dialog.DialogCallback;
import com.ss.android.uilib.guide.UserGuideFloatingView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ItemCache;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseMainPage implements IMainPage,
    Refreshable, FeedCategoryCallback, SearchHintListener, CategoryManager.CategoryListener, CategoryChangeListener,
    ArticleDetailHost, AccountRefreshListener, MessageHandler2.FragmentCallback, LocationCallback,
    MainPageLauncher {

    /**
     * Either the view handed over by ViewPreloader or a freshly inflated layout; every view lookup
     * in initViews starts from it.
     */
    private View rootView;
    /**
     * Inflated at most once in clearExpandState: after inflate a ViewStub leaves its parent, so
     * getParent() returning null marks it as used.
     */
    private ViewStub userGuideStub;
    /**
     * Set by onAccountRefresh when the user id changes; refreshCurrentFeed consumes it the next
     * time the fragment resumes while not hidden.
     */
    private boolean accountChanged;
    /**
     * Cleared the first time refreshCurrentFeed finds an item on the current page; that first pass
     * also syncs the source channel and runs the location check.
     */
    private boolean firstLoad = true;
    /**
     * Set when a HeaderMoveEvent allows moving, so the next DataReceiveEvent resets the tab strip
     * scroll once; onStop clears it.
     */
    private boolean headerMoveEnabled = false;
    /**
     * User id captured in initCategoryData; onAccountRefresh compares it with the current id to
     * detect a login or logout.
     */
    private long loginStateSnapshot;
    /**
     * Category from onItemChanged that refreshList selects with enterType 3 after the list is
     * rebuilt, and then clears.
     */
    private CategoryItem pendingCategory;
    private String subCategoryName;
    /**
     * Keeps refreshList from jumping to the default category more than once; later list changes
     * leave the user's page alone.
     */
    private boolean initialPositionSet;
    /**
     * Starts true, so the first dismissUserGuide call only clears it; from then on each call
     * dismisses the bubble.
     */
    boolean bubbleDismissed = true;
    public ImageView editIcon;
    public ImageView editBadge;
    public View editBackground;
    /**
     * When true, refreshCurrentFeed rebuilds the list on resume; refreshList sets it back to
     * false.
     */
    boolean needRefreshList = false;
    /**
     * Set when categories refresh while the page is not resumed, so the tab rebuild waits until
     * refreshCurrentFeed.
     */
    boolean needTabStripRefresh = false;
    /**
     * Holds FeedListView instances passed to removeItem.
     */
    ItemCache<FeedListView> feedItemCache = new ItemCache<>();
    CategoryManager categoryManager;
    public AppBarLayout appBarLayout;
    public ViewPager viewPager;
    public TranslucentViewHolder translucentAdapter;
    public SearchTipHeadViewVenus searchBar;
    public CategoryTabStrip categoryTabStrip;
    public ViewGroup categoryContainer;
    /**
     * Region seen by the last updateSearchAndEdit; flush compares against it to rebuild search and
     * edit only on a region change.
     */
    protected String lastRegion;
    protected Context context;
    protected CategoryPagerAdapter pagerAdapter;
    protected View categoryLayout;
    private View editAndSearchView;
    protected View placeholderView;
    View channelTitleLayout;
    /**
     * Intent that asks to open a category, kept until updateIntentCategory can apply it; intents
     * flagged "view_update" are never stored here.
     */
    private Intent pendingIntent = null;
    /**
     * Entry reason code: 0 means the last entry was already reported, 1 swipe, 2 click, 3
     * navigation, 4 launch, 5 resume, 6 select tab, 7 back key, 8 account changed, and 9 to 11 as
     * named in syncEnterTypeTrack. It starts at 4, so the first resume reports "Launch".
     */
    int enterType = 4;
    /**
     * Category viewed before the current one, copied from currentCategory by syncSourceChannel
     * before currentCategory is overwritten.
     */
    String sourceChannel = null;
    /**
     * Category id being viewed, or null while the tab is not selected or the page is hidden; the
     * stay-time and event parameters read it.
     */
    String currentCategory = null;
    /**
     * Set from an intent's "view_update" extra; the next refreshCurrentFeed calls onPageHide once
     * and clears it.
     */
    private boolean viewUpdateFlag = false;
    /**
     * Set to the wall-clock time of an entry reported as a view event; trackStayTime sends a stay
     * event only while it is above zero.
     */
    long viewStartTime = 0L;
    /**
     * When nonzero, trackStayTime measures the stay from this time instead of viewStartTime; both
     * reset to 0 after each stay event.
     */
    long subCategoryStartTime = 0L; //细tab开始时间
    /**
     * Page shown before the current switch, so onPageSwitched can tell that page it became hidden;
     * -1 until the first switch.
     */
    private int lastSelectedPosition = -1;
    private Handler uiHandler;
    /**
     * Set by onActivityResult so the next resume skips the jump back to the first page after a day
     * away.
     */
    boolean resumedFromActivity = false;
    /**
     * Created only after the location permission is granted; the LocationCallback methods below
     * rely on it and on guideDialogHelper.
     */
    GpsPresenterImpl locationHelper;
    LocationGuideHelper guideDialogHelper;
    UserGuideFloatingView userGuideView;
    /**
     * True when a stored intent could not be applied yet; refreshList calls updateIntentCategory
     * again once the categories change.
     */
    private boolean pendingOpenCategory = false;
    /**
     * Set by onCitySelectEvent so the next onCategoriesLoaded also tells the current page that
     * categories were loaded.
     */
    private boolean pendingCitySelect = false;
    /**
     * Set by onPageSwitched, which has already reported the entry, so the next resume in
     * refreshCurrentFeed does not report it again.
     */
    private boolean tabSwitchPending = false;
    /**
     * Set by selectCategory before a programmatic page jump, with the same effect on resume
     * tracking as tabSwitchPending.
     */
    private boolean categoryJumpPending = false;
    /**
     * Last reported entry reason, reused as the stay event's enter-by value.
     */
    private String enterBy = "Launch";
    /**
     * Content-tip type taken from the category by trackCategoryEnter and attached once to the next
     * stay event.
     */
    private String tipsType = null;
    /**
     * Backing list passed to CategoryPagerAdapter, so it is changed in place (clear and addAll)
     * and never replaced; tab order equals list order.
     */
    private final List<CategoryItem> categoryItems = new ArrayList<>();
    /**
     * Set when handleOpenCategoryExtra has already reported the entry, so the next resume sends no
     * enter event; cleared after one check.
     */
    private boolean skipNextTrack = false;

    /**
     * Registration is guarded because EventBus throws when the same subscriber registers twice;
     * onDestroy unregisters. The host's intent is captured here so refreshCurrentFeed can open the
     * requested category once views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Messages posted to this handler come back through handleMessage, which drops them once
        // the fragment is no longer alive.
        uiHandler = new MessageHandler2(this);
        if (host != null) {
            Intent intent = host.createIntent();
            if (intent != null) {
                viewUpdateFlag = intent.getBooleanExtra("view_update", false);
                if (!viewUpdateFlag) {
                    pendingIntent = intent;
                }
            }
        }
        // Writes the starting code 4 as "launch" into paramHelper; if paramHelper is still null
        // this does nothing.
        syncEnterTypeTrack();
        // Lets refreshSearchHint receive trending hot words; onDestroy removes the listener.
        SearchServiceLocator.INSTANCE.getTrendingService().addListener(this);
    }

    public String getCurrentCategoryId() {
        return currentCategory;
    }

    public ItemCache<FeedListView> getFeedItemCache() {
        return feedItemCache;
    }

    /**
     * Called as the pager shows another page: a switch with no enter type left over from an
     * earlier report counts as a swipe, as in onPageSwitched.
     */
    public void validateEnterType(int position) {
        // Only an unreported switch (code 0) to an existing index becomes a swipe; with three
        // categories, position 2 sets code 1, while position 3 or an earlier click code is left
        // unchanged.
        if (enterType == 0 && position >= 0 && position < categoryItems.size()) {
            enterType = 1;
            syncEnterTypeTrack();
        }
    }

    /** The pages inside the pager launch through this page's own host. */
    @Override
    public Intent createIntent() {
        return host != null ? host.createIntent() : null;
    }

    /**
     * Forwards the result to the host; with no host the call does nothing.
     */
    @Override
    public void notifyResult(int resultCode, boolean hasMore, String searchKey) {
        if (host != null) {
            host.notifyResult(resultCode, hasMore, searchKey);
        }
    }

    /** True when the child is the page that the pager shows now. */
    public boolean isCurrentChild(Fragment child) {
        return pagerAdapter != null && viewPager != null
            && pagerAdapter.findFragment(viewPager.getCurrentItem()) == child;
    }

    /** The categories of the pager, in tab order. */
    public List<CategoryItem> getCategoryList() {
        // The live list is returned, so callers that change it also change what the pager shows.
        return categoryItems;
    }

    /**
     * Key used to look up this page's entries in CategoryManager's tabBarStyles and userCustomized
     * maps.
     */
    public String getDefaultCategoryKey() {
        return "general";
    }

    /**
     * Fallback id returned by getCategoryId when the current page has no category.
     */
    public String getDefaultCategoryId() {
        return "0";
    }

    /**
     * Tab id 0 is passed to every CategoryManager lookup here; getDefaultCategory and
     * getCategoryMap use the same 0 directly.
     */
    @Override
    public int getCategoryId2() {
        return 0;
    }

    @Override
    public void refreshData() {
    }

    /**
     * Tab name written into statistics and passed to the search entry and the children's feed
     * callback.
     */
    public String getSourceTabName() {
        return "General";
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    public boolean isFixedTab() {
        return false;
    }

    /**
     * initCategoryData must run first: it sets categoryManager and seeds categoryItems, which
     * initViews hands to the pager adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        context = getActivity();
        initCategoryData();

        // 从首页缓冲中拿取View
        View holdView = null;
        // The preloaded view is shared with ViewPreloader, so it is claimed under the lock and
        // only when it has no parent; nulling the field stops a second claim.
        synchronized (ViewPreloader.feedLock) {
            holdView = ViewPreloader.feedHolderView;
            if (holdView != null && holdView.getParent() == null) {
                ViewPreloader.feedHolderView = null;
            } else {
                holdView = null;
            }
        }
        if (holdView != null) {
            rootView = holdView;
        } else {
            rootView = inflater.inflate(FeedLayoutResolver.getLayoutId(), container, false);
        }

        initViews();
        return rootView;
    }


    /**
     * categoryManager is assigned before initCategoryList because getDefaultCategory reads its
     * cache; the listeners added here are removed in onDestroy.
     */
    protected void initCategoryData() {
        categoryManager = CategoryManager.getInstance(context.getApplicationContext());
        AccountDataManager.getInstance().addListener(this);
        loginStateSnapshot = AccountDataManager.getInstance().getUserId();
        AppData.getInstance().addRefreshable(this);
        initCategoryList();
        AppData.getInstance().loadAppData(getContext().getApplicationContext());
    }

    /**
     * The views come from the main layout inside rootView; the tab strip is wired only when the
     * tab bar style allows it, and the list is filled last.
     */
    protected void initViews() {
        View mainView = rootView.findViewById(R.id.main_layout);
        categoryLayout = mainView.findViewById(R.id.category_layout);
        searchBar = mainView.findViewById(R.id.search_bar_layout);
        channelTitleLayout = mainView.findViewById(R.id.discovery_channel_title_layout);
        viewPager = mainView.findViewById(R.id.view_pager);
        userGuideStub = mainView.findViewById(R.id.user_guide_stub);
        categoryContainer = mainView.findViewById(R.id.category_fragment_container);
        // The category editor container stays hidden until CategoryExpandHelper toggles it.
        ViewUtils.setVisibility(categoryContainer, View.GONE);
        // The adapter receives categoryItems itself, so updateCategories only has to call
        // notifyDataSetChanged after changing the list.
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), viewPager, this, categoryItems);
        viewPager.setAdapter(pagerAdapter);
        Integer tabStyle = categoryManager.tabBarStyles.get(getDefaultCategoryKey());
        // A missing or negative style hides the category bar; for example, style -1 skips
        // initTabStrip and leaves the tab strip fields null.
        boolean shouldShowCategory = (tabStyle != null) && (tabStyle >= 0);
        // 有顶部导航栏
        if (shouldShowCategory) {
            initTabStrip(mainView);
        } else {
            ViewUtils.setVisibility(placeholderView, View.GONE);
            ViewUtils.setVisibility(categoryLayout, View.GONE);
        }
        // Fills categoryItems from the category cache and positions the pager.
        refreshList();
    }

    /**
     * A null bundle gets a new one; paramHelper entries are added when present, and
     * "nested_scroll" is always set to true.
     */
    public Bundle addNestedScrollParam(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (paramHelper != null) {
            paramHelper.appendTo(bundle);
        }
        bundle.putBoolean("nested_scroll", true);
        return bundle;
    }

    private boolean isSearchEnabled() {
        return SearchServiceLocator.INSTANCE.getSearchEntry().isEnabled();
    }

    /**
     * Binds the tab strip, edit icon, badge and translucent views, then wires tab clicks and page
     * changes to the entry tracking.
     */
    protected void initTabStrip(View mainView) {
        categoryTabStrip = mainView.findViewById(R.id.category_strip);
        editAndSearchView = mainView.findViewById(R.id.edit_and_search);
        editIcon = mainView.findViewById(R.id.icon_category_edit);
        editBadge = mainView.findViewById(R.id.icon_category_edit_badge);
        editBackground = mainView.findViewById(R.id.icon_category_edit_bg);
        List<View> translucentViews = new ArrayList<>();
        translucentViews.add(mainView.findViewById(R.id.translucent_view_first));
        translucentViews.add(mainView.findViewById(R.id.translucent_view_second));
        translucentAdapter = new TranslucentViewHolder(translucentViews);

        // japan style
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isJapanStyle()) {
            // The background choice depends on the current selected state of editBackground at
            // this moment.
            editBackground.setBackground(ContextCompat.getDrawable(context, editBackground.isSelected() ? R.drawable.bg_translucent_second : R.drawable.bg_translucent_second_jp));
            editIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.vector_titlebar_menu_dar_jp, null));
        }

        // initAppBar must come before updateSearchAndEdit, which may remove the search bar from
        // appBarLayout.
        initAppBar(mainView);
        updateSearchAndEdit();

        // Registers for CategoryManager listener callbacks; onDestroy removes the registration.
        categoryManager.addListener(this);

        editIcon.setOnClickListener(v -> {
            onEditClick(v);
        });

        categoryTabStrip.setOnTabClickListener(new CategoryTabStrip.OnTabClickListener() {
            @Override
            public void onTabSelected(int position) {
                // Tab clicks do nothing while the edit icon is disabled, which ties tab switching
                // to the editor's state.
                if (!isEditEnabled()) {
                    return;
                }
                // Code 2 is set before the page changes so onPageSwitched reports the entry as
                // "Click".
                enterType = 2;
                if (pagerAdapter != null) {
                    CategoryItem item = pagerAdapter.getCategoryItem(position);
                    categoryManager.selectedItem = item;
                }
                syncEnterTypeTrack();
                // Any exception from the page change is dropped, so a bad position leaves the
                // current page in place.
                try {
                    viewPager.setCurrentItem(position, false);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onTabReselected(int position) {
                if (!isEditEnabled()) {
                    return;
                }
                // Reselecting the current tab makes the current feed page show loading, or for a
                // BzExtendedSource page makes its digg view visible.
                selectTabBar(true);
            }
        });
        categoryTabStrip.setViewPager(viewPager);
        // Each page selection runs onPageSwitched, the single place where page changes are
        // tracked.
        categoryTabStrip.setOnPageChangeListener(new PageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                onPageSwitched(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
    }

    /**
     * Clicks while the icon is disabled are ignored; otherwise the guide bubble is closed and the
     * editor toggles for the current page's category, if one exists.
     */
    private void onEditClick(View v) {
        if (!editIcon.isEnabled()) {
            return;
        }
        UserGuideFloatingView guideLayout = userGuideView;
        if (guideLayout != null) {
            guideLayout.dismiss(0);
        }
        int pos = viewPager.getCurrentItem();
        if (pos >= 0 && pos < categoryItems.size()) {
            CategoryExpandHelper.toggleCategoryExpand(this, categoryItems.get(pos), paramHelper);
        }
    }

    /**
     * Watches the app bar offset to pause trending hot-word refresh while the search bar is
     * collapsed and to restart it when fully expanded.
     */
    void initAppBar(View mainView) {
        appBarLayout = mainView.findViewById(R.id.appbar_layourt);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Offset from the previous callback, so cancel and schedule fire only when the offset
            // first reaches a limit, not on every repeat.
            int lastOffset = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The fully collapsed offset; with a 120 px search bar in a 300 px app bar it is
                // -180, and reaching -180 cancels the trending refresh.
                int slideDistance = searchBar.getHeight() - appBarLayout.getHeight();
                if (slideDistance == verticalOffset && verticalOffset != lastOffset) {
                    SearchServiceLocator.INSTANCE.getTrendingService().cancelRefresh();
                }
                // Back at offset 0 (fully expanded) a trending refresh is scheduled 4000 ms ahead.
                if (verticalOffset == 0 && verticalOffset != lastOffset) {
                    SearchServiceLocator.INSTANCE
                        .getTrendingService()
                        .scheduleRefresh(4000L);
                }
                lastOffset = verticalOffset;
                Fragment current = getCurrentFragment();
                // The current offset is reported under a key made of the child's two entrance-info
                // strings joined together.
                if (current instanceof EntranceInfoProvider) {
                    Pair info = ((EntranceInfoProvider) current).getEntranceInfo();
                    LazyOpinionsService.INSTANCE.getEventReporter()
                        .setPageInt((String) info.first + (String) info.second, lastOffset);
                }
            }
        });
    }

    /**
     * Rebuilds tabs immediately when the page is resumed; otherwise the rebuild waits for
     * refreshCurrentFeed through needTabStripRefresh.
     */
    @Override
    public void onCategoriesRefreshed() {
        if (!isAlive()) {
            return;
        }
        if (isPageResumed()) {
            if (categoryTabStrip != null) {
                categoryTabStrip.rebuildTabs();
            }
            needTabStripRefresh = false;
        } else {
            needTabStripRefresh = true;
        }
    }

    /**
     * Runs only with the feature flag on and a non-null item, skips home items while the for-you
     * location alert setting is on, and for categories "0", "546" or "222" not yet prompted asks
     * for permission after 1000 ms.
     */
    private void checkLocationPermission(boolean isHomeFragment, CategoryItem categoryItem) {
        // Home 值为0
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isEnabled() && categoryItem != null) {
            if (isHomeFragment && DynamicDialogSettings.INSTANCE.getForYouLocationAlert().getValue().enabled) {
                return;
            }
            if (!isHomeFragment && isHomeCategory(categoryItem)) {
                return;
            }
            if (isLocationCategory(categoryItem) && !CategoryPermissionHelper.Companion.isPrompted()) {
                uiHandler.postDelayed(() -> requestLocation(categoryItem), 1000L);
            }
        }
    }

    private void requestLocation(CategoryItem categoryItem) {
        requestLocationPermission(categoryItem);
    }

    private boolean isLocationCategory(CategoryItem categoryItem) {
        return categoryItem.category.equals("0") || categoryItem.category.equals("546") || categoryItem.category.equals("222");
    }

    private boolean isHomeCategory(CategoryItem categoryItem) {
        return categoryItem.category.equals("0");
    }

    /**
     * The prompted check is repeated against the activity because the request runs a second after
     * it was scheduled. On grant the GPS helpers are created and the location flow starts, with
     * results coming back through the LocationCallback methods below.
     */
    private void requestLocationPermission(final CategoryItem categoryItem) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (CategoryPermissionHelper.Companion.isPrompted(activity)) {
            return;
        }
        WeatherEventReporter.reportGpsGuideShow("home", categoryItem.category);
        CategoryPermissionHelper.Companion.requestPermission(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                WeatherEventReporter.reportGpsGuideAllow("home", categoryItem.category);
                CategoryPermissionHelper.Companion.reset();
                locationHelper = new GpsPresenterImpl(
                        HomeFragment.this, context, paramHelper);
                guideDialogHelper =
                        new LocationGuideHelper(getContext(), paramHelper);
                locationHelper.startLocationFlow();
            }

            @Override
            public void onDenied(List<String> permissions) {
                CategoryPermissionHelper.Companion.reset();
            }
        });
    }

    /**
     * Seeds the list with only the default category so the pager has a page before the full list
     * arrives; a null default leaves it empty.
     */
    protected void initCategoryList() {
        this.categoryItems.clear();
        CategoryItem defaultCategory = getDefaultCategory();
        if (defaultCategory != null) {
            this.categoryItems.add(defaultCategory);
        }
    }

    /**
     * Shows the edit and search row with tab strip scenario 1 when CategoryManager says a tab must
     * be selected, scenario 0 otherwise; it then sets up or removes the search bar and shows the
     * edit badge when due.
     */
    private void updateSearchAndEdit() {
        boolean need = categoryManager.needsSelectTab(getCategoryId2(), getDefaultCategoryKey());
        ViewUtils.setVisibility(editAndSearchView, need ? View.VISIBLE : View.GONE);
        if (need) {
            categoryTabStrip.setScenario(1);
        } else {
            categoryTabStrip.setScenario(0);
        }
        // Recorded here so flush can tell whether the region changed since this layout was built.
        lastRegion = AppData.getInstance().getRegion();
        if (isSearchEnabled()) {
            ViewUtils.showWithVisibility(searchBar, View.VISIBLE);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The click listener captures the category and tab name current at this call; it
                // is rebuilt only when this method runs again.
                searchBar.setOnClickListener(
                    SearchServiceLocator.INSTANCE.getSearchEntry().createClickListener(
                        activity,
                        paramHelper,
                        getCurrentCategory(),
                        getSourceTabName()
                    ));
            }
        } else if (searchBar.getVisibility() == View.VISIBLE) {
            // With search disabled, a visible search bar is taken out of the app bar; an already
            // hidden one is left in place.
            appBarLayout.removeView(searchBar);
        }
        if (categoryManager.shouldShowEditBadge()) {
            ViewUtils.setVisibility(editBadge, View.VISIBLE);
            // Counts this badge display in CategoryManager.
            categoryManager.updateEditBadgeTimes(true);
        }
    }

    /**
     * When the tab at this position shows a visible dot and has a category item, CategoryManager
     * is told the category was refreshed.
     */
    private void refreshTabBadge(int position) {
        if (categoryTabStrip == null) {
            return;
        }
        View tabView = categoryTabStrip.getTabView(position);
        if (tabView == null) {
            return;
        }
        if (tabView.getTag() instanceof CategoryTabStrip.TabViewHolder) {
            CategoryTabStrip.TabViewHolder holder = (CategoryTabStrip.TabViewHolder) tabView.getTag();
            if (holder.dotView.getVisibility() == View.VISIBLE) {
                CategoryItem item = categoryItems.get(position);
                if (item != null) {
                    categoryManager.notifyRefreshed();
                }
            }
        }
    }

    /**
     * Source channel is the previously viewed category; when it resolves to an item, the position
     * from categoryCache.indexOf picks the sub-category name, else the raw id is used. The channel
     * parameter comes from the current category instead.
     */
    @Override
    public StatisticParams getSourceParam() {
        final AppEvents.SourceParams params = new AppEvents.SourceParams();
        params.mSource = "Channel";
        params.mSourceTab = getSourceTabName();
        if (!TextUtils.isEmpty(sourceChannel)) {
            // categoryManager is fetched lazily because statistics may be requested before
            // initCategoryData has run.
            if (categoryManager == null) {
                categoryManager = CategoryManager.getInstance(BaseApplication.getInstance());
            }
            CategoryItem categoryItem = categoryManager.getCategoryItem(sourceChannel, getCategoryId2());
            if (categoryItem != null) {
                int index = categoryManager.categoryCache.indexOf(getCategoryId2(),
                    sourceChannel);
                params.mSourceChannel = categoryItem.getSubCategoryCategory(index);
            } else {
                params.mSourceChannel = sourceChannel;
            }
        }
        if (!TextUtils.isEmpty(currentCategory)) {
            if (categoryManager == null) {
                categoryManager = CategoryManager.getInstance(BaseApplication.getInstance());
            }
            CategoryItem categoryItem = categoryManager.getCategoryItem(currentCategory, getCategoryId2());
            if (categoryItem != null) {
                params.mSourceChannelParameter = categoryItem.category_parameter;
            }
        }
        return params;
    }

    /**
     * Builds view parameters or source parameters for the current category, both using the
     * sub-category chosen by categoryCache.indexOf; with no current category only the fixed
     * channel and tab fields are set.
     */
    @Override
    public StatisticParams getEventParams(boolean isViewEvent) {
        CategoryItem categoryItem = null;
        if (!TextUtils.isEmpty(currentCategory)) {
            if (categoryManager == null) {
                categoryManager = CategoryManager.getInstance(BaseApplication.getInstance());
            }
            categoryItem = categoryManager.getCategoryItem(currentCategory, getCategoryId2());
        }
        if (isViewEvent) {
            final AppEvents.ViewParams viewParams = new AppEvents.ViewParams();
            viewParams.mView = "Channel";
            viewParams.mViewTab = getSourceTabName();
            if (categoryItem != null) {
                int index = categoryManager.categoryCache.indexOf(getCategoryId2(),
                    currentCategory);
                viewParams.mViewChannel = categoryItem.getSubCategoryCategory(index);
                viewParams.mViewChannelParameter = categoryItem.category_parameter;
            }
            return viewParams;
        } else {
            final AppEvents.SourceParams sourceParams = new AppEvents.SourceParams();
            sourceParams.mSource = "Channel";
            sourceParams.mSourceTab = getSourceTabName();
            if (categoryItem != null) {
                int index = categoryManager.categoryCache.indexOf(getCategoryId2(),
                    currentCategory);
                sourceParams.mSourceChannel = categoryItem.getSubCategoryCategory(index);
                sourceParams.mSourceChannelParameter = categoryItem.category_parameter;
            }
            return sourceParams;
        }
    }

    /**
     * Sends the stream-enter event for currentCategory and marks the entry as reported:
     * skipResumeTrack becomes true and enterType returns to 0.
     */
    public void trackCategoryEnter(boolean isViewEvent, String enterBy) {
        // An entry reported while refreshCurrentFeed applies a stored intent stops the same resume
        // from reporting a second entry.
        skipResumeTrack = true;
        // Only view events start the stay timer; with 0 the next trackStayTime sends nothing.
        viewStartTime = isViewEvent ? System.currentTimeMillis() : 0L;
        AppEvents.StreamEnterEvent event = new AppEvents.StreamEnterEvent();
        event.combineEvent(getSourceParam(), getEventParams(true));
        CategoryManager manager = CategoryManager.getInstance(BaseApplication.getInstance());
        CategoryItem categoryItem = manager.getCategoryItem(currentCategory, getCategoryId2());
        event.mEnterBy = enterBy;
        // "with_tips" records whether the tab strip shows a tip on this category's tab; the tab
        // index is found by matching category ids.
        if (categoryItem != null && categoryTabStrip != null) {
            event.mChannelName = categoryItem.getNameWithSubSelected();

            for (int i = 0; i < categoryItems.size(); i++) {
                if (categoryItems.get(i) != null && TextUtils.equals(
                    categoryItems.get(i).getCategory(), categoryItem.getCategory())) {
                    paramHelper.put("with_tips", categoryTabStrip.isTipShown(i) ? 1 : 0);
                    break;
                }
            }
        }
        event.mWithTips = paramHelper.getInt("with_tips", 0);
        // For a category with sub-categories, an index of -1 from the cache means none was picked
        // by the user, so the entry is "Auto"; the sub-category timer starts here.
        if (categoryItem != null && categoryItem.subCategoryList != null
            && categoryItem.subCategoryList.size() > 0) {
            int index = categoryManager.categoryCache.indexOf(getCategoryId2(), categoryItem.category);
            if (index == -1) {
                event.mEnterBy = "Auto";
            }
            event.isSubCategory = 1;
            subCategoryStartTime = System.currentTimeMillis();
        }
        // The content-tip value is consumed once: cleared on the item, sent with this event and
        // kept in tipsType for the matching stay event.
        if (categoryItem != null) {
            String tipsNewTrack = categoryItem.contentTipNewTrack;
            categoryItem.contentTipNewTrack = null;
            if (!TextUtils.isEmpty(tipsNewTrack)) {
                event.tipsType = tipsNewTrack;
                tipsType = tipsNewTrack;
            }
        }
        // Each event is sent twice, once as built and once converted by toV3 with paramHelper.
        StatisticSender.sendEvent(BaseApplication.getInstance(), event);
        StatisticSender.sendEvent(BaseApplication.getInstance(), event.toV3(paramHelper));
        enterType = 0;
        syncEnterTypeTrack();
    }

    /**
     * Sends a stay event only when an entry started the timer and a category is set, then resets
     * both timers so the same stay is never sent twice.
     */
    private void trackStayTime() {
        if (viewStartTime > 0 && !StringUtils.isEmpty(currentCategory)) {
            long currentTime = System.currentTimeMillis() - viewStartTime;
            // A running sub-category timer wins: view start 10,000 ms, sub start 25,000 ms, now
            // 40,000 ms gives 15 s instead of 30 s.
            if (subCategoryStartTime > 0) {
                currentTime = System.currentTimeMillis() - subCategoryStartTime;
            }
            // A clock set back during the stay would give a negative span, which is sent as 0.
            if (currentTime < 0) {
                currentTime = 0;
            }
            AppEvents.StreamStayEvent event = new AppEvents.StreamStayEvent();
            event.combineEvent(getSourceParam(), getEventParams(true));
            event.mStayTime = (double) currentTime / 1000;
            event.mEnterBy = enterBy;
            // Only the first stay event after install carries the first feed request status, read
            // from the first page's title: "" is "Hasn't Returned", "success" is "Returned",
            // anything else including null is "Error".
            if (AppLocalSettings.getInstance().firstStreamEvent.getValue()) {
                if ((getCurrentFragment() instanceof DetailPageView) && pagerAdapter.getCount() > 0) {
                    if (!(pagerAdapter.findFragment(0) instanceof DetailPageView)) {
                        // If the first page is not a DetailPageView the method returns here,
                        // without sending and without resetting the timers or the first-stream
                        // flag.
                        return;
                    }
                    String reason = ((DetailPageView) pagerAdapter.findFragment(0)).getTitle();
                    if (reason != null && reason.equals("")) {
                        event.mFirstStreamRequestStatus = "Hasn't Returned";
                    } else if ("success".equals(reason)) {
                        event.mFirstStreamRequestStatus = "Returned";
                    } else {
                        event.mFirstStreamRequestStatus = "Error";
                    }
                }
                AppLocalSettings.getInstance().firstStreamEvent.setValue(Boolean.FALSE);
            }
            event.mWithTips = paramHelper.getInt("with_tips", 0);
            CategoryManager manager = CategoryManager.getInstance(BaseApplication.getInstance());
            CategoryItem categoryItem = manager.getCategoryItem(currentCategory, getCategoryId2());
            if (categoryItem != null && categoryItem.subCategoryList != null
                && categoryItem.subCategoryList.size() > 0) {
                int index = categoryManager.categoryCache.indexOf(getCategoryId2(), currentCategory);
                if (index == -1) {
                    event.mEnterBy = "Auto";
                }
                event.isSubCategory = 1;
            }
            if (!TextUtils.isEmpty(tipsType)) {
                event.tipsType = tipsType;
                tipsType = null;
            }
            StatisticSender.sendEvent(BaseApplication.getInstance(), event);
            StatisticSender.sendEvent(BaseApplication.getInstance(), event.toV3(paramHelper));
        }
        viewStartTime = 0L;
        subCategoryStartTime = 0L;
    }

    /**
     * Order matters: the stay event for the old category is sent before setViewedCategory replaces
     * currentCategory, and only then is the new entry reported.
     */
    void onPageSwitched(int position) {
        // Picks the item twice by position, so the location check sees the category the user just
        // moved to.
        checkLocationPermission(isHomeCategory(categoryItems.get(position)), categoryItems.get(position));
        dismissCategoryExpand();
        trackStayTime();
        CategoryItem categoryItem = categoryItems.get(position);
        if (isTabSelected() && categoryItem != null) {
            setViewedCategory(categoryItem);
        } else {
            setViewedCategory(null);
        }
        // A switch with no reason left from a click or navigation counts as a swipe.
        if (enterType == 0) {
            enterType = 1;
            syncEnterTypeTrack();
        }
        Logger.debug("ViewPager", "handleSwitchCategory: " + enterType);
        String enterByName = null;
        // Only codes 1, 2 and 3 have a name; any other code, such as 8 from selectCategory,
        // reports a null enter-by.
        switch (enterType) {
            case 1:
                enterByName = "Swipe";
                break;
            case 2:
                enterByName = "Click";
                break;
            case 3:
                enterByName = "Navigation";
                break;
            default:
                break;
        }
        enterBy = enterByName;
        // Marks this entry as reported so a resume right after the switch does not report it
        // again.
        tabSwitchPending = true;
        clearContentTip();
        trackCategoryEnter(isTabSelected(), enterByName);
        if (pagerAdapter != null && viewPager != null) {
            // The newly shown page is reset, and the page left behind is told it became hidden
            // when it is a DiggStateHandler.
            Fragment currentFragment = pagerAdapter.findFragment(viewPager.getCurrentItem());
            if (currentFragment instanceof CardActionHandler) {
                ((CardActionHandler) currentFragment).onViewRecycled();
            } else if (currentFragment instanceof DiggStateHandler) {
                ((DiggStateHandler) currentFragment).reset();
            }
            if (lastSelectedPosition != -1) {
                Fragment fragmentAt = pagerAdapter.findFragment(lastSelectedPosition);
                if (fragmentAt instanceof DiggStateHandler) {
                    fragmentAt.onHiddenChanged(true);
                }
            }
        }
        refreshTabBadge(position);
        // Other subscribers learn of the switch after tracking is done and before
        // lastSelectedPosition moves on.
        EventBus.getDefault().post(new SwitchCategoryEvent());
        lastSelectedPosition = position;
    }

    /**
     * Reset at the start of refreshCurrentFeed and set by trackCategoryEnter; when an entry was
     * reported while applying the stored intent, the resume report is skipped.
     */
    private boolean skipResumeTrack = false;

    @Override
    public void onResume() {
        super.onResume();
        refreshCurrentFeed();
    }

    /**
     * Shared by onResume and onHiddenChanged: applies deferred refreshes, opens a stored intent,
     * may return to the first page after a day away, reports the entry with its reason, and
     * handles a login change.
     */
    private void refreshCurrentFeed() {
        skipResumeTrack = false;
        if (needRefreshList) {
            refreshList();
        }
        if (needTabStripRefresh) {
            if (categoryTabStrip != null) {
                categoryTabStrip.rebuildTabs();
            }
            needTabStripRefresh = false;
        }
        // A "view_update" intent runs onPageHide once on the next resume rather than being stored
        // for opening.
        if (viewUpdateFlag) {
            onPageHide();
            viewUpdateFlag = false;
        }
        updateIntentCategory();
        // 判断上次进入的时间，如果查过一天，自动切换到首页
        long ms = AppData.getInstance().getLastEnterAppTime();
        if (!resumedFromActivity && ms > 0) {
            // For example, a last entry 25 hours ago is 90,000,000 ms, above 86,400,000, so the
            // pager returns to the first page; a return from another activity skips this.
            boolean overADay = System.currentTimeMillis() - ms > 24 * 60 * 60 * 1000L;
            if (overADay) {
                viewPager.setCurrentItem(0);
            }
        }
        resumedFromActivity = false;
        int pos = viewPager.getCurrentItem();
        String reason = null;
        // Tracking needs the tab selected, a valid page and a visible fragment; otherwise the
        // viewed category is cleared and the timers reset.
        if (isTabSelected() && pos >= 0 && pos < categoryItems.size() && !isHidden()) {
            if (!skipResumeTrack) {
                CategoryItem item = categoryItems.get(pos);
                if (item != null) {
                    setViewedCategory(item);
                }
                if (paramHelper != null) {
                    paramHelper.put("category_name", item != null ? item.getTrackName() : currentCategory);
                }
                // When no switch or jump already reported the entry, the reason is chosen here;
                // code 0 becomes 5 "Resume", and codes with no case, such as 1, 2 or 9, send
                // nothing.
                if (!categoryJumpPending && !tabSwitchPending) {
                    switch (enterType) {
                        case 0:
                            enterType = 5;
                            syncEnterTypeTrack();
                            reason = "Resume";
                            break;
                        case 4:
                            reason = "Launch";
                            break;
                        case 6:
                            reason = "Select Tab";
                            break;
                        case 7:
                            reason = "Back Key Pressed";
                            break;
                        case 8:
                            reason = "Account Changed";
                            break;
                        case 5:
                            reason = "Resume";
                            break;
                        default:
                            break;
                    }
                    // skipNextTrack from handleOpenCategoryExtra suppresses exactly one resume
                    // report and is cleared either way.
                    if (reason != null && !skipNextTrack) {
                        trackCategoryEnter(true, reason);
                        enterBy = reason;
                    }
                    skipNextTrack = false;
                }
                // Pending flags last for one resume only.
                if (tabSwitchPending || categoryJumpPending) {
                    if (reason != null) {
                        skipResumeTrack = true;
                    }
                    categoryJumpPending = false;
                    tabSwitchPending = false;
                }
            }
        } else {
            setViewedCategory(null);
            viewStartTime = 0L;
            subCategoryStartTime = 0L;
        }
        // Runs until the current page has an item, then once: syncs the source channel and gives
        // the location check its first chance.
        if (firstLoad) {
            int firstIndex = 0;
            if (viewPager != null) {
                firstIndex = viewPager.getCurrentItem();
            }
            if (categoryItems != null && categoryItems.size() > firstIndex) {
                CategoryItem item = categoryItems.get(firstIndex);
                if (item != null) {
                    firstLoad = false;
                    syncSourceChannel();
                    checkLocationPermission(isHomeCategory(item), item);
                }
            }
        }
        // Trending refresh restarts on each resume with the delay from AppData; onLeaveChannel
        // cancels it.
        SearchServiceLocator.INSTANCE.getTrendingService().scheduleRefresh(
            AppData.getInstance().searchTimeoutMs.longValue());
        Fragment fragment = getCurrentFragment();
        // After 200 ms the page current at that moment is resumed again, but only if it is still a
        // BzExtendedSource.
        if (fragment instanceof BzExtendedSource) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Fragment f = getCurrentFragment();
                    if (f instanceof BzExtendedSource) {
                        f.onResume();
                    }
                }
            }, 200L);
        }
        // Categories "180" and "546" use the current item and their own id as tab name, which
        // always posts message 14 for the empty state; others resolve the tab name and item by tab
        // id and may select that item with code 8.
        if (accountChanged && !this.isHidden()) {
            int tabId = getCategoryId2();
            String category = getCategoryId();
            String tabName = null;
            CategoryItem item = null;
            if (isSpecialCategory(category)) {
                item = getCurrentCategory();
                tabName = category;
            } else {
                tabName = BottomTabInfoProvider.INSTANCE.getCategoryName(tabId);
                item = categoryManager.categoryCache.getItem(tabId);
            }
            if (!TextUtils.isEmpty(tabName) && item != null) {
                handleTipRefresh(category, tabName, item);
            }
            accountChanged = false;
        }
    }

    private boolean isSpecialCategory(String category) {
        return "180".equals(category) || "546".equals(category);
    }

    /**
     * Must run before currentCategory changes, so the source channel names the category being
     * left.
     */
    private void syncSourceChannel() {
        sourceChannel = currentCategory;
        paramHelper.put("Source Channel", sourceChannel, true);
    }

    /**
     * Updates currentCategory and the "View Channel" and "category_name" parameters together; null
     * clears all three.
     */
    private void setViewedCategory(CategoryItem item) {
        syncSourceChannel();
        if (item != null) {
            currentCategory = item.category;
            paramHelper.put("View Channel", currentCategory, true);
            paramHelper.put("category_name", item.getTrackName());
        } else {
            currentCategory = null;
            paramHelper.remove("View Channel");
            paramHelper.remove("category_name");
        }
    }

    /**
     * When the tab name equals the category id, message 14 shows the empty state on the current
     * page; otherwise the item is selected with code 8, "account_changed".
     */
    private void handleTipRefresh(String category, String tabName, CategoryItem item) {
        if (tabName.equals(category)) {
            uiHandler.sendEmptyMessage(14);
        } else {
            selectCategory(item, 8);
        }
    }

    /**
     * Without a target, the intent is applied once there is more than one category; with one, only
     * when that category sits past index 0. With [general, sports] and target "sports" the index
     * is 1, so it opens; an absent target gives -1 and waits.
     */
    private void updateIntentCategory() {
        if (pendingIntent != null) {
            String openCategory = pendingIntent.getStringExtra("open_category_name");
            if (StringUtils.isEmpty(openCategory)) {
                setPendingOpen(categoryItems.size() > 1);
            } else {
                CategoryItem item = CategoryManager
                    .getInstance(ArticleApplication.getInstance())
                    .getCategoryItem(openCategory, getCategoryId2());
                setPendingOpen(categoryItems != null && categoryItems.size() > 1 && categoryItems.indexOf(item) > 0);
            }
        }
    }

    /**
     * Applying clears the stored intent; an intent with a "from" extra also posts message 12 after
     * 500 ms, which calls onPageShown on the current page. Otherwise refreshList retries later.
     */
    private void setPendingOpen(boolean doOpen) {
        if (doOpen) {
            pendingOpenCategory = false;
            handleOpenCategoryExtra(pendingIntent);
            if (pendingIntent.hasExtra("from")) {
                uiHandler.sendEmptyMessageDelayed(12, 500L);
            }
            pendingIntent = null;
        } else {
            pendingOpenCategory = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onLeaveChannel();
    }

    /**
     * Called on pause and when hidden while resumed; the stay event goes out here, and the tab
     * strip's last fully visible position minus one is saved as the preferred index.
     */
    private void onLeaveChannel() {
        SearchServiceLocator.INSTANCE.getTrendingService().cancelRefresh();
        trackStayTime();
        if (categoryTabStrip != null && categoryManager != null) {
            categoryManager.updatePreferredIndex(categoryTabStrip.getLastFullVisibleChildPosition() - 1);
        }
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BzExtendedSource) {
            fragment.onPause();
        }
        // Pending flags are cleared so they cannot suppress the tracking of a later resume.
        categoryJumpPending = false;
        tabSwitchPending = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BzExtendedSource) {
            fragment.onStop();
        }
        // A header-move permission does not survive a stop.
        headerMoveEnabled = false;
    }

    /**
     * Removes the listeners and subscriptions added in onCreate, initCategoryData and
     * initTabStrip.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountDataManager.getInstance().removeListener(this);
        if (categoryManager != null) {
            categoryManager.removeListener(this);
        }
        AppData.getInstance().unregister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        SearchServiceLocator.INSTANCE.getTrendingService().removeListener(this);
        ServiceManager.getServiceOrNull(BundleHandler.class).connect();
    }

    /**
     * Stores the intent like onCreate does; when the fragment is alive it is applied at once,
     * otherwise on the next resume.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        viewUpdateFlag = intent.getBooleanExtra("view_update", false);
        if (!viewUpdateFlag) {
            pendingIntent = intent;
        }
        if (isAlive()) {
            updateIntentCategory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks the coming resume so it skips the day-old jump to the first page.
        resumedFromActivity = true;
        switch (requestCode) {
            case 110:
                break;
            case 9898:
                if (pagerAdapter != null && viewPager != null) {
                    // Results for request code 9898 go to pages within the offscreen limit around
                    // the current page; current 3 with limit 1 reaches pages 2, 3 and 4, and
                    // negative indices are skipped.
                    final int wing = viewPager.getOffscreenPageLimit();
                    for (int i = viewPager.getCurrentItem() - wing;
                        i <= (viewPager.getCurrentItem() + wing); i++) {
                        if (i >= 0) {
                            Fragment fragment = pagerAdapter.findFragment(i);
                            if (fragment != null) {
                                fragment.onActivityResult(requestCode, resultCode, data);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only a successful refresh with a different user id counts as a change; the snapshot is
     * updated so the same change is handled once.
     */
    @Override
    public void onAccountRefresh(boolean bSuccess, int mSource,
        AccountInfo accountInfo) {
        if (bSuccess && loginStateSnapshot != AccountDataManager.getInstance().getUserId()) {
            loginStateSnapshot = AccountDataManager.getInstance().getUserId();
            accountChanged = true;

            Logger.debug("HomeFragment", "onAccountRefresh login status changed");
        }
    }

    /**
     * New categories rebuild search, edit and the list; after a city selection the current
     * DetailPageView is also told the categories loaded.
     */
    @Override
    public void onCategoriesLoaded() {
        updateSearchAndEdit();
        refreshList();
        if (pendingCitySelect) {
            pendingCitySelect = false;
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof DetailPageView) {
                ((DetailPageView) fragment).onCategoriesLoaded();
            }
        }
    }

    @Override
    public void onItemChanged(CategoryItem item) {
        this.pendingCategory = item;
    }

    /**
     * Rebuilds the list from the cache before selecting the tab, so the position refers to the
     * updated list.
     */
    @Override
    public void onTabSwitched(int position) {
        updateCategories(new ArrayList<>(getCategoryMap().values()));
        categoryTabStrip.selectTab(position, true);
    }

    /**
     * After a restore, the pager's child pages are recreated without this fragment's callbacks, so
     * they are attached again here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rebindChildFragments(savedInstanceState);
    }

    /**
     * 同步类目列表的缓存
     */
    public boolean updateCategories(List<CategoryItem> items) {
        if (categoryManager == null) {
            return false;
        }
        // Compared before categoryItems is overwritten; the return value is true only when the
        // list actually changed.
        boolean sameList = CategoryManager.isSameList(items, categoryItems);
        boolean isNullList = items == null;
        this.categoryItems.clear();
        this.categoryItems.addAll(items);
        CategoryItem topTopic = getDefaultCategory();
        // The default category is put at the front whenever the new list lacks it, so the first
        // page always exists.
        if (!this.categoryItems.contains(topTopic) && topTopic != null) {
            if (isNullList) {
                sameList = false;
            }
            this.categoryItems.add(0, topTopic);
        }
        // The adapter is notified only on a real change, which keeps the pages when the same list
        // arrives again.
        if (!sameList) {
            pagerAdapter.notifyDataSetChanged();
        }
        return !sameList;
    }

    /**
     * Returns the current page's category, or null when the pager is missing or its index is out
     * of range.
     */
    public CategoryItem getCurrentCategory() {
        if (viewPager != null) {
            int index = viewPager.getCurrentItem();
            if (index >= 0 && index < categoryItems.size()) {
                return categoryItems.get(index);
            }
        }
        return null;
    }

    /**
     * 重新刷新页面
     */
    private void refreshList() {
        categoryManager.notifyRefreshed();
        if (categoryManager == null) {
            return;
        }
        List<CategoryItem> items = new ArrayList<>(getCategoryMap().values());
        // Until app initialization finishes, only the first 6 categories are shown, plus the
        // stored intent's target; with 10 categories and the 8th as target the list has 7.
        // localItems is a view of items, so the add also inserts into items, and only the view is
        // used after this.
        if (!ServiceManager.getServiceOrNull(InitStateController.class).isFinished()
            && items.size() > 6) {
            List<CategoryItem> localItems = items.subList(0, 6);

            if (pendingIntent != null) {
                String openCategory = pendingIntent.getStringExtra("open_category_name");
                if (!StringUtils.isEmpty(openCategory)) {
                    boolean hasOpenCategory = false;
                    for (CategoryItem item : localItems) {
                        if (StringUtils.equal(item.category, openCategory)) {
                            hasOpenCategory = true;
                            break;
                        }
                    }
                    if (!hasOpenCategory) {
                        for (CategoryItem item : items) {
                            if (StringUtils.equal(item.category, openCategory)) {
                                localItems.add(item);
                                break;
                            }
                        }
                    }
                }
            }
            items = localItems;
        }
        String currentCategoryId = getCurrentCategoryId();
        // If the user stands past the first page and its category was dropped, a toast names it
        // and the pager returns to the first page.
        if (viewPager.getCurrentItem() > 0 && !TextUtils.isEmpty(currentCategoryId)) {
            boolean hasCurrentCategory = false;
            for (CategoryItem item : items) {
                if (currentCategoryId.equals(item.category)) {
                    hasCurrentCategory = true;
                    break;
                }
            }
            if (!hasCurrentCategory) {
                if (getCurrentCategory() != null && isAdded()) {
                    ToastUtils.show(
                        String.format(BaseApplication.getInstance().getResources().getString(R.string.add_channel_toast), getCurrentCategory().name),
                        Toast.LENGTH_SHORT);
                }
                viewPager.setCurrentItem(0);
            }
        }
        CategoryItem defaultCategory = getDefaultCategory();
        final boolean isDifferentCategoryCache = updateCategories(items);
        // On the first change only, with the pager at its start, the pager moves to the default
        // category's index.
        if (isDifferentCategoryCache && defaultCategory != null && viewPager.getCurrentItem() <= 0) {
            int homeIndex = categoryItems.indexOf(defaultCategory);
            if (homeIndex >= 0) {
                if (!initialPositionSet) { // 首次进入
                    viewPager.setCurrentItem(homeIndex);
                    initialPositionSet = true;
                }
            }
        }
        if (categoryTabStrip != null) {
            categoryTabStrip.refresh();
        }
        // Message 17 runs clearExpandState later on the handler, after this refresh completes.
        Message badgeMsg = uiHandler.obtainMessage();
        badgeMsg.what = 17;
        badgeMsg.obj = items;
        uiHandler.sendMessage(badgeMsg);
        needRefreshList = false;
        // A category from onItemChanged takes priority and is selected with code 3, reported as
        // "Navigation".
        if (pendingCategory != null) {
            selectCategory(pendingCategory, 3);
            Logger.debug("ViewPager", "doRefreshList");
            pendingCategory = null;
        } else {
            // When the list shifted by one, the current page is refreshed: items [a, b] with the
            // default d added give [d, a, b]; at page 0 the next item a matches items[0], so a
            // resumed FeedListView refreshes.
            CategoryItem nextItem =
                (viewPager.getCurrentItem() + 1) >= 0 && (viewPager.getCurrentItem() + 1)
                    < categoryItems.size() ? categoryItems
                    .get(viewPager.getCurrentItem() + 1) : null;
            CategoryItem rItem =
                viewPager.getCurrentItem() >= 0 && viewPager.getCurrentItem() < items.size()
                    ? items.get(viewPager.getCurrentItem()) : null;
            if (nextItem != null) {
                if (rItem != null && StringUtils.equal(nextItem.category, rItem.category)) {
                    if (isPageResumed()) {
                        Fragment fragment = pagerAdapter.findFragment(viewPager.getCurrentItem());
                        if (fragment instanceof FeedListView) {
                            ((FeedListView) fragment).refreshFeed();
                        }
                    }
                }
            }
        }
        // A stored intent that could not be applied before may now find its category.
        if (pendingOpenCategory) {
            updateIntentCategory();
        }
    }

    private void onCategoryListUpdate(List<CategoryItem> list) {
        clearExpandState();
    }

    /**
     * A new-content tip is cleared once its category is entered, and its tab is redrawn without
     * it.
     */
    private void clearContentTip() {
        CategoryManager manager = CategoryManager.getInstance(BaseApplication.getInstance());
        CategoryItem categoryItem = manager.getCategoryItem(currentCategory, getCategoryId2());
        if (categoryItem != null && !TextUtils.isEmpty(categoryItem.contentTipNew)) {
            categoryItem.contentTipNew = null;
            categoryTabStrip.refreshTab(categoryItem);
        }
    }

    private void clearExpandState() {
        // True only when userCustomized has an entry for the default key whose value is false; a
        // missing entry counts as false.
        boolean isUserCustomized = categoryManager.userCustomized
            .get(getDefaultCategoryKey()) == null ? false :
            !categoryManager.userCustomized.get(getDefaultCategoryKey()).booleanValue();
        if (isUserCustomized) {
            UserGuideProxy.INSTANCE.setGuideEnabled(false);
        }
        // The guide bubble appears only while the edit icon is visible and the guide is enabled,
        // and only the first time, since the stub is gone after inflation.
        if (editIcon != null && editIcon.getVisibility() == View.VISIBLE && UserGuideProxy.INSTANCE.isGuideEnabled()) {
            if (userGuideStub != null && userGuideStub.getParent() != null) {
                userGuideView = (UserGuideFloatingView) ((ViewGroup) userGuideStub.inflate()).getChildAt(0);
                BubbleEventReporter.INSTANCE.reportFeedDislikeBubbleShow();
                userGuideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userGuideView.dismiss(0);
                        paramHelper.put("with_bubble", 0);
                    }
                });
                ViewUtils.setVisibility(userGuideView, View.GONE);
                // "with_bubble" stays 1 while the bubble is shown and drops to 0 when it is tapped
                // or dismissed.
                paramHelper.put("with_bubble", 1);
                // 跟新文案
                userGuideView.setOption(UserGuideProxy.INSTANCE.getGuideView(UserGuideProxy.INSTANCE.getGuideSubtitle()));
                userGuideView.show();
            }
        }
    }

    /**
     * Applies the intent's enter type, then opens its category, asking CategoryManager to add and
     * reload it when it is not in the list yet.
     */
    private void handleOpenCategoryExtra(Intent intent) {
        String openCategory = intent.getStringExtra("open_category_name");
        int enterTypeFromIntent = intent.getIntExtra("bundle_enter_type_reason", -1);
        if (enterTypeFromIntent > -1) {
            enterType = enterTypeFromIntent;
            syncEnterTypeTrack();
        }
        // For category "222" already on screen no page switch will happen, so the entry is
        // reported now and skipNextTrack stops the resume from reporting it twice.
        if ("222".equals(openCategory) && enterTypeFromIntent > -1) {
            enterType = enterTypeFromIntent;
            syncEnterTypeTrack();
            if ("222".equals(getCurrentCategoryId())) {
                trackCategoryEnter(isTabSelected(), null);
                skipNextTrack = true;
            }
        }
        if (StringUtils.isEmpty(openCategory)) {
            return;
        }
        CategoryManager manager = CategoryManager.getInstance(ArticleApplication.getInstance());
        CategoryItem defaultCategory = manager.getCategoryItem(openCategory, getCategoryId2());
        int index = categoryItems.indexOf(defaultCategory);
        if (index < 0) {
            manager.addCategory(defaultCategory, false);
            manager.reloadCategories();
        }
        // The index is read again after the reload; if the category is still absent the pager
        // stays where it is.
        index = categoryItems.indexOf(defaultCategory);
        if (index >= 0) {
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * Returns the current page's category id, or "0" when the page has no item or an empty id.
     */
    @Override
    public String getCategoryId() {
        String category = getDefaultCategoryId();
        int pageIndex = viewPager.getCurrentItem();
        if (pageIndex >= 0 && pageIndex < categoryItems.size()) {
            CategoryItem item = categoryItems.get(pageIndex);
            if (item != null && !TextUtils.isEmpty(item.category)) {
                category = item.category;
            }
        }
        return category;
    }

    /**
     * Does nothing when the bottom-tab activity shows another tab. The code is stored even when no
     * jump follows; with code 3 the switch reports "Navigation".
     */
    public void selectCategory(CategoryItem item, int pos) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BottomTabMainActivity &&
            ((BottomTabMainActivity) activity).getTabState().getCurrentTab() != getCategoryId2()) {
            return;
        }

        enterType = pos;
        syncEnterTypeTrack();
        if (pagerAdapter == null) {
            return;
        }
        int index = categoryItems.indexOf(item);
        if (index < 0) {
            return;
        }
        if (index == viewPager.getCurrentItem()) {
            return;
        }
        // Marks the jump so the next resume does not report it a second time.
        categoryJumpPending = true;
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void onPageHide() {
        CategoryExpandHelper.openSearchPage(this);
    }

    /**
     * True only when the bottom-tab activity currently shows this fragment and the view is the
     * adapter's current page.
     */
    @Override
    public boolean containsItem(FeedListView view) {
        boolean contains =
            getActivity() instanceof BottomTabMainActivity && ((BottomTabMainActivity) getActivity())
                .getFragment() == this && (pagerAdapter != null && pagerAdapter.isCurrent(
                view));
        return contains;
    }

    @Override
    public void removeItem(FeedListView view) {
        if (view == null) {
            return;
        }
        feedItemCache.add(view);
    }

    /**
     * Dispatches by message code. Codes 13 and 15 also arrive from onSelectedChanged, which uses
     * the select type as the code and the selected flag as arg1.
     */
    @Override
    public void handleMessage(Message msg) {
        if (!isAlive()) {
            return;
        }
        switch (msg.what) {
            case 10: {
                // 仅当页面可见时才会自动刷新
                if (isPageResumed() && pagerAdapter != null && viewPager != null) {
                    // Once started, code 10 posts itself again every 30,000 ms while the page is
                    // resumed; the first message that arrives while it is not resumed ends the
                    // cycle.
                    uiHandler.sendEmptyMessageDelayed(10, 30000L);
                    Fragment visibleFragment = pagerAdapter.findFragment(viewPager
                        .getCurrentItem());
                    if (visibleFragment instanceof DetailPageView) {
                        DetailPageView feedListView = (DetailPageView) visibleFragment;
                        AppData.getInstance()
                            .requestStream(feedListView.getCurrentCategory().getCategory(), true,
                                true, getSourceTabName());
                    }
                }
                break;
            }
            case 12: {
                Fragment fragment = pagerAdapter.findFragment(viewPager.getCurrentItem());
                if (fragment != null) {
                    if (fragment instanceof DetailPageView) {
                        ((DetailPageView) fragment).onPageShown();
                    }
                }
                break;
            }
            case 13: {
                Fragment fragment = pagerAdapter.findFragment(viewPager.getCurrentItem());
                if (fragment == null) {
                    return;
                }
                // arg1 is 1 for selected and 0 otherwise, as packed by onSelectedChanged.
                boolean selected = (msg.arg1 == 1);
                if (fragment instanceof DetailPageView) {
                    ((DetailPageView) fragment).setShowAds(selected);
                } else if (fragment instanceof MainPageFragment) {
                    ((MainPageFragment) fragment).onSelectedChanged(selected, msg.what);
                } else if (fragment instanceof BzExtendedSource) {
                    ((BzExtendedSource) fragment).setDiggVisible(true);
                }
                break;
            }
            case 14: {
                Fragment fragment = pagerAdapter.findFragment(viewPager.getCurrentItem());
                if (fragment != null) {
                    if (fragment instanceof DetailPageView) {
                        ((DetailPageView) fragment).showEmpty();
                    }
                }
                break;
            }
            case 15: {
                boolean selected = (msg.arg1 == 1);
                Fragment fragment = pagerAdapter.findFragment(viewPager.getCurrentItem());
                if (fragment instanceof DetailPageView) {
                    ((DetailPageView) fragment).setShowComments(selected);
                } else if (fragment instanceof BzExtendedSource) {
                    ((BzExtendedSource) fragment).setDiggVisible(true);
                }
                break;
            }
            case 16: {
                Fragment fragment = pagerAdapter.findFragment(viewPager.getCurrentItem());
                if (fragment != null) {
                    if (fragment instanceof DetailPageView) {
                        ((DetailPageView) fragment).hideEmpty();
                    }
                }
                break;
            }
            case 17: {
                onCategoryListUpdate((List) msg.obj);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Closes the editor and expands the app bar, then posts a message whose code is the select
     * type, so the matching handleMessage case runs later on the handler.
     */
    @Override
    public void onSelectedChanged(boolean selected, int selectType) {
        super.onSelectedChanged(selected, selectType);
        dismissCategoryExpand();
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
        Message msg = Message.obtain();
        msg.what = selectType;
        msg.arg1 = selected ? 1 : 0;
        uiHandler.sendMessage(msg);
        refreshOnVisible();
    }

    private void scrollTabStripToStart() {
        if (categoryTabStrip != null) {
            categoryTabStrip.scrollTo(0, 0);
        }
    }

    /**
     * The gender choice selects the default category with code 9, "title_bar_loc_btn", shows the
     * empty state on the current page and reloads categories with this fragment as listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseGenderAction(ChooseGenderEvent event) {
        if (event == null || pagerAdapter == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof BottomTabMainActivity) {
            ((BottomTabMainActivity) activity).getTabState().setTabStatus(0, 2);
        }
        selectCategory(getDefaultCategory(), 9);
        Fragment fragment = pagerAdapter.findFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            if (fragment instanceof DetailPageView) {
                ((DetailPageView) fragment).showEmpty();
            }
        }
        scrollTabStripToStart();
        CategoryManager.getInstance(context).refreshWithListener(this);
    }

    /**
     * A move permission is stored for the next DataReceiveEvent; a refusal resets the tab strip
     * scroll at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserHeaderCanMove(HeaderMoveEvent event) {
        if (categoryTabStrip != null) {
            if (event.canMove) {
                headerMoveEnabled = true;
            } else {
                categoryTabStrip.resetScroll();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceiveEvent(DataReceiveEvent event) {
        if (headerMoveEnabled) {
            headerMoveEnabled = false;
            if (categoryTabStrip != null) {
                categoryTabStrip.resetScroll();
            }
        }
    }

    /**
     * Tips are forwarded only when their tab maps to this fragment's tab id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTip(CategoryRef tipsRefresh) {
        if (tipsRefresh == null) {
            return;
        }
        if (!isAlive()) {
            return;
        }
        if (tipsRefresh.categoryTip != null
            && BottomTabInfoProvider.INSTANCE.getCategoryId(tipsRefresh.categoryTip.tab) == getCategoryId2()) {
            notifyChildFragments(tipsRefresh.categoryTip.tip, tipsRefresh.categoryTip.tabTip,
                tipsRefresh.categoryTip.category);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(ArticleEvent event) {

        DetailPageView detailPageView = getVisibleDetailPage();
        if (detailPageView != null) {
            detailPageView.openArticle(event.article, event.statistic, event.source);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentParamErrorEvent(VideoCommentParamErrorEvent event) {
        DetailPageView page = getVisibleDetailPage();
        if (page != null) {
            page.retry();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareDialogShoworDismiss(VisibleState vs) {
        DetailPageView detailPageView = getVisibleDetailPage();
        if (detailPageView != null) {
            detailPageView.setSelected(vs.visible);
        }
    }

    /**
     * A comment-list close is passed on as a TimedArticle with no article, only the timestamp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListCloseEvent(
        CommentListCloseEvent event) {
        onVideoCommentCloseEvent(new TimedArticle(event.getTimestamp(),
            null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(TimedArticle article) {
        DetailPageView detailPageView = getVisibleDetailPage();
        if (detailPageView != null) {
            detailPageView.updateArticle(article.timestamp, article.article);
        }
    }

    /**
     * Events act only on the visible page: this fragment's activity must be the current one and,
     * in the bottom-tab activity, this fragment must be the one shown.
     */
    private DetailPageView getVisibleDetailPage() {
        if (AppData.getInstance().getCurrentActivity() != getActivity()) {
            return null;
        }
        if (getActivity() instanceof BottomTabMainActivity && ((BottomTabMainActivity) getActivity()).getFragment() != this) {
            return null;
        }
        Fragment fragment = pagerAdapter.findFragment(viewPager.getCurrentItem());
        return fragment != null && fragment instanceof DetailPageView ? (DetailPageView) fragment : null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopTabRedDotEvent(TopTabRedDotEvent event) {
        paramHelper.put("with_tips", 1);
        ViewUtils.showWithVisibility(editBadge, View.VISIBLE);
    }

    /**
     * The default category is the cache item for tab id 0; callers handle a null result.
     */
    protected CategoryItem getDefaultCategory() {
        return categoryManager.categoryCache.getItem(0);
    }

    protected Map<String, CategoryItem> getCategoryMap() {
        return categoryManager.categoryCache.getItems(0);
    }

    /**
     * The host is told the tab id as the result code, with no more data and no search key.
     */
    private void refreshOnVisible() {
        if (host != null) {
            host.notifyResult(getCategoryId2(), false, null);
        }
    }

    /**
     * An empty top tip does nothing; otherwise every child that is a DetailPageView gets both
     * labels.
     */
    public void notifyChildFragments(String topTip, String receivedTip, String categoryString) {
        if (StringUtils.isEmpty(topTip)) {
            // don't notify
            return;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof DetailPageView) {
                    ((DetailPageView) f).bindLabels(topTip, receivedTip);
                }
            }
        }
    }

    /**
     * A BzExtendedSource page makes its digg view visible; any other page shows loading when the
     * flag is true.
     */
    protected void selectTabBar(boolean triggerRefresh) {
        dismissCategoryExpand();
        Fragment target = getCurrentFragment();
        if (target instanceof BzExtendedSource) {
            ((BzExtendedSource) target).setDiggVisible(true);
        } else {
            final FeedListView pageView =
                pagerAdapter != null ? pagerAdapter.getCurrentFragment() : null;
            if (pageView != null) {
                pageView.setLoading(triggerRefresh);
            }
        }
    }

    /**
     * Only a different code is written, so paramHelper keeps the same "enter_type" for repeats.
     */
    public void setEnterType(int enterType) {
        if (this.enterType != enterType) {
            this.enterType = enterType;
            syncEnterTypeTrack();
        }
    }

    /**
     * Reports entry into a sub-category with "Click" and starts the sub-category timer; the
     * sub-category name is used as both source and view channel.
     */
    @Override
    public void onCategoryEntered(CategoryItem item, int position) {
        subCategoryName = item.getCategory();
        subCategoryStartTime = System.currentTimeMillis();
        CategoryManager manager = CategoryManager.getInstance(BaseApplication.getInstance());
        CategoryItem categoryItem = manager.getCategoryItem(currentCategory, getCategoryId2());
        AppEvents.StreamEnterEvent event = new AppEvents.StreamEnterEvent();

        AppEvents.SourceParams s = new AppEvents.SourceParams();
        AppEvents.ViewParams k = new AppEvents.ViewParams();
        k.mView = "Channel";
        s.mSource = "Channel";
        s.mSourceTab = k.mViewTab = getSourceTabName();
        s.mSourceChannel = k.mViewChannel = subCategoryName;

        if (categoryItem != null) {
            s.mSourceChannelParameter = k.mViewChannelParameter = categoryItem.category_parameter;
        }
        event.combineEvent(s, k);
        event.mEnterBy = "Click";
        paramHelper.put("category_name", subCategoryName);
        if (categoryItem != null) {
            event.mChannelName = item.getName();
            for (int i = 0; i < categoryItems.size(); i++) {
                if (categoryItems.get(i) != null && TextUtils.equals(
                    categoryItems.get(i).getCategory(), categoryItem.getCategory())) {
                    paramHelper.put("with_tips", categoryTabStrip.isTipShown(i) ? 1 : 0);
                    break;
                }
            }
        }
        event.mWithTips = paramHelper.getInt("with_tips", 0);
        event.isSubCategory = 1;
        StatisticSender.sendEvent(BaseApplication.getInstance(), event);
        StatisticSender.sendEvent(BaseApplication.getInstance(), event.toV3(paramHelper));
    }

    /**
     * Reports the stay in the sub-category; the time is computed only when the parent category
     * resolves, as in start 5,000 ms and now 12,500 ms giving 7.5 s. The timer is reset either
     * way.
     */
    @Override
    public void onCategoryLeft(CategoryItem item, int position) {
        AppEvents.StreamStayEvent event = new AppEvents.StreamStayEvent();
        CategoryManager manager = CategoryManager.getInstance(BaseApplication.getInstance());
        CategoryItem categoryItem = manager.getCategoryItem(currentCategory, getCategoryId2());

        AppEvents.SourceParams s = new AppEvents.SourceParams();
        AppEvents.ViewParams k = new AppEvents.ViewParams();
        k.mView = "Channel";
        s.mSource = "Channel";
        s.mSourceTab = k.mViewTab = getSourceTabName();
        s.mSourceChannel = k.mViewChannel = subCategoryName;
        if (categoryItem != null) {
            s.mSourceChannelParameter = k.mViewChannelParameter = categoryItem.category_parameter;
        }
        event.combineEvent(s, k);
        event.mEnterBy = "Click";
        paramHelper.put("category_name", item.getCategory());
        if (categoryItem != null) {
            long currentTime = System.currentTimeMillis() - subCategoryStartTime;
            if (currentTime < 0) {
                currentTime = 0;
            }
            event.mStayTime = (double) currentTime / 1000;//细tab曝光停留时间
            for (int i = 0; i < categoryItems.size(); i++) {
                if (categoryItems.get(i) != null && TextUtils.equals(
                    categoryItems.get(i).getCategory(), categoryItem.getCategory())) {
                    paramHelper.put("with_tips", categoryTabStrip.isTipShown(i) ? 1 : 0);
                    break;
                }
            }
        }
        event.mWithTips = paramHelper.getInt("with_tips", 0);
        event.isSubCategory = 1;
        StatisticSender.sendEvent(BaseApplication.getInstance(), event);
        StatisticSender.sendEvent(BaseApplication.getInstance(), event.toV3(paramHelper));
        subCategoryStartTime = 0L;
    }

    protected List<CategoryItem> getCategoryItems() {
        return categoryItems;
    }

    @Override
    public Fragment getCurrentFragment() {
        return pagerAdapter != null && viewPager != null ?
            pagerAdapter.findFragment(viewPager.getCurrentItem()) : null;
    }

    /**
     * Hiding counts as leaving the channel and pauses the player; showing resumes tracking and
     * reattaches the player. The current page is told of the change in both cases.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (isPageResumed()) {
                onLeaveChannel();
            }
            PlayerProvider provider = ServiceManager
                .getServiceOrNull(PlayerProvider.class);
            provider.createPlayer().pause();
        } else {
            if (isPageResumed()) {
                refreshCurrentFeed();
            }
            PlayerProvider provider = ServiceManager
                .getServiceOrNull(PlayerProvider.class);
            provider.createPlayer().attach(getActivity());
            if (categoryTabStrip != null) {
                categoryTabStrip.refresh();
            }
        }
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof DetailPageView) {
            DetailPageView detailPageView = (DetailPageView) currentFragment;
            detailPageView.setDarkMode(hidden);
        } else if (currentFragment instanceof MainPageFragment) {
            currentFragment.onHiddenChanged(hidden);
        }
    }

    /**
     * Called by AppData refreshes; the search and edit layout is rebuilt only when a region was
     * recorded before and a different, non-empty region appears.
     */
    @Override
    public void flush() {
        String region = AppData.getInstance().getRegion();
        if (lastRegion != null && !TextUtils.isEmpty(region) && !region.equals(lastRegion)) {
            updateSearchAndEdit();
        }
    }

    public void animateTabHeight(int height) {
        // A value below 0 or above the category count resets the code to 0; with 5 categories, 6
        // resets it and 5 does not.
        if (height < 0 || height > categoryItems.size()) {
            enterType = 0;
            syncEnterTypeTrack();
        }
    }

    /**
     * Codes 0 and any unlisted value write nothing, so paramHelper keeps the previous
     * "enter_type".
     */
    void syncEnterTypeTrack() {
        if (paramHelper == null) {
            return;
        }
        switch (enterType) {
            case 2:
                paramHelper.put("enter_type", "click");
                break;
            case 1:
                paramHelper.put("enter_type", "swipe");
                break;
            case 3:
                paramHelper.put("enter_type", "navigation");
                break;
            case 4:
                paramHelper.put("enter_type", "launch");
                break;
            case 6:
                paramHelper.put("enter_type", "select_tab");
                break;
            case 7:
                paramHelper.put("enter_type", "back_key_pressed");
                break;
            case 8:
                paramHelper.put("enter_type", "account_changed");
                break;
            case 5:
                paramHelper.put("enter_type", "resume");
                break;
            case 9:
                paramHelper.put("enter_type", "title_bar_loc_btn");
                break;
            case 10:
                paramHelper.put("enter_type", "read_more_btn");
                break;
            case 11:
                paramHelper.put("enter_type", "user_guide");
                break;
            default:
                break;
        }
    }

    //选择城市的时候刷新本地tab和本地news
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCitySelectEvent(CategoryItemHolder holder) {
        // The selected city's category is inserted into this tab and a refresh is forced;
        // pendingCitySelect lets onCategoriesLoaded tell the current page afterwards.
        categoryManager.resetRefreshTime();
        categoryManager.insertCategory(getCategoryId2(), holder.categoryItem);
        categoryManager.requestRefresh(true, getCategoryId2());
        pendingCitySelect = true;
    }

    private void rebindChildFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment f : fragments) {
                    if (f != null && f instanceof DetailPageView) {
                        DetailPageView page = (DetailPageView) f;
                        page.setPageOptions((FeedCategoryCallback) this);
                        page.setFeedCallback(new ChannelProvider() {
                            @Override
                            public String getSourceTabName() {
                                return HomeFragment.this.getSourceTabName();
                            }

                            @Override
                            public int getCategoryId() {
                                return HomeFragment.this.getCategoryId2();
                            }
                        });
                    }
                }
            }
        }
    }

    public boolean isEditEnabled() {
        return editIcon.isEnabled();
    }

    /**
     * The editor is toggled closed only when its fragment is added, visible and expanded; an
     * IllegalStateException from the fragment manager is logged instead of thrown.
     */
    public void dismissCategoryExpand() {
        try {
            if (!isAdded()) {
                return;
            }
            CategoryFragment categoryFragment = (CategoryFragment) getChildFragmentManager().findFragmentByTag(
                "category_expand_container_fragment");
            if (categoryFragment != null && categoryFragment.isAdded() && !categoryFragment.isHidden() && categoryFragment.isExpanded()) {
                CategoryExpandHelper.toggleCategoryExpand(this, getCurrentCategory(), paramHelper);
            }
        } catch (IllegalStateException e) {
            ErrorReporter.logError(e);
        }
    }

    /**
     * 返回true为消耗返回事件
     */
    public boolean handleBackPressed() {
        // While the editor is open, Back closes it; an empty feed page also consumes Back, and a
        // DiggStateHandler page consumes it only while animating.
        if (editIcon != null && editIcon.isSelected()) {
            dismissCategoryExpand();
            return true;
        }

        Fragment current = getCurrentFragment();
        if (current instanceof FeedListView) {
            FeedListView listView = (FeedListView) current;
            if (listView.isShowingEmpty()) {
                return true;
            }
        }

        if (current instanceof DiggStateHandler) {
            return ((DiggStateHandler) current).isAnimating();
        }

        return false;
    }

    /**
     * Shows the trending hot word in the search input and reports it, when the word and views
     * exist.
     */
    @Override
    public void refreshSearchHint() {
        SearchEntity.SearchTrending.HotWord hotWord = SearchServiceLocator.INSTANCE
            .getTrendingService().getHotWord();
        if (hotWord != null && searchBar != null && searchBar.searchTipInput != null) {
            SearchServiceLocator.INSTANCE.getSearchEntry().reportHotWord(hotWord);
            searchBar.searchTipInput.setText(hotWord.query);
        }
    }

    /**
     * Animates the search bar over 200 ms from its current layout height to the target, applying
     * the height on each frame.
     */
    public void animateSearchHeight(int height) {
        final ViewGroup.LayoutParams layoutParams = searchBar.getLayoutParams();
        ValueAnimator va = ValueAnimator.ofInt(layoutParams.height, height);
        int mDuration = 200; //动画时长
        va.setDuration(mDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (Integer) animation.getAnimatedValue();
                searchBar.setLayoutParams(layoutParams);
            }
        });

        va.start();
    }

    // 展示定位服务关闭提示
    @Override
    public void onLocationDisabled() {
        // The dialog offers to open the location settings through locationHelper, created when the
        // permission was granted.
        guideDialogHelper.showSettingsDialog(new DialogCallback() {
            @Override
            public void onNegativeClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(DialogInterface dialog) {
                locationHelper.openLocationSettings();
            }

            @Override
            public void onCancel(DialogInterface dialog) {
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
            }

            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
    }

    @Override
    public void onUserLocationReceived(UserLocation userLocation) {
        guideDialogHelper.showUserLocation(userLocation);
    }

    /**
     * The location is saved in AppData; on the home category it is resolved into a user location,
     * otherwise the current feed page stops its loading state.
     */
    @Override
    public void onLocationReceived(Location location) {
        // 保存用户位置
        AppData.getInstance().lastLocation = location;
        CategoryItem currentItem = categoryItems.get(viewPager.getCurrentItem());
        if (isHomeCategory(currentItem)) {
            locationHelper.fetchUserLocation(location);
        } else {
            pagerAdapter.getCurrentFragment().setLoading(false);
        }
    }

    @Override
    public void onProviderDisabled() {
        guideDialogHelper.showProviderDialog(new DialogCallback() {
            @Override
            public void onNegativeClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(DialogInterface dialog) {
                locationHelper.openLocationSettings();
            }

            @Override
            public void onCancel(DialogInterface dialog) {
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
            }

            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
    }

    /**
     * A failed fix only shows a short toast.
     */
    @Override
    public void onLocationFailed() {
        ToastUtils.show(R.string.gps_blurry_hint, Toast.LENGTH_SHORT);
    }

    @Override
    public void onGpsEnabled() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * The first call only clears the flag; later calls close a shown bubble and set "with_bubble"
     * to 0.
     */
    public void dismissUserGuide() {
        UserGuideFloatingView guideView = userGuideView;
        if (guideView != null && !bubbleDismissed) {
            guideView.dismiss(0);
            paramHelper.put("with_bubble", 0);
        }
        bubbleDismissed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatLayerStatusChangeEvent(Quality quality) {
        // Level 1 clears both "with_bubble" and "with_tips"; other levels change nothing.
        switch (quality.getLevel()) {
            case 1:
                paramHelper.put("with_bubble", 0);
                paramHelper.put("with_tips", 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGpsDisabledPrompt() {

    }

    @Override
    public void onPermissionRejected() {
    }
}
