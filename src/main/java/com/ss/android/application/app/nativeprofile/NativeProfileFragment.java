/*
 * Hosts a user profile page as a tabbed fragment. It loads a ProfileInfoModel through
 * ProfileRepository and posts it into a ProfileInfoViewModel shared with the activity;
 * profileObserver then rebuilds the header, title bar and tab pager from each new model. On the
 * signed-in user's own page (isSelf) it also adds a notification tab, tracks that tab's red-dot
 * badge and reloads when the account's user id changes; other pages get only the tabs the server
 * sends. Follow, post-count and block callbacks from EventBus, the subscribe service and the
 * account manager patch the held model and post it back with needRefresh set, so the pager is not
 * rebuilt. App bar collapse offsets drive the title bar and are forwarded to the first two tab
 * fragments.
 */
package com.ss.android.application.app.nativeprofile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.handler.WeakHandler;
import com.bytedance.i18n.business.mainpage.service.MainTabPage;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.bytedance.i18n.business.notification.service.LazyNotificationFragmentProvider;
import com.bytedance.i18n.business.notification.service.NotificationHost;
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.business.user.service.ProfileActionListener;
import com.bytedance.i18n.business.user.service.UserServiceLocator;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.android.material.appbar.AppBarLayout;
import com.ss.android.application.app.backpress.BackPressHandler;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.mainpage.MyDrawerLayout;
import com.ss.android.application.app.mainpage.reddot.RedDotManager;
import com.ss.android.application.app.mainpage.reddot.RedDotManagerRegistry;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.app.nativeprofile.event.ProfileRefreshEvent;
import com.ss.android.application.app.nativeprofile.tabs.PagerSlidingTabStrip;
import com.ss.android.application.app.nativeprofile.tabs.ProfileTabItem;
import com.ss.android.application.app.nativeprofile.tabs.TabPagerFragment;
import com.ss.android.application.app.nativeprofile.view.NativeProfileHeaderViewOpt;
import com.ss.android.application.app.nativeprofile.view.ProfileRepository;
import com.ss.android.application.app.opinions.entrance.EntranceInfoProvider;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.DetailStatusView;
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver;
import com.ss.android.application.article.opinion.OpinionRef;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.community.blockuser.BlockUserListener;
import com.ss.android.application.social.SocialInfo;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.bean.nativeprofile.ProfileInfoModel;
import com.ss.android.bean.nativeprofile.ProfileInfoViewModel;
import com.ss.android.bean.nativeprofile.TopTab;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.buzz.block.BuzzBlockManager;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.topbuzz.feature.contract.PlayerControl;
import com.ss.android.topbuzz.block.user.action.BlockUserAction;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.SSViewPager;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.base.page.AbsFragment;
import com.ss.android.uilib.tablayout.SlidingTabLayout;
import com.ss.android.uilib.tablayout.listener.TabSelectionListener;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.app.AppLocaleManager;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeProfileFragment extends TabPagerFragment implements ViewPager.OnPageChangeListener,
    WeakHandler.IHandler, MainTabPage,
    ArticleEventListener, BackPressHandler, MyDrawerLayout.ContentSlideCallback, NativeProfileListener,
    NativeProfilePage, EntranceInfoProvider,
    DetailStatusView.StatusViewCallback, ArticleDetailHost, BlockUserListener, SubscribeListener {

  /**
   * Display names for the two tab ids this page can create itself. They are resolved once, when
   * the class is initialised, after the current app locale is applied to the application, so a
   * later locale change does not update them.
   */
  private static final HashMap<String, String> TAB_NAMES = new HashMap<String, String>() {
    {
      AppLocaleManager.applyLocale(BaseApplication.getInstance());
      put(
          "post",
          BaseApplication.getInstance().getResources().getString(R.string.profile_post));
      put(
          "notification",
          BaseApplication.getInstance()
              .getResources()
              .getString(R.string.bottom_tab_me_notifications));
    }
  };
  /**
   * Obtained from the hosting activity rather than this fragment, so the same model is shared with
   * other fragments of that activity; tab fragments receive it through refreshTabFragment.
   */
  ProfileInfoViewModel profileViewModel;
  /**
   * Set through updateNotificationDot; while true, the own page keeps the notification tab as its
   * target even when the user has posts.
   */
  boolean notificationOnly;
  private RecommendFollowCard profileHeaderHelper;
  public BuzzBlockManager blockState = BuzzBlockManager.INSTANCE;
  private NativeProfileCallback pageCallback;
  long mediaId;
  long userId;
  /**
   * True when the page shows the signed-in user's own profile. onCreate computes it, onResume can
   * only turn it on, and setInMeTab can overwrite it. It switches id lookup to AccountDataManager
   * and enables the notification tab and tab strip.
   */
  boolean isSelf;
  /**
   * Id of the tab to select once tabs are bound. onCreate, the observer, onPageSelected and
   * several public setters write it; bindTabs and selectNotificationTab read it.
   */
  String currentTab;
  private String logPb;
  private String recommendCardImprId;
  public BlockUserAction profilePresenter;
  private NativeProfileHeaderViewOpt headerView;
  private View titleBar;
  private AppBarLayout appBarLayout;
  SSViewPager viewPager;
  private SSImageView fab;
  private View rootView;
  private View divider;
  private SSTextView bannedText;
  private FrameLayout statusPage;
  DetailStatusView statusView;
  SocialInfo socialInfo;
  private List<TopTab> topTabs;
  private float titleBarHeight;
  /**
   * Set when a locally patched model is posted to the view model. bindProfileInfo then skips
   * bindProfile, so a count change does not rebuild the tab pager, and the observer clears the
   * flag after binding.
   */
  boolean needRefresh = false;
  /**
   * Starts at -1 and is updated on each tab select, reselect or page change; a move from 1 to 0
   * marks the notification scene as read.
   */
  int lastTabPosition = -1;

  // Integer.MIN_VALUE marks that no user id has been seen yet
  long lastUserId = -2147483648L;

  private NativeProfileHeaderPresenter headerHelper = new NativeProfileHeaderPresenter();

  private ProfileTitleBarController scrollController = new ProfileTitleBarController();

  /**
   * Registered on the AppBarLayout in bindViews; each collapse offset is passed on to
   * onAppBarOffsetChanged.
   */
  private AppBarLayout.OnOffsetChangedListener offsetListener =
      (layout, offset) -> {
        NativeProfileFragment.this.onAppBarOffsetChanged(layout, offset);
      };

  /**
   * The offset is 0 when the app bar is fully expanded and grows negative as it collapses. Title
   * bar progress is -offset divided by the title bar height: with a 56 px height, an offset of -28
   * gives 0.5. Values above 1 are passed on unchanged by this method.
   */
  private void onAppBarOffsetChanged(AppBarLayout layout, int offset) {
    if (getActivity() != null && scrollController != null) {
      float headerHeight = (float) headerView.getHeight();
      // A header that has not been laid out reports height 0; turning that into 1 lets the check
      // below skip all work until layout has happened.
      if (headerHeight == 0.0F) {
        headerHeight = 1.0F;
      }

      if (!(headerHeight <= 1.0F)) {
        // The dimension is read from resources on first use and then cached in the field.
        if (titleBarHeight == 0.0F && getContext() != null) {
          titleBarHeight =
              getContext().getResources().getDimension(R.dimen.title_bar_height);
        }

        if (titleBarHeight > 0.0F) {
          scrollController.onScrollProgress((float) (-offset) / titleBarHeight);
        }

        // Only pages 0 and 1 receive the offset, and only if their fragment implements
        // PlayerControl or NotificationHost respectively; other pages ignore it.
        if (viewPager != null && pagerAdapter != null) {
          switch (viewPager.getCurrentItem()) {
            case 0:
              Fragment postFragment = pagerAdapter.getFragment(0);
              if (postFragment instanceof PlayerControl) {
                ((PlayerControl) postFragment).seekTo(offset);
              }
              break;
            case 1:
              Fragment notificationFragment = pagerAdapter.getFragment(1);
              if (notificationFragment instanceof NotificationHost) {
                ((NotificationHost) notificationFragment).onHide(offset);
              }
              break;
          }

        }
      }
    }
  }

  /**
   * Acts only on a successful refresh while the fragment is attached and showing the own page. If
   * the logged-in account now has a different id than the last one shown, the page drops to the
   * loading state and the notification fragment is told to show from position 0. This listener
   * starts no fetch itself.
   */
  private final AccountRefreshListener accountListener =
      new AccountRefreshListener() {
        @Override
        public void onAccountRefresh(boolean success, int code, AccountInfo info) {
          if (success && isSelf && isAdded()) {
            long currentUserId = AccountDataManager.getInstance().getUserId();
            // While lastUserId still holds its sentinel, it is seeded from userId, or from mediaId
            // if userId is also the sentinel, so the first refresh is compared against the profile
            // already loaded.
            if (lastUserId == -2147483648L) {
              lastUserId = userId;
            }

            if (lastUserId == -2147483648L) {
              lastUserId = mediaId;
            }

            if (currentUserId != lastUserId && AccountDataManager.getInstance().isLogin()) {
              lastUserId = currentUserId;
              if (statusView != null) {
                hideProfileViews();
                showLoading();
              }

              if (viewPager != null && pagerAdapter != null) {
                Fragment notificationFragment = pagerAdapter.getFragment(1);
                if (notificationFragment instanceof NotificationHost) {
                  ((NotificationHost) notificationFragment).onShow(0);
                }
              }
            }
          }
        }
      };

  /**
   * Receives every model posted to the shared view model, both fetched ones and locally patched
   * ones. On the own page while logged out, the header is reset instead of bound.
   */
  private Observer<ProfileInfoModel> profileObserver =
      new Observer<ProfileInfoModel>() {
        @Override
        public void onChanged(ProfileInfoModel model) {
          if (isSelf && !AccountDataManager.getInstance().isLogin()) {
            NativeProfileFragment.this.resetProfileHeader();
          } else {
            if (isSelf | MineServiceHolder.INSTANCE.getProfileClickTracker().isFollowed(model.getUserId())) {
              AccountDataManager.getInstance().setAvatarUrl(model.getAvatarUrl(), false);
              AccountDataManager.getInstance().setUserName(model.getName(), false);
            }

            // socialInfo is created on the first model and then reused; the header presenter,
            // title bar and recommend card all bind from it.
            if (socialInfo == null) {
              socialInfo = new SocialInfo();
            }

            socialInfo.bound = model.getIsFollowing();
            socialInfo.synced = model.getIsFollowed();
            socialInfo.subtitle = model.getName();
            socialInfo.title = model.getAvatarUrl();
            socialInfo.userId = model.getUserId();
            socialInfo.avatarUrl = model.getDescription();
            socialInfo.enabled = model.isEnable();
            socialInfo.hidden = model.isBlockedByProfile();
            socialInfo.verified = model.isBlockingProfile();
            // The own page prefers the post tab only when the user has at least one post and
            // notificationOnly is off. A post count of 0 therefore targets "notification".
            if (isSelf) {
              if (model.getPostCount() > 0 && !notificationOnly) {
                currentTab = "post";
              } else {
                currentTab = "notification";
              }
            }

            bindProfileInfo(model, socialInfo);
            needRefresh = false;
          }
        }
      };

  /**
   * Clears the header and the title bar avatar and pauses playback in the post tab. pagerAdapter
   * is used without a check, so the base class must already have created it.
   */
  void resetProfileHeader() {
    headerView.resetHeader();
    scrollController.resetAvatar();
    Fragment postFragment = pagerAdapter.getFragment(0);
    if (postFragment instanceof PlayerControl) {
      ((PlayerControl) postFragment).pause();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base class inflates the layout, and views are bound only if it returned one.
    // Registration is guarded because onCreateView can run again on the same instance after
    // onDestroyView, and EventBus rejects registering a subscriber twice.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    if (view != null) {
      bindViews(view);
    }

    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    return view;
  }

  @Override
  public Pair<String, String> getEntranceInfo() {
    String page =
        !MineServiceHolder.INSTANCE.getProfileClickTracker().isFollowed(userId) ? "other_profile" : "own_profile";
    return new Pair<>(page, "" + userId);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    rootView = view;
    // Both sizes are read here, before any profile arrives, because bindTabs applies them to the
    // pager's layout params.
    topTabHeight = (int) getResources().getDimension(R.dimen.top_tab_height);
    viewPagerBottomMargin = (int) this.getResources().getDimension(FeedLayoutResolver.getBottomTabHeight());
    setupTabListener();
  }

  /**
   * Shows either the profile or the banned text for one model. In the shown case, tabs are rebuilt
   * only when needRefresh is false. The header presenter, title bar controller and recommend card
   * are rebound on every call, so counts and follow state update in place.
   */
  void bindProfileInfo(ProfileInfoModel model, SocialInfo info) {
    boolean isLogin = AccountDataManager.getInstance().isLogin();
    // a logged-in viewer only sees profiles whose status is 1; others show the banned text
    boolean isNormalUser = !isLogin || model.getUserStatus() == 1;

    // The shouldShowProfile result decides whether the FAB is bound and whether the header
    // refreshes its follow state at the end.
    boolean isSelfUser = ProfileStateHelper.Companion.shouldShowProfile(this.getActivity(), model.getUserId());
    if (isSelfUser) {
      LazyOpinionsService.INSTANCE
          .getEventReporter()
          .bindFab(fab, getEntranceInfo().first, paramHelper);
    }

    if (isNormalUser) {
      hideBannedText();
      showProfileViews();
      UIUtils.setViewVisibility(titleBar, View.VISIBLE);
      if (!needRefresh) {
        bindProfile(model);
      }

      // The relation state is computed once and given to both the header presenter and the title
      // bar, so the two agree.
      int relationType = ProfileStateHelper.Companion.resolveProfileState(model.getUserId(), getActivity());
      headerHelper.setEventParams(paramHelper);
      headerHelper.bindPage(this, headerView);
      headerHelper.onFollowStateChanged(info, model, relationType);
      scrollController.init(titleBar, getActivity(), isSelfUser, this.isSelf);
      scrollController.setActionCallback(this);
      scrollController.setFollowStateListener(profileHeaderHelper);
      scrollController.setBlockUserListener(this);
      scrollController.setFollowActionListener(headerHelper);
      scrollController.bindProfile(info, paramHelper, model, relationType);
      // The recommend card is created on the first shown profile and reused afterwards.
      if (profileHeaderHelper == null) {
        profileHeaderHelper = new RecommendFollowCard(this.getContext(), paramHelper);
      }

      profileHeaderHelper.bindHeaderView(headerView);
      profileHeaderHelper.onFollowStatusUpdated(info);
      if (isSelfUser) {
        headerHelper.refreshFollow();
      }
    } else {
      hideProfileViews();
      UIUtils.setViewVisibility(bannedText, View.VISIBLE);
    }
  }

  /**
   * A recommend-card impression id is copied into the event params only when non-empty, so that
   * later events from this page carry it.
   */
  private void readArguments(Bundle bundle) {
    recommendCardImprId = bundle.getString("recommend_card_impr_id", "");
    if (!TextUtils.isEmpty(recommendCardImprId)) {
      paramHelper.put("recommend_card_impr_id", recommendCardImprId);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without an activity, no view model, listeners or presenter are set up.
    if (getActivity() == null) {
      return;
    }

    isSelf =
        ProfileStateHelper.Companion.isMainActivity(getActivity())
            || ProfileStateHelper.Companion.isProfileTabSelected(getActivity());
    Bundle arguments = getArguments();
    if (arguments != null) {
      mediaId = arguments.getLong("media_id", 0L);
      userId = arguments.getLong("user_id", 0L);
      if (!TextUtils.equals(currentTab, "notification")) {
        currentTab = arguments.getString("target_tab", "post");
      }

      if (arguments.getBoolean("from_notification", false)) {
        currentTab = "notification";
      }

      if (isSelf) {
        currentTab = "notification";
      }

      logPb = arguments.getString("log_pb", "");
      this.readArguments(arguments);
    }

    // The own page ignores ids from arguments and uses the signed-in account for userId, mediaId
    // and lastUserId.
    if (isSelf) {
      userId = AccountDataManager.getInstance().getUserId();
      mediaId = userId;
      this.lastUserId = userId;
    }

    AbsActivity activity = (AbsActivity) getActivity();
    if (activity != null) {
      EventParamHelper eventParamHelper = activity.getEventParamHelper();
      if (eventParamHelper != null) {
        eventParamHelper.put("unblock_page", "homepage");
      }
    }

    profilePresenter =
        UserServiceLocator.INSTANCE.createBlockUserAction(getActivity(), this.getEventParamHelper());
    // Observing with this fragment as lifecycle owner delivers models only while the fragment is
    // at least started and drops the observer when it is destroyed.
    profileViewModel = ViewModelProviders.of(this.getActivity()).get(ProfileInfoViewModel.class);
    profileViewModel.getProfileInfo().observe(this, profileObserver);
    ServiceManager.getServiceOrNull(SubscribeService.class)
        .getManager()
        .addListener(this);
    // Removing before adding keeps the listener from being registered twice if onCreate runs again
    // on the same instance.
    AccountDataManager.getInstance().removeListener(accountListener);
    AccountDataManager.getInstance().addListener(accountListener);
  }

  /**
   * Looks up all views by id. statusPage must contain the loading view, because statusView is used
   * here without a null check.
   */
  private void bindViews(View view) {
    viewPager = view.findViewById(getViewPagerId());
    tabLayout = view.findViewById(getTabLayoutId());
    titleBar = view.findViewById(R.id.profile_detail_titlebar);
    appBarLayout = view.findViewById(R.id.profile_app_bar_layout);
    headerView = view.findViewById(R.id.native_profile_head_view);
    fab = view.findViewById(R.id.fab);
    divider = view.findViewById(R.id.divider_below_viewpager_tab_scripts);
    bannedText = view.findViewById(R.id.banned_text);
    statusPage = view.findViewById(R.id.detail_status_page);
    statusView = statusPage.findViewById(R.id.loading_view);
    statusView.setStatusViewCallback(this);
    statusView.reset();
    appBarLayout.addOnOffsetChangedListener(offsetListener);
    ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
    if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
      CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) layoutParams;
      CoordinatorLayout.Behavior behavior = coordinatorParams.getBehavior();
      if (behavior instanceof AppBarLayout.Behavior) {
        AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
        // Dragging the app bar is always allowed on the own page. On another user's page it is
        // refused only when the current model reports isBlockingProfile; with no model yet,
        // dragging is allowed.
        appBarBehavior.setDragCallback(
            new AppBarLayout.Behavior.DragCallback() {
              @Override
              public boolean canDrag(AppBarLayout layout) {
                if (isSelf) {
                  return true;
                } else if (profileViewModel != null) {
                  ProfileInfoModel model = profileViewModel.getProfileInfo().getValue();
                  if (model != null) {
                    return !model.isBlockingProfile();
                  }
                }

                return true;
              }
            });
        coordinatorParams.setBehavior(appBarBehavior);
      }
    }

    viewPager.addOnPageChangeListener(this);
  }

  /**
   * The divider follows the tab strip.
   */
  private void setTabStripVisible(boolean visible) {
    UIUtils.setViewVisibility(tabLayout, visible ? View.VISIBLE : View.GONE);
    UIUtils.setViewVisibility(divider, !visible ? View.GONE : View.VISIBLE);
  }

  /**
   * Each time the adapter creates a tab fragment, that fragment is handed the view model and the
   * block presenter, so pages created after binding get them too.
   */
  private void setupTabListener() {
    pagerAdapter.setFragmentCreatedListener(
        position -> {
          NativeProfileFragment.this.refreshTabFragment(position);
        });
  }

  private void refreshTabFragment(int position) {
    if (pagerAdapter != null) {
      Fragment fragment = pagerAdapter.getFragment(position);
      if (fragment instanceof ProfileActionListener) {
        ((ProfileActionListener) fragment).onProfileAction(profileViewModel, profilePresenter);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    isSelf = isSelf || ProfileStateHelper.Companion.isMainActivity(getActivity())
        || ProfileStateHelper.Companion.isProfileTabSelected(getActivity());
    boolean userChanged = false;
    if (isSelf) {
      long currentUserId = AccountDataManager.getInstance().getUserId();
      if (currentUserId != userId && AccountDataManager.getInstance().isLogin()) {
        userChanged = true;
        userId = currentUserId;
        mediaId = currentUserId;
        lastUserId = currentUserId;
      }
    }

    if (firstResume || userChanged) {
      firstResume = false;
      reloadProfile();
      EventUtils.EnterHomepageEvent event = new EventUtils.EnterHomepageEvent();
      String owner;
      // The owner is "me" on the own page or when the tracker's isFollowed holds for userId, and
      // "other" otherwise.
      if (!isSelf && !MineServiceHolder.INSTANCE.getProfileClickTracker().isFollowed(userId)) {
        owner = "other";
      } else {
        owner = "me";
      }

      event.mOwner = owner;
      event.mToUserID = userId;
      Map<String, Object> params;
      // Extra params exist only for entries from a recommend card: the impression id plus a media
      // id, taken from mediaId, else from the log_pb JSON, else the numeric userId.
      if (!TextUtils.isEmpty(recommendCardImprId)) {
        params = new LinkedHashMap<>(1);
        params.put("impr_id", recommendCardImprId);
        String mediaIdString = this.getMediaIdString();
        if (!TextUtils.isEmpty(mediaIdString)) {
          params.put("media_id", mediaIdString);
        } else {
          params.put("media_id", userId);
        }
      } else {
        params = null;
      }

      event.combineMapV3(StatisticHelper.getCommonParams(paramHelper, null));
      event.combineMapV3(StatisticHelper.getExtraParams(paramHelper, null));
      event.combineJsonObjectV3(logPb);
      reportPageEvent(event, params, null);
    }

    selectNotificationTab();
  }

  /**
   * Switches only from page 0, and only when more than one tab exists. Before bindTabs has run,
   * topTabs is null and nothing happens.
   */
  private void selectNotificationTab() {
    if (isSelf && TextUtils.equals(currentTab, "notification")) {
      if (viewPager != null && viewPager.getCurrentItem() == 0) {
        if (topTabs == null || topTabs.size() <= 1) {
          return;
        }

        selectTab("notification");
        showNotificationTab();
      }
    }
  }

  /**
   * Returns mediaId as text when it is non-zero. Otherwise it returns the "media_id" field of
   * log_pb, which optString gives as an empty string when the field is absent. It returns null
   * when log_pb is empty or not valid JSON.
   */
  private String getMediaIdString() {
    if (mediaId != 0L) {
      return String.valueOf(mediaId);
    } else if (!TextUtils.isEmpty(logPb)) {
      try {
        return (new JSONObject(logPb)).optString("media_id");
      } catch (JSONException e) {
        e.printStackTrace();
        return null;
      } catch (NumberFormatException e) {
        e.printStackTrace();
        return null;
      }
    } else {
      return null;
    }
  }

  private void reloadProfile() {
    showLoading();
    fetchProfile();
  }

  /**
   * Offline, the retry view and a toast are shown and no request is made. Online, the own page
   * first refreshes its ids from the account. A result hides the loading state, is marked enabled
   * and is posted to the view model, where profileObserver binds it. An error shows retry only
   * while the fragment still has an activity.
   */
  private void fetchProfile() {
    if (!NetworkUtils.isNetworkAvailable(getContext())) {
      statusView.showRetry();
      ToastUtils.show(getResources().getString(R.string.ss_error_no_connections), Toast.LENGTH_SHORT);
    } else {
      if (isSelf && AccountDataManager.getInstance().isLogin()) {
        userId = AccountDataManager.getInstance().getUserId();
        mediaId = userId;
        lastUserId = userId;
      }

      ProfileRepository.fetchProfile(getContext(), userId, mediaId)
          .subscribe(
              new rx.Subscriber<ProfileInfoModel>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                  if (throwable != null) {
                    throwable.printStackTrace();
                  }

                  if (getActivity() == null) {
                    return;
                  }

                  statusView.showRetry();
                }

                @Override
                public void onNext(ProfileInfoModel model) {
                  NativeProfileFragment.this.hideLoading();
                  model.setEnable(true);
                  profileViewModel.updateProfileInfo(model);
                }
              });
    }
  }

  /**
   * Null params or json are passed straight to the combine calls.
   */
  private void reportPageEvent(StatisticEvent2 event, Map<String, Object> params, String json) {
    event.combineMapV3(params);
    event.combineJsonObjectV3(json);
    StatisticSender.send(getContext(), event);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  private void bindProfile(ProfileInfoModel model) {
    bindTabs(model);
  }

  /**
   * Builds tab pages from the server's top tabs, or from a single default "post" tab when the list
   * is empty. A tab whose page cannot be created is skipped in both items and names, so the two
   * lists stay aligned. topTabs is not filtered, and findTabIndex searches topTabs.
   */
  private void bindTabs(ProfileInfoModel model) {
    topTabs = model.getTopTabs();
    if (topTabs.size() <= 0) {
      topTabs = createDefaultTabs();
    }

    ArrayList<String> tabNames = new ArrayList<>();
    List<ProfileTabItem> tabItems = new ArrayList<>();

    for (int index = 0;
         index < topTabs.size();
         ++index) {
      TopTab tab = topTabs.get(index);
      ProfileTabItem item = createTabPage(tab, model);
      if (item != null) {
        tabItems.add(item);
        tabNames.add(tab.getShowName());
      }
    }

    if (isSelf && viewPager.getLayoutParams() instanceof FrameLayout.LayoutParams) {
      ((FrameLayout.LayoutParams) viewPager.getLayoutParams()).bottomMargin = viewPagerBottomMargin;
    }

    // Only the own page gets the notification tab, reselect handling, the top margin and the badge
    // observer. Other pages just receive their items, and the tab strip is hidden.
    boolean self = isSelf;
    if (self) {
      // Appends a notification tab only if none with that id is present, so repeated binds never
      // add it twice.
      boolean missingNotificationTab = true;
      for (TopTab tab : topTabs) {
        if (tab == null || !TextUtils.equals(tab.getId(), "notification")) {
          continue;
        }
        missingNotificationTab = false;
      }

      if (missingNotificationTab) {
        TopTab notificationTab = createNotificationTab();
        topTabs.add(notificationTab);
        ProfileTabItem notificationItem = createTabPage(notificationTab, model);
        if (notificationItem != null) {
          tabItems.add(notificationItem);
          tabNames.add(notificationTab.getShowName());
        }
      }

      pagerAdapter.setItems(tabItems);
      tabLayout.setViewPager(viewPager, tabNames);
      tabLayout.setOnTabSelectListener(
          new TabSelectionListener() {
            @Override
            public void onTabReselected(int position) {
              switch (position) {
                case 0:
                  Fragment postFragment = pagerAdapter.getFragment(0);
                  if (postFragment instanceof PlayerControl) {
                    ((PlayerControl) postFragment).play();
                  }
                  break;
                case 1:
                  Fragment notificationFragment = pagerAdapter.getFragment(1);
                  if (notificationFragment instanceof NotificationHost) {
                    ((NotificationHost) notificationFragment).onShow(1);
                  }

                  RedDotManagerRegistry.getInstance()
                      .refreshRedDot(getActivity(), 0, true);
                  break;
              }

              lastTabPosition = position;
            }

            @Override
            public void onTabSelected(int position) {
              // Moving from the notification tab to the post tab marks the notification scene as
              // read; updateNotificationBadge checks that state through isViewed.
              if (position == 0 && lastTabPosition == 1) {
                setNotificationSceneRead(true);
              }

              reportTabSelected(position);
              lastTabPosition = position;
            }
          });
      // Because useDefault is false, a currentTab missing from topTabs falls back to the index of
      // "post".
      this.selectTabIndex(false, findTabIndex(currentTab));
      if (viewPager.getLayoutParams() instanceof FrameLayout.LayoutParams) {
        ((FrameLayout.LayoutParams) viewPager.getLayoutParams()).topMargin = topTabHeight;
      }

      observeNotificationBadge();
    } else {
      pagerAdapter.setItems(tabItems);
    }

    setTabStripVisible(self);
  }

  private List<TopTab> createDefaultTabs() {
    List<TopTab> tabs = new ArrayList<>();
    TopTab tab = new TopTab();
    tab.setId("post");
    tab.setShowName(TAB_NAMES.get("post"));
    tab.setIsDefault(true);
    tabs.add(tab);
    return tabs;
  }

  private TopTab createNotificationTab() {
    TopTab tab = new TopTab();
    tab.setId("notification");
    tab.setShowName(TAB_NAMES.get("notification"));
    tab.setIsDefault(false);
    return tab;
  }

  /**
   * Returns the first tab whose id matches. It returns -1 for an empty id or when nothing matches.
   */
  private int findTabIndex(String tabId) {
    if (StringUtils.isEmpty(tabId)) {
      return -1;
    } else {
      for (int index = 0; index < topTabs.size(); ++index) {
        TopTab tab = topTabs.get(index);
        if (tab != null && TextUtils.equals(tab.getId(), tabId)) {
          return index;
        }
      }

      return -1;
    }
  }

  /**
   * With useDefault, an out-of-range index is replaced by the last tab flagged as default, since
   * the loop does not stop at the first one. Otherwise, or when no tab is flagged, the index of
   * "post" is used. Example: index -1 with tabs [post (default), notification] selects 0.
   */
  private void selectTabIndex(boolean useDefault, int index) {
    if (topTabs != null && !topTabs.isEmpty()) {
      boolean foundDefault = false;
      if (!(index < topTabs.size() && index >= 0) && useDefault) {
        for (int position = 0; position < topTabs.size(); ++position) {
          if (topTabs.get(position).getIsDefault()) {
            foundDefault = true;
            index = position;
          }
        }
      }

      if (!foundDefault && (index >= topTabs.size() || index < 0)) {
        index = findTabIndex("post");
      }

      setCurrentTab(index);
    }
  }

  @Override
  public void selectTab(String tabId) {
    if (!StringUtils.isEmpty(tabId)) {
      this.selectTabIndex(true, findTabIndex(tabId));
    }
  }

  /**
   * Returns null when the tab, its display name or the activity is missing. The tab id picks the
   * page class: "post" gets the post list with an owner id, "notification" gets the provided
   * notification fragment, and any other id gets a web view page for the tab's url.
   */
  private ProfileTabItem createTabPage(TopTab tab, ProfileInfoModel model) {
    String category = null;
    if (tab != null && this.getActivity() != null && !TextUtils.isEmpty(tab.getShowName())) {
      Bundle arguments = this.getArguments();
      String categoryParameter = "";
      String data;
      String extJson;
      if (arguments != null) {
        // With arguments present, category defaults to "72". Without arguments, category, data and
        // extra_json are all null.
        category = arguments.getString("category", "72");
        data = arguments.getString("data", "");
        extJson = arguments.getString("ext_json", "");
      } else {
        extJson = null;
        data = null;
      }

      Bundle bundle = new Bundle();
      bundle.putString("enter_profile_position", "home_page_list");
      bundle.putString("category", category);
      bundle.putString("data", data);
      bundle.putString("extra_json", extJson);
      PagerSlidingTabStrip.Tab tabInfo = new PagerSlidingTabStrip.Tab(tab.getId(), tab.getShowName());
      ProfileTabItem item;
      switch (tab.getId()) {
        case "post":
          // Owner id precedence for the post list: the signed-in account on the own page, then a
          // positive userId, then a positive mediaId, then the model's user id. If none applies,
          // it stays empty.
          if (isSelf) {
            categoryParameter = String.valueOf(AccountDataManager.getInstance().getUserId());
          } else if (userId > 0L) {
            categoryParameter = String.valueOf(userId);
          } else if (mediaId > 0L) {
            categoryParameter = String.valueOf(mediaId);
          } else if (model != null) {
            categoryParameter = String.valueOf(model.getUserId());
          }

          bundle.putString("category_parameter", categoryParameter);
          bundle.putBoolean(
              "is_self",
              isSelf || MineServiceHolder.INSTANCE.getProfileClickTracker().isFollowed(userId));

          item = new ProfileTabItem(tabInfo, NativeProfileFragment2.class, bundle);
          break;
        case "notification":
          item = new ProfileTabItem(tabInfo, LazyNotificationFragmentProvider.INSTANCE.getFragmentClass(), bundle);
          break;
        default:
          bundle.putString("bundle_url", tab.getUrl());
          bundle.putBoolean("bundle_user_webview_title", false);
          bundle.putBoolean("allows_custom_fragment", true);
          item = new ProfileTabItem(
              tabInfo, ServiceManager.getServiceOrNull(WebViewDelegate.class).getFragmentClass(), bundle);
          break;
      }

      return item;
    } else {
      return null;
    }
  }

  @Override
  public List<ProfileTabItem> getTabItems() {
    return Collections.emptyList();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    if (headerHelper != null) {
      headerHelper.onRelease();
    }
    LazyOpinionsService.INSTANCE.getEventReporter().setPageString(getEntranceInfo().first, getEntranceInfo().second);
  }

  /**
   * Kept per instance, so coming back from another screen reloads only when the own page's user
   * has changed.
   */
  private boolean firstResume = true;

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (pagerAdapter != null) {
      Fragment fragment = pagerAdapter.getFragment(0);
      if (fragment instanceof PlayerControl) {
        fragment.onHiddenChanged(hidden);
      }
    }
  }

  private int topTabHeight;

  private int viewPagerBottomMargin;

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (accountListener != null) {
      AccountDataManager.getInstance().removeListener(accountListener);
    }
    ServiceManager.getServiceOrNull(SubscribeService.class)
        .getManager()
        .removeListener(this);
  }

  /**
   * The menu red dot shows for any positive count; zero or negative hides it.
   */
  public void updateFeedbackCount(int count) {
    ProfileTitleBarController controller = scrollController;
    if (controller != null) {
      controller.setMenuRedDotVisible(count > 0);
    }
  }

  @Override
  public AbsFragment getPageHost() {
    return this;
  }

  /**
   * Also makes "notification" the target tab when set. Clearing the flag leaves currentTab as it
   * is.
   */
  public void updateNotificationDot(boolean notificationOnly) {
    if (notificationOnly) {
      currentTab = "notification";
    }

    this.notificationOnly = notificationOnly;
  }

  /**
   * Targets the post tab and stops its playback. The switch happens only when tabs are bound and
   * there is more than one; otherwise only currentTab changes.
   */
  public void onOpenTabFromIntent() {
    currentTab = "post";
    if (tabLayout != null && topTabs != null && topTabs.size() > 1) {
      this.selectTab(currentTab);
      if (pagerAdapter != null) {
        Fragment fragment = pagerAdapter.getFragment(0);
        if (fragment instanceof PlayerControl) {
          ((PlayerControl) fragment).stop();
        }
      }
    }
  }

  /**
   * Also enables or disables the title bar menu to match.
   */
  public void setInMeTab(boolean isSelf) {
    this.isSelf = isSelf;
    ProfileTitleBarController controller = scrollController;
    if (controller != null) {
      controller.setMenuEnabled(isSelf);
    }
  }

  @Override
  public void onRetry() {
    reloadProfile();
  }

  public int getTabIndex() {
    return 3;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.native_profile_fragment;
  }

  @Override
  protected int getTabLayoutId() {
    return R.id.tabs;
  }

  @Override
  protected int getViewPagerId() {
    return R.id.view_pager;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 123) {
      switch (resultCode) {
        case 111:
          getActivity().finish();
          break;
        case 112:
        case 122:
          fetchProfile();
      }
    }
  }

  @Override
  public void handleMsg(Message message) {
    if (!this.isViewValid()) {
      return;
    }

    int what = message.what;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBockUserResultEvent(ProfileFlags event) {
    if (event != null && profileViewModel != null && isAdded()) {
      if (!event.getMuted()) {
        return;
      }

      if (!event.getLiked()) {
        return;
      }

      ProfileInfoModel model = profileViewModel.getProfileInfo().getValue();
      if (model == null) {
        return;
      }

      if (model.getUserId() == event.getTimestamp()) {
        appBarLayout.setExpanded(true);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOpinionPostCountChange(OpinionRef event) {
    if (event == null) {
      return;
    }

    this.updatePostCount(event.getValue() == -1);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOpinionPostArticle(OpinionNavigator.DefaultLongPair event) {
    this.updatePostCount(false);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOpinionPostMedia(OpinionNavigator.LongPair event) {
    updatePostCount(false);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOpinionPostMedia(ProfileRefreshEvent event) {
    reloadProfile();
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    if (topTabs != null && position < topTabs.size()) {
      if (position == 0 && lastTabPosition == 1) {
        setNotificationSceneRead(true);
      }

      currentTab = position == 0 ? "post" : "notification";
      lastTabPosition = position;
    }
  }

  /**
   * Positions other than 0 and 1 still send the event, with the tab fields left unset.
   */
  void reportTabSelected(int position) {
    EventUtils.MeProfileTabEvent event = new EventUtils.MeProfileTabEvent();
    if (position == 0) {
      event.enter_method = "click";
      event.tab_name = "post";
    } else if (position == 1) {
      event.enter_method = "click";
      event.tab_name = "notification";
    }

    StatisticSender.send(getContext(), event);
  }

  /**
   * Changes the held model's post count by one, never going below zero, and only when the
   * tracker's isBlocked holds for that profile's user. For example, a count of 0 with removed
   * stays 0. needRefresh stops the observer from rebuilding the tabs.
   */
  private void updatePostCount(boolean removed) {
    if (getActivity() != null) {
      if (profileViewModel != null) {
        ProfileInfoModel model = profileViewModel.getProfileInfo().getValue();
        if (model != null) {
          if (MineServiceHolder.INSTANCE.getProfileClickTracker().isBlocked(model.getUserId())) {
            int postCount = model.getPostCount();
            if (removed) {
              --postCount;
            } else {
              ++postCount;
            }

            if (postCount < 0) {
              postCount = 0;
            }

            model.setPostNum(postCount);
            needRefresh = true;
            profileViewModel.updateProfileInfo(model);
          }
        }
      }
    }
  }

  @Override
  public void onArticleEvent(StatisticEvent event, Article article, Map<String, Object> params) {
    event.combineEvent(getSourceParam());
    event.combineEvent(getEventParams(true));
    event.combineMap(params);
    StatisticSender.send(getContext(), event);
  }

  @Override
  public StatisticParams getSourceParam() {
    AppEvents.AppSourceInfoEvent sourceEvent = new AppEvents.AppSourceInfoEvent();
    sourceEvent.mSource = "HomePage";
    sourceEvent.mSourceTab = "Me";
    return sourceEvent;
  }

  @Override
  public StatisticParams getEventParams(boolean forView) {
    if (forView) {
      AppEvents.AppViewInfoEvent viewEvent = new AppEvents.AppViewInfoEvent();
      viewEvent.mView = "HomePage";
      return viewEvent;
    } else {
      AppEvents.AppSourceInfoEvent sourceEvent = new AppEvents.AppSourceInfoEvent();
      sourceEvent.mSource = "HomePage";
      return sourceEvent;
    }
  }

  @Override
  public void onSubscribeStateChanged(long targetUserId, boolean subscribed) {
    updateFollowCount(targetUserId, subscribed);
  }

  @Override
  public void onSubscribeChanged(long targetUserId, boolean subscribed, int source) {
    updateFollowCount(targetUserId, subscribed);
  }

  /**
   * When the tracker's isBlocked holds for the profile, any subscribe change adjusts its
   * followings count, whatever the target. Otherwise only a change for this profile's own user
   * adjusts its followers count and following flag. These counts are not clamped at zero.
   */
  private void updateFollowCount(long targetUserId, boolean subscribed) {
    if (getActivity() != null) {
      if (profileViewModel != null) {
        ProfileInfoModel model = profileViewModel.getProfileInfo().getValue();
        if (model == null) {
          return;
        }

        long profileUserId = model.getUserId();
        long count;
        if (MineServiceHolder.INSTANCE.getProfileClickTracker().isBlocked(profileUserId)) {
          count = model.getFollowingsCount();
          if (subscribed) {
            ++count;
          } else {
            --count;
          }

          model.setFollowingsCount(count);
        } else {
          if (targetUserId != profileUserId) {
            return;
          }

          count = model.getFollowersCount();
          if (subscribed) {
            ++count;
          } else {
            --count;
          }

          model.setFollowersCount(count);
          model.setIsFollowing(subscribed);
        }

        needRefresh = true;
        profileViewModel.updateProfileInfo(model);
      }
    }
  }

  @Override
  public void onSubscribeFlagChanged(long targetUserId, boolean subscribed) {
    BlockUserAction presenter = profilePresenter;
    if (presenter != null) {
      presenter.dismissDialog();
    }
  }

  @Override
  public void notifyBlockState(boolean blocked, String source, long targetUserId) {
    if (isViewValid()) {
      ProfileTitleBarController controller = scrollController;
      if (controller != null) {
        controller.refreshFollowState();
      }

      NativeProfileHeaderPresenter presenter = headerHelper;
      if (presenter != null) {
        presenter.updateFollowerState(blocked, source, targetUserId);
      }
    }
  }

  @Override
  public void requestBlockState(boolean blocked, String source, long targetUserId) {
    if (profilePresenter != null && isViewValid()) {
      profilePresenter.showBlockDialog(blocked, source, targetUserId);
    }
  }

  /**
   * Observes red dot 0 with this fragment as lifecycle owner. It is called from each own-page
   * bindTabs.
   */
  public void observeNotificationBadge() {
    RedDotManagerRegistry.getInstance()
        .observe(
            0,
            this,
            state -> {
              onRedDotChanged(state);
            });
  }

  /**
   * An empty value clears the badge. A positive number also shows the notification page before
   * setting the badge. A non-numeric value is reported and leaves the badge unchanged.
   */
  private void onRedDotChanged(RedDotManager.RedDotState state) {
    if (state != null && getContext() != null) {
      if (TextUtils.isEmpty(state.value)) {
        updateNotificationBadge(0);
      } else {
        try {
          int count = Integer.valueOf(state.value);
          if (count > 0) {
            showNotificationTab();
          }

          updateNotificationBadge(count);
        } catch (Exception e) {
          ThrowableReporter.reportSafely(e);
        }
      }
    }
  }

  /**
   * With the pager ready, the notification fragment is told to show. Before that, only
   * "notification" is recorded as the tab to select.
   */
  private void showNotificationTab() {
    if (viewPager != null && pagerAdapter != null) {
      Fragment fragment = pagerAdapter.getFragment(1);
      if (fragment instanceof NotificationHost) {
        ((NotificationHost) fragment).onShow(1);
      }
    } else {
      currentTab = "notification";
    }
  }

  /**
   * The count is forced to 0 once the notification scene is marked viewed. A value of 5 then hides
   * the badge after the user has left the notification tab.
   */
  private void updateNotificationBadge(int count) {
    if (this.getContext() == null) {
      return;
    }

    RedDotManagerRegistry registry = RedDotManagerRegistry.getInstance();
    BaseApplication application = BaseApplication.getInstance();
    if (registry.isViewed(application, 0, "scene_noti_item")) {
      count = 0;
    }

    if (count > 0) {
      // The badge view's colour is set each time before the count is shown.
      tabLayout.getBadgeView(1).setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.C8_test));
      tabLayout.showBadge(1, count);
    } else {
      tabLayout.hideBadge(1);
    }
  }

  void setNotificationSceneRead(boolean read) {
    RedDotManagerRegistry.getInstance()
        .markViewed(BaseApplication.getInstance(), 0, "scene_noti_item", true, read);
  }

  @Override
  public boolean hasActiveChildFragment() {
    NativeProfileHeaderPresenter presenter = headerHelper;
    // hasActiveChildFragment (closing an open avatar preview) always runs first, even when a video is playing. The press counts as handled
    // if a preview closed or the post player is playing.
    boolean handled = presenter != null && presenter.hasActiveChildFragment();
    Fragment fragment = pagerAdapter.getFragment(0);
    if (fragment instanceof PlayerControl) {
      handled = ((PlayerControl) fragment).isPlaying() || handled;
    }

    return handled;
  }

  /**
   * Used for loading after an account switch and for banned profiles. It does not touch the status
   * page or the banned text.
   */
  void hideProfileViews() {
    UIUtils.setViewVisibility(headerView, View.GONE);
    UIUtils.setViewVisibility(titleBar, View.GONE);
    UIUtils.setViewVisibility(appBarLayout, View.GONE);
    UIUtils.setViewVisibility(viewPager, View.GONE);
  }

  private void showProfileViews() {
    UIUtils.setViewVisibility(headerView, View.VISIBLE);
    UIUtils.setViewVisibility(titleBar, View.VISIBLE);
    UIUtils.setViewVisibility(appBarLayout, View.VISIBLE);
    UIUtils.setViewVisibility(viewPager, View.VISIBLE);
  }

  private void hideBannedText() {
    UIUtils.setViewVisibility(bannedText, View.GONE);
  }

  /**
   * Hides only the header, not the title bar or pager.
   */
  void showLoading() {
    UIUtils.setViewVisibility(statusPage, View.VISIBLE);
    UIUtils.setViewVisibility(statusView, View.VISIBLE);
    if (statusView != null) {
      statusView.showLoading();
    }

    UIUtils.setViewVisibility(headerView, View.GONE);
  }

  /**
   * Brings the header back unconditionally, even if a banned profile is later shown.
   */
  void hideLoading() {
    UIUtils.setViewVisibility(statusPage, View.GONE);
    UIUtils.setViewVisibility(statusView, View.GONE);
    UIUtils.setViewVisibility(headerView, View.VISIBLE);
  }

  @Override
  public void finishPage() {
    if (pageCallback != null) {
      pageCallback.openDrawer();
    }
  }

  public void setProfileCallback(NativeProfileCallback callback) {
    pageCallback = callback;
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {
    if (drawerView != null && rootView != null) {
      rootView.setTranslationX((float) drawerView.getMeasuredWidth() * slideOffset);
    }
  }

  @Override
  public boolean canSlide(float y) {
    return viewPager != null
        && (viewPager.getCurrentItem() == 0 || y < (float) viewPager.getTop());
  }
}
