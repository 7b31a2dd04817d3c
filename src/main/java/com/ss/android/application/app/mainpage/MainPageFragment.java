/*
 * Shows one of two child screens in a single container: a feed of articles from followed sources,
 * or a list of source categories to follow. refreshContent chooses between them from the subscribe
 * manager's loaded state and subscribed count. showArticleList and showSubscribeCategoryList do
 * the swap, retitle the header and record the result in currentPage. Lifecycle callbacks and
 * EventBus events trigger the refreshes, and many feed calls are forwarded to the child found
 * under "tag_article_list". Stay and stream-enter statistics are timed from stayStartTime while
 * the feed is shown, and pageType from the arguments sets the header layout, category id and
 * source-tab name.
 */
package com.ss.android.application.app.mainpage;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.i18n.business.detail.service.DetailServiceProxy;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.mainpage.service.MainPageTab;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.router.Router;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.event.AppLogConfigUpdateEvent;
import com.ss.android.application.app.event.TextHolder;
import com.ss.android.application.app.core.ChannelHost;
import com.ss.android.application.app.football.ForumTypeHelper;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.feed.ChannelProvider;
import com.ss.android.application.article.feed.FeedListView;
import com.ss.android.application.article.opinion.sug.helper.TopicEventHelper;
import com.ss.android.application.article.subscribe.SubscribeActivities;
import com.ss.android.application.article.subscribe.SubscribeItemListener;
import com.ss.android.application.article.subscribe.SubscribeListener;
import com.ss.android.application.subscribe.SubscribeEvent;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.application.subscribe.model.SubscribeForum;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.page.ArticleAbsActivity;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.topbuzz.feature.contract.SubscribableFragment;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.utils.ImageTintHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public class MainPageFragment extends BaseMainPage implements MainPageTab, CategoryManager.CategoryListener, ArticleDetailHost, FeedListView, SubscribeItemListener {
    private View rootView;
    private CategoryManager categoryManager;
    private TextView titleView;
    private ImageView topRightButton;
    /**
     * Set by a type-0 SubscribeEvent and used up once by showArticleList, which then clears the
     * existing feed's data and, if the category list was showing, refreshes the feed.
     */
    private boolean pendingSubscribeRefresh;
    private CategoryItem category;
    private VectorDrawableCompat menuIcon;
    private Drawable searchIcon;
    /**
     * 0 until a child has been shown, then 1 for the article feed and 2 for the category list; it
     * is saved and restored under "current_page", so a recreated fragment remembers which child it
     * had.
     */
    int currentPage = 0;
    /**
     * True when the arguments' position is "category_list"; it makes the first refreshContent show
     * the category list even when sources are followed, and is cleared after that.
     */
    private boolean fromCategoryList;
    /**
     * Set by refreshFeed and cleared by clearFeed; showSubscribeCategoryList reads it to decide
     * whether to pause the player.
     */
    private boolean homeFeedVisible;
    private ChannelHost channelHost;
    private AppEvents.SourceParam sourceEvent;
    /**
     * 2 adds a back button and centers the title, 3 hides the top bar and suppresses feed
     * statistics; any other value, including 0 when there are no arguments, is treated like 1 by
     * getCategoryId2 and getSourceTab.
     */
    private int pageType;
    /**
     * Start of the current feed visit in milliseconds; 0 means no visit is being timed, so
     * sendStayEvent sends nothing.
     */
    private long stayStartTime;
    /**
     * Last enter reason; onResume uses whether it is empty to tell the first show apart from a
     * later resume.
     */
    private String enterBy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the page index is restored here; the child fragment itself comes back through
            // the child fragment manager.
            currentPage = savedInstanceState.getInt("current_page");
        }
        // Every event built from paramHelper carries this category name, the same value
        // getEventParams uses as the channel and showArticleList uses as the fallback bundle
        // category.
        this.paramHelper.put("category_name", "72");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.bottom_tab_follow_fragment, container, false);
        this.titleView = (TextView) rootView.findViewById(R.id.source_title);
        this.topRightButton = (ImageView) rootView.findViewById(R.id.top_right_btn);
        // The 350 ms debounce keeps a double tap from firing the action twice.
        this.topRightButton.setOnClickListener(new DebouncedClickListener(350L) {
            @Override
            public void onDebouncedClick(View v) {
                // On the category list the button only notifies the list fragment through
                // onChanged; on the feed, or before any child is shown, it logs an entrance event
                // and opens the category list activity.
                if (currentPage == 2) {
                    // getChildFragmentManager throws when the fragment is not attached, so the
                    // host is checked first.
                    Fragment fragment = getHost() == null ?
                            null : getChildFragmentManager().findFragmentByTag("tag_subscribe_category_list");
                    if (fragment != null) {
                        ((SubscribeListener) fragment).onChanged();
                    }
                } else {
                    AppEvents.SubscribePageEnterEvent event = new AppEvents.SubscribePageEnterEvent();
                    event.mView = "More Source Entrance";
                    MainPageFragment.this.sendEvent(event);
                    Intent intent = new Intent(MainPageFragment.this.getContext(),
                            SubscribeActivities.categoryListActivity);
                    MainPageFragment.this.startActivity(intent);
                }
            }
        });

        // get page type
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This reads the page type from the arguments bundle under the same "current_page" key
            // that onSaveInstanceState uses for the page index; the two bundles are separate, so
            // the values never mix.
            this.pageType = bundle.getInt("current_page", 1);
        }

        // A null bundle or a missing position gives false; the match ignores case.
        fromCategoryList = bundle != null && "category_list".equalsIgnoreCase(bundle.getString("position"));

        // Must run after rootView, titleView and pageType are set, since it reads all three.
        setupHeader();

        // When the view is created again while the fragment lives on, this check stops a second
        // registration, which EventBus would reject with an exception; the subscription lasts
        // until onDestroy, so handlers check isAlive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("current_page", currentPage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // updateList and showArticleList dereference categoryManager, so they depend on this
        // having run first.
        categoryManager = CategoryManager.getInstance(getContext());
        categoryManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Three cases: once loaded, record the enter reason and choose a child; if not loaded and
        // not refreshing, start a load for a logged-in user or go straight to the category list;
        // while a refresh is running, do nothing.
        if (ServiceManager.getService(SubscribeService.class).getManager().isLoaded()) {
            // On the first resume enterBy is empty, so "Select Tab" is recorded; setEnterBy then
            // stores a value, so later resumes record "Resume".
            if (!TextUtils.isEmpty(enterBy)) {
                this.setEnterBy("Resume");
            } else {
                this.setEnterBy("Select Tab");
            }
            refreshContent(true);
        } else if (!ServiceManager.getService(SubscribeService.class).getManager().isRefreshing()) {
            // With no user id no subscription load is started and the category list is shown at
            // once.
            if (!StringUtils.isEmpty(ServiceManager.getService(AppStateManager.class).getUserId())) {
                ServiceManager.getService(SubscribeService.class).getManager().refresh(true);
            } else {
                showSubscribeCategoryList();
            }
        }
    }

    private void setEnterBy(String _enterBy) {
        enterBy = _enterBy;
        if (paramHelper != null) {
            // When the reason has no mapped name, the earlier enter_type in paramHelper is left as
            // it was.
            String name = EventUtils.EnterCategoryEvent.getEnterTypeName(_enterBy);
            if (!TextUtils.isEmpty(name)) {
                paramHelper.put("enter_type", name);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes any feed visit being timed and sends its stay event.
        sendStayEvent();
    }

    private void refreshContent(boolean refreshTop) {
        // Callers on the visibility path (onResume, onHiddenChanged) pass true, so a hidden
        // fragment does not swap children behind another tab; event handlers and onAttachedToTab
        // pass false and update even while hidden.
        if (refreshTop) {
            if (isHidden()) {
                return;
            }
        }
        // Until subscriptions are loaded neither child is shown.
        if (ServiceManager.getService(SubscribeService.class).getManager().isLoaded() == false) {
            return;
        }
        // Example: 3 followed sources and fromCategoryList false shows the feed; 0 sources, or a
        // launch from the category list, shows the list and clears the flag, so a later call with
        // sources shows the feed.
        if (ServiceManager.getService(SubscribeService.class).getManager().getSubscribedCount() > 0 && !fromCategoryList) {
            showArticleList();
        } else {
            showSubscribeCategoryList();
            fromCategoryList = false;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onSelectedChanged(final boolean visible, final int position) {
        super.onSelectedChanged(visible, position);

        SubscribableFragment fragment;
        // On the feed page, tab visibility is passed to the feed child; on any other page a
        // subscription load is started if one is neither done nor running, so a child can be
        // chosen later.
        if (currentPage == 1) {
            Fragment f = getHost() == null ?
                    null : getChildFragmentManager().findFragmentByTag("tag_article_list");
            fragment = f == null ? null : (SubscribableFragment) f;
            if (fragment != null) {
                fragment.setTabVisible(visible);
            }
        } else {
            if (!ServiceManager.getService(SubscribeService.class).getManager().isRefreshing() && ServiceManager.getService(SubscribeService.class).getManager().isLoaded() == false) {
                ServiceManager.getService(SubscribeService.class).getManager().refresh(true);
            }
        }

        // Reports this tab's category id to the host after every selection change.
        notifyHost();
    }

    /**
     * The bottom tab router hands the tab back to it (the category list inside the tab closed): it shows the followed
     * articles, or the category list while nothing is followed.
     */
    public void onAttachedToTab() {
        refreshContent(false);
    }

    public void setChannelHost(ChannelHost host) {
        channelHost = host;
    }

    private void notifyHost() {
        // host is an inherited field and may be null, in which case nothing is reported.
        if (host != null) {
            host.notifyResult(getCategoryId2(), false, null);
        }
    }

    private void setupHeader() {
        // pageType 2 centers the title and shows a back button that closes the activity; pageType
        // 3 hides the whole top bar, so later header updates are not seen.
        if (pageType == 2) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView
                    .getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleView.setLayoutParams(params);

            View backView = rootView.findViewById(R.id.follow_fragment_back);
            ViewUtils.setVisibility(backView, View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    // The isFinishing check avoids calling finish on an activity that is already
                    // closing.
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
        } else if (pageType == 3) {
            View topBar = rootView.findViewById(R.id.source_top_bar);
            ViewUtils.setVisibility(topBar, View.GONE);
        }
    }

    private void updateTitleBar(String title, Drawable topRightIcon) {
        if (titleView != null) {
            // An empty title keeps the previous text.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }

        // A null icon hides the top-right button entirely instead of leaving an empty button.
        if (topRightIcon != null) {
            topRightButton.setVisibility(View.VISIBLE);
            topRightButton.setImageDrawable(topRightIcon);
        } else {
            topRightButton.setVisibility(View.GONE);
        }
    }

    private void showSubscribeCategoryList() {
        if (getHost() == null) {
            return;
        }
        boolean shouldMute = false;
        // The player is paused only when the home feed is visible and this fragment is the current
        // child of a parent HomeFragment.
        if (homeFeedVisible) {
            Fragment fragment = getParentFragment();
            if (fragment != null && fragment instanceof HomeFragment) {
                shouldMute = ((HomeFragment) fragment).isCurrentChild(this);
            }
        }

        if (shouldMute) {
            ServiceManager.getService(PlayerProvider.class).createPlayer().pause();
        }

        // The "none" search bar style leaves the list page without a top-right button.
        final boolean invisible = "none".equals(AppData.getInstance().getSearchBarStyle());

        // The search icon is loaded once and cached for later calls.
        if (!invisible && searchIcon == null) {
            searchIcon = ImageTintHelper.instance.getDrawable(getContext(), R.drawable.vector_titlebar_search);
        }

        // pageType 2 uses the follow title; every other page type uses the category list title.
        String title = getResources().getString(pageType == 2 ? R.string.subscribe_follow
                : R.string.subscribe_category_list_title);
        updateTitleBar(title, invisible ? null : searchIcon);

        FragmentTransaction transation = getChildFragmentManager().beginTransaction();

        // An existing list fragment found by tag is reused, otherwise the subscribe service
        // creates one; replacing under the same tag keeps a single list instance in the container.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("tag_subscribe_category_list");

        SubscribeListener subscribeCategoryListFragment = fragment == null ? null : (SubscribeListener) fragment;
        if (subscribeCategoryListFragment == null) {
            subscribeCategoryListFragment = (SubscribeListener) ServiceManager.getService(SubscribeService.class).createCategoryListFragment();
        }

        transation.replace(R.id.follow_fragment_container, (Fragment) subscribeCategoryListFragment,
                "tag_subscribe_category_list");

        transation.commit();
        // Runs the commit at once, so later findFragmentByTag lookups, such as in
        // getCurrentFragment or the top-right button, find the new child.
        getChildFragmentManager().executePendingTransactions();

        currentPage = 2;
    }

    public void showArticleList() {
        if (getHost() == null) {
            return;
        }
        // Each showing of the feed restarts stay timing; sendStayEvent measures from here.
        stayStartTime = System.currentTimeMillis();

        Resources res = getResources();
        // pageType 3 has no visible top bar, so its header is not updated.
        if (pageType != 3) {
            if (menuIcon == null) {
                menuIcon = VectorDrawableCompat.create(res, R.drawable.vector_titlebar_menu_dar, null);
            }

            String title = res.getString(R.string.subscribe_following);
            // When hideExploreFollowEntry is true the icon is null and the menu button is hidden.
            updateTitleBar(title, DisplaySettings.getInstance().hideExploreFollowEntry.getValue() ? null : menuIcon);
        }
        boolean hasNewSubscribe = ServiceManager.getService(SubscribeService.class).getManager().hasLegacySubscriptions();
        // True when legacy subscriptions exist or a type-0 SubscribeEvent has arrived since the
        // feed was last shown; an existing feed is then cleared so it loads again.
        boolean hasSubscribeSet = hasNewSubscribe || pendingSubscribeRefresh;

        Fragment fragment = getChildFragmentManager().findFragmentByTag("tag_article_list");
        SubscribableFragment articleListFragment = fragment == null ? null : (SubscribableFragment) fragment;
        if (hasSubscribeSet && articleListFragment != null) {
            articleListFragment.clearData();
        }
        if (pendingSubscribeRefresh) {
            pendingSubscribeRefresh = false;
        }

        FragmentTransaction transation = getChildFragmentManager().beginTransaction();

        // Example: with currentPage 2 and hasSubscribeSet true, the existing feed comes back
        // animated and refreshed; with currentPage 1 it is replaced by itself with no animation or
        // refresh.
        if (articleListFragment != null) {
            if (currentPage == 2 && hasSubscribeSet) {
                transation.setCustomAnimations(ArticleAbsActivity.ENTER_ANIM,
                        ArticleAbsActivity.EXIT_ANIM);
                articleListFragment.refresh();
            }
        } else {
            // A new feed gets its arguments, listeners and channel host only here; on later calls
            // the reused instance keeps them.
            articleListFragment = ServiceDelegate.INSTANCE.createFollowFeedFragment();
            Bundle bundle = new Bundle();
            CategoryItem category = MainPageFragment.this.category;
            // Falls back to the category cached under id 2 when setCategory was never called; if
            // neither exists the bundle has no "category" and the feed gets no category.
            if (category == null) {
                category = categoryManager.categoryCache.getCategory(2);
            }
            if (category != null) {
                // An empty category string falls back to "72".
                bundle.putString("category", TextUtils.isEmpty(category.category) ?
                        "72" : category.category);
                articleListFragment.setCategory(category);
            }
            bundle.putBoolean("use_info_structure", false);
            bundle.putBoolean("do_not_use_memory_cache", true);
            // The helper is built from paramHelper, so the enter_from and comment_click_by keys go
            // into the feed's bundle as well.
            EventParamHelper helper = new EventParamHelper(paramHelper, MainPageFragment.class.getName());
            helper.put("enter_from", "click_category");
            helper.put("comment_click_by", "click_other");
            helper.toBundle(bundle);
            articleListFragment.setArguments(bundle);
            if (channelHost != null) {
                articleListFragment.setChannelHost(channelHost);
            }
            // The feed reports subscribe item clicks back here, to onAddClick, onSourceClick and
            // onHashtagClick.
            articleListFragment.setSubscribeItemListener((SubscribeItemListener) this);
            articleListFragment.setChannelProvider(new ChannelProvider() {
                @Override
                public String getSourceTabName() {
                    return MainPageFragment.this.getSourceTab();
                }

                @Override
                public int getCategoryId() {
                    return getCategoryId2();
                }
            });
            // The animation is used only when the feed replaces the category list.
            if (currentPage == 2) {
                transation.setCustomAnimations(ArticleAbsActivity.ENTER_ANIM,
                        ArticleAbsActivity.EXIT_ANIM);
            }
        }
        transation.replace(R.id.follow_fragment_container, articleListFragment.asFragment(), "tag_article_list");
        transation.commit();

        getChildFragmentManager().executePendingTransactions();

        // After the swap, legacy subscriptions force a feed refresh except on pageType 3; they and
        // the pending sources are then cleared so the next call does not refresh again.
        if (hasNewSubscribe && (pageType != 3)) {
            articleListFragment.setForceRefresh(true);
            articleListFragment.refresh();
        }
        ServiceManager.getService(SubscribeService.class).getManager().clearLegacySubscriptions();
        ServiceManager.getService(SubscribeService.class).getManager().setPendingSources(null);
        notifyHost();

        // Set before sendStreamEnterEvent, which sends only when currentPage is 1.
        currentPage = 1;
        sendStreamEnterEvent();
    }

    @Override
    public void onAddClick() {
        Intent intent = new Intent(getContext(),
                SubscribeActivities.sourceListActivity);

        intent.putExtra("category_name", "");
        intent.putExtra("category_id", -1);
        this.startActivity(intent);
    }

    @Override
    public void onSourceClick(final SubscribeSource source) {
        // Opening the profile waits for the asynchronous event params and is observed on the main
        // thread; errors are ignored, so no profile opens then, while the click event below is
        // sent right away.
        getEventParams(false).getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // With an empty profile URL or no context, an impression with zero ids is reported
                // and the profile opens through the profile click tracker; otherwise an
                // enter-homepage event is logged and the profile URL opens through the detail
                // service.
                if (StringUtils.isEmpty(source.getProfileUrl()) || getContext() == null) {
                    // log_extra_v1 is stored in paramHelper before reportImpression and
                    // openProfile receive paramHelper.
                    paramHelper.put("log_extra_v1", MineServiceHolder.INSTANCE.getImpressionHelper().getImpressionKey(null, "0", 0L, 0L, null));
                    MineServiceHolder.INSTANCE.getImpressionHelper().reportImpression(paramHelper, null, "0", 0L, 0L, null);
                    MineServiceHolder.INSTANCE.getProfileClickTracker().openProfile(getContext(), source.getSourceId(), source.getIconUrl(), source.getSourceName(), "subscribe_tab_title_list", "subscribe_page", paramHelper);
                } else {
                    logSourceClick(source);
                    DetailServiceProxy.INSTANCE.openProfile(getContext(), paramHelper, source.getProfileUrl(), 0L, source.getSourceId(), "abema_profile", null);
                }
            }
        });

        AppEvents.SubscribeSourceClickEvent event = new AppEvents.SubscribeSourceClickEvent();
        event.mSubscribeSourceId = String.valueOf(source.getSourceId());
        this.sendEvent(event);
    }

    @Override
    public void onHashtagClick(SubscribeForum subscribeForum) {
        // The topic keys go into a helper built from paramHelper and labelled by this string, then
        // into the route extras.
        EventParamHelper helper = new EventParamHelper(this.paramHelper, "AbsSubscribeSourceListFragment.class");
        helper.put("topic_id", subscribeForum.getId());
        helper.put("topic_click_by", "subscribe_tab_title_list");
        helper.put("topic_class", 1);
        helper.put("topic_name", subscribeForum.getName());
        TopicEventHelper.logTopicClick(helper);
        // The route takes its parameters as strings, so the id and forum type are converted.
        Router.buildRoute(AppContext.application, "//topbuzz/hashtag_detail")
                .withParam("forum_id", String.valueOf(subscribeForum.getId()))
                .withParam("forum_type", String.valueOf(ForumTypeHelper.getForumType(subscribeForum))).withExtras(helper.toBundle(null)).open();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateList(final TextHolder obj) {
        // Null events and empty text are ignored.
        if (obj == null || StringUtils.isEmpty(obj.text)) {
            return;
        }

        // The EventBus subscription outlives the view, so events that arrive after the fragment is
        // no longer alive are dropped.
        if (!isAlive()) {
            return;
        }

        CategoryItem item = categoryManager.categoryCache.getCategory(2);
        // Content is refreshed only when the text names the category cached under id 2.
        if (item != null && item.category.equals(obj.text)) {
            refreshContent(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubsribeManagerLocalInited(SubscribeEvent event) {
        // Only type 0 is handled; the flag makes the next showArticleList clear and refresh the
        // feed.
        if (event != null && event.type == 0) {
            if (!isAlive()) {
                return;
            }
            pendingSubscribeRefresh = true;
            refreshContent(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppLogConfigUpdate(final AppLogConfigUpdateEvent obj) {
        if (obj == null) {
            return;
        }

        if (!isAlive()) {
            return;
        }

        // A log config update starts a subscription load when none has finished yet.
        if (!ServiceManager.getService(SubscribeService.class).getManager().isLoaded()) {
            ServiceManager.getService(SubscribeService.class).getManager().refresh(true);
        }
    }

    @Override
    public void onTabSwitched(int position) {

    }

    @Override
    public void onCategoriesLoaded() {
        // Loaded categories likewise start a subscription load when one has not finished.
        if (!ServiceManager.getService(SubscribeService.class).getManager().isLoaded()) {
            ServiceManager.getService(SubscribeService.class).getManager().refresh(true);
        }
    }

    @Override
    public void onCategoriesRefreshed() {

    }

    @Override
    public void onItemChanged(CategoryItem item) {

    }

    @Override
    public int getCategoryId2() {
        // Example: pageType 2 gives 3, pageType 3 gives 0, and pageType 0 (no arguments) gives 2;
        // notifyHost and the feed's ChannelProvider both use it.
        switch (pageType) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 0;
            default:
                return 2;
        }
    }

    @Override
    public void refreshData() {

    }

    String getSourceTab() {
        String tab = "Subscribe";
        // pageType 3 gives "General"; every other value gives "Subscribe".
        switch (this.pageType) {
            case 1:
                tab = "Subscribe";
                break;
            case 2:
                tab = "Subscribe";
                break;
            case 3:
                tab = "General";
                break;
            default:
                break;
        }
        return tab;
    }

    @Override
    public StatisticParams getSourceParam() {
        // Built once and cached, so the tab reflects pageType at the time of the first call.
        if (this.sourceEvent == null) {
            AppEvents.SourceParam event = new AppEvents.SourceParam();
            event.mSourceTab = getSourceTab();
            sourceEvent = event;
        }
        return sourceEvent;
    }

    @Override
    public StatisticParams getEventParams(boolean view) {
        // Each call returns a new object, so createEventParam can overwrite mView or mSource
        // without touching shared state.
        if (view) {
            AppEvents.ViewParam event = new AppEvents.ViewParam();
            event.mView = "Channel";
            event.mViewTab = getSourceTab();
            event.mViewChannel = "72";
            return event;
        } else {
            AppEvents.SourceParam event = new AppEvents.SourceParam();
            event.mSource = "Channel";
            event.mSourceTab = getSourceTab();
            event.mSourceChannel = "72";
            return event;
        }
    }

    private void sendStreamEnterEvent() {
        // Stream enter is sent only for the feed page and never for pageType 3.
        if (currentPage != 1) {
            return;
        }

        if (pageType == 3) {
            return;
        }
        AppEvents.StreamEnterEvent event = new AppEvents.StreamEnterEvent();
        // With an empty enterBy the event keeps its default enter reason.
        if (!TextUtils.isEmpty(enterBy)) {
            event.mEnterBy = enterBy;
        }
        event.combineEvent(getSourceParam(), createEventParam(true));
        StatisticSender.send(getContext().getApplicationContext(), event);
        // The same event is sent twice: as built, and converted with toV3 using paramHelper.
        StatisticSender.send(getContext().getApplicationContext(), event.toV3(paramHelper));
    }

    private StatisticParams createEventParam(boolean view) {
        if (view) {
            // These casts rely on getEventParams returning a ViewParam for true and a
            // SourceParam for false.
            AppEvents.ViewParam event = (AppEvents.ViewParam) getEventParams(true);
            // Overwrites the "Channel" view with "Subscribe" on the new copy.
            event.mView = "Subscribe";
            return event;
        } else {
            AppEvents.SourceParam event = (AppEvents.SourceParam) getEventParams(false);
            event.mSource = "Subscribe";
            return event;
        }
    }

    private void sendStayEvent() {
        // Example: feed shown at 10000 ms and paused at 13500 ms gives 3500 ms, sent as 3.5 s; a
        // negative difference becomes 0.
        if (currentPage == 1 && stayStartTime > 0 && pageType != 3) {
            long stayTime = System.currentTimeMillis() - stayStartTime;
            if (stayTime < 0) {
                stayTime = 0;
            }
            AppEvents.StreamStayEvent streamStayEvent = new AppEvents.StreamStayEvent();
            streamStayEvent.combineEvent(getSourceParam(), createEventParam(true));
            streamStayEvent.mStayTime = stayTime / 1000.0;
            // The first-stream flag is turned off after the first stay event, so the request
            // status goes out only once.
            if (AppLocalSettings.getInstance().firstStreamEvent.getValue()) {
                Object host = getHost();
                SubscribableFragment fragment = null;
                if (host != null) {
                    Fragment tmp = getChildFragmentManager().findFragmentByTag("tag_article_list");
                    fragment = (tmp == null ? null : (SubscribableFragment) tmp);
                }
                if (fragment != null) {
                    String status = fragment.getFirstRequestStatus();
                    // An empty string gives "Hasn't Returned", "success" gives "Returned", and
                    // anything else, null included, gives "Error"; with no feed child the field is
                    // left unset.
                    if (status != null && status.equals("")) {
                        streamStayEvent.mFirstStreamRequestStatus = "Hasn't Returned";
                    } else {
                        if ("success".equals(status)) {
                            streamStayEvent.mFirstStreamRequestStatus = "Returned";
                        } else {
                            streamStayEvent.mFirstStreamRequestStatus = "Error";
                        }
                    }
                }
                AppLocalSettings.getInstance().firstStreamEvent.setValue(Boolean.FALSE);
            }

            StatisticSender.send(getContext().getApplicationContext(), streamStayEvent);
            StatisticSender.send(getContext().getApplicationContext(), streamStayEvent.toV3(paramHelper));
        }

        // Reset even when nothing is sent, so a later pause without a new feed showing sends no
        // second event.
        stayStartTime = 0;
    }

    void sendEvent(StatisticEvent event) {
        // Every event sent this way carries the page parameters from createPageEvent.
        event.combineEvent(createPageEvent());
        StatisticSender.send(getContext(), event);
    }

    private StatisticParams createPageEvent() {
        FragmentActivity activity = getActivity();
        AppEvents.LogPbEvent logPbEvent = new AppEvents.LogPbEvent();
        // If the activity is not a MainPageCallbacks, an empty LogPbEvent is returned.
        if (activity instanceof MainPageCallbacks) {
            logPbEvent.combineEvent(((MainPageCallbacks) activity).getSourceParam(), getEventParams(true));
        }
        return logPbEvent;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses the player and, for the selected tab, ends stay timing; showing resumes
        // the player and, for the selected tab, restarts timing, marks "Select Tab", starts a load
        // if needed and chooses a child.
        if (hidden) {
            ServiceManager.getService(PlayerProvider.class).createPlayer().pause();
            if (isTabSelected()) {
                sendStayEvent();
            }
        } else {
            ServiceManager.getService(PlayerProvider.class).createPlayer().onResume(getActivity());
            if (isTabSelected()) {
                stayStartTime = System.currentTimeMillis();
                setEnterBy("Select Tab");
                if (!ServiceManager.getService(SubscribeService.class).getManager().isLoaded()) {
                    ServiceManager.getService(SubscribeService.class).getManager().refresh(true);
                }
                refreshContent(true);
            }
        }
        // The feed child hears about the parent's hidden change only while the feed page is
        // current.
        if (currentPage == 1) {
            Object host = getHost();
            SubscribableFragment fragment = null;
            if (host != null) {
                Fragment tmp = getChildFragmentManager().findFragmentByTag("tag_article_list");
                fragment = (tmp == null ? null : (SubscribableFragment) tmp);
            }
            if (fragment != null) {
                fragment.onParentHiddenChanged(hidden);
            }
        }
    }

    @Override
    public void setLoading(boolean show) {
        if (getHost() == null) {
            return;
        }
        Fragment tmp = getChildFragmentManager().findFragmentByTag("tag_article_list");
        SubscribableFragment fragment = tmp == null ? null : (SubscribableFragment) tmp;
        if (fragment != null) {
            fragment.setLoading(show);
        }
    }

    @Override
    public void refreshFeed() {
        // The flag is updated before the host check, so it is kept even while the fragment is not
        // attached.
        homeFeedVisible = true;
        if (getHost() == null) {
            return;
        }
        Fragment tmp = getChildFragmentManager().findFragmentByTag("tag_article_list");
        SubscribableFragment fragment = tmp == null ? null : (SubscribableFragment) tmp;
        if (fragment != null) {
            fragment.refreshFeed();
        }
    }

    @Override
    public void clearFeed() {
        // Cleared before the host check for the same reason as in refreshFeed.
        homeFeedVisible = false;
        if (getHost() == null) {
            return;
        }
        Fragment tmp = getChildFragmentManager().findFragmentByTag("tag_article_list");
        SubscribableFragment fragment = tmp == null ? null : (SubscribableFragment) tmp;
        if (fragment != null) {
            fragment.clearFeed();
        }
    }

    @Override
    public boolean isShowingEmpty() {
        // With no host or no feed child this reports false.
        if (getHost() == null) {
            return false;
        }
        Fragment tmp = getChildFragmentManager().findFragmentByTag("tag_article_list");
        SubscribableFragment fragment = tmp == null ? null : (SubscribableFragment) tmp;
        if (fragment != null) {
            return fragment.isShowingEmpty();
        }
        return false;
    }

    @Override
    public CategoryItem getCurrentCategory() {
        // Always reads the category cached under id 2, whatever setCategory or pageType hold.
        return CategoryManager.getInstance(getContext()).categoryCache.getCategory(2);
    }

    void logSourceClick(SubscribeSource sourceItem) {
        EventUtils.EnterHomepageEvent event = new EventUtils.EnterHomepageEvent();
        event.mClickBy = "subscribe_tab_title_list";
        event.mPosition = "subscribe_page";
        event.mOwner = "other";
        event.mToUserID = sourceItem.getSourceId();
        StatisticSender.sendEvent(event);
    }

    public Fragment getCurrentFragment() {
        if (getHost() == null) {
            return null;
        }
        // Only currentPage 1 looks up the feed; 0 and 2 both look up the list tag, which finds
        // nothing before a list has been shown.
        return currentPage == 1 ?
                getChildFragmentManager().findFragmentByTag("tag_article_list") :
                getChildFragmentManager().findFragmentByTag("tag_subscribe_category_list");
    }

    /**
     * Back on the followed-sources list returns to the follow feed; anywhere else back is left to
     * the activity.
     */
    public boolean consumeBackPress() {
        if (currentPage == 2) {
            showArticleList();
            return true;
        }
        return false;
    }

    /**
     * Takes effect only when the feed is first created; once a feed exists, showArticleList reuses
     * it and does not apply a new category.
     */
    public void setCategory(CategoryItem category) {
        this.category = category;
    }
}
