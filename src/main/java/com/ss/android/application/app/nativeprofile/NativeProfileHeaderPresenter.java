/*
 * Binds a profile to the header view and handles its clicks, follow results and back presses.
 * bindPage must run first, because it supplies the page, the context, the header view and the
 * banner controller that the other methods dereference. onFollowStateChanged is the main entry
 * point: it stores the profile, creates or updates the shared NativeProfileActions, binds follow
 * state and counts, and then sets the follow button up for following or for editing. Clicks arrive
 * through the debounced onViewClick and pass through canInteract. They are then handed to
 * NativeProfileActions, ProfileNavigator or the page. Follow results change the stored follower
 * count locally before the counts are redrawn.
 */
package com.ss.android.application.app.nativeprofile;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bytedance.i18n.business.user.service.BannerPresenter;
import com.bytedance.i18n.business.user.service.UserServiceLocator;
import com.ss.android.application.app.backpress.BackPressHandler;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.nativeprofile.event.ProfileLoginEvent;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.app.nativeprofile.view.NativeProfileHeaderViewOpt;
import com.ss.android.application.community.blockuser.BlockUserListener;
import com.ss.android.application.social.SocialInfo;
import com.ss.android.article.mynews.br.R;
import com.ss.android.bean.nativeprofile.ProfileInfoModel;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

public class NativeProfileHeaderPresenter extends DebouncedClickListener
    implements BackPressHandler, FollowButton.FollowActionCallback {

  protected Context context;
  protected EventParamHelper eventParams;
  protected NativeProfilePage page;
  protected ProfileInfoModel profileInfo;
  protected NativeProfileHeaderViewOpt headerView;
  protected NativeProfileActions actions;
  protected boolean isOwnProfile = false;
  /**
   * Created in bindPage from the header view; refreshFollow fails if bindPage returned early.
   */
  private BannerPresenter followController;
  protected AccountDataManager userManager;

  /**
   * Passes 300L to the debounced click base class, which gates when onViewClick is invoked.
   */
  public NativeProfileHeaderPresenter() {
    super(300L);
  }

  /**
   * Returns without binding anything if the page or its host activity is missing, so fields stay
   * null and later calls that use headerView or context must not run.
   */
  public void bindPage(NativeProfilePage nativeProfilePage,
                       NativeProfileHeaderViewOpt headerView) {
    if (nativeProfilePage == null || nativeProfilePage.getPageHost().getActivity() == null) {
      return;
    }

    this.page = nativeProfilePage;
    this.context = nativeProfilePage.getPageHost().getActivity();
    this.userManager = AccountDataManager.getInstance();
    this.headerView = headerView;
    this.followController = UserServiceLocator.INSTANCE.createBannerView(headerView, context);
  }

  public void setEventParams(EventParamHelper eventParams) {
    this.eventParams = eventParams;
  }

  /**
   * Order matters: bindProfileData stores the model and the actions object before bindFollowState
   * reads them. Only event types 1 and 3 or 4 reconfigure the follow button; other types leave it
   * as bound.
   */
  public void onFollowStateChanged(SocialInfo socialInfo, ProfileInfoModel profileInfoModel,
                                   int eventType) {
    bindProfileData(profileInfoModel);
    bindFollowState(socialInfo, profileInfoModel);

    switch (eventType) {
      case 1:
        bindFollowButton(profileInfoModel);
        break;
      case 3:
      case 4:
        setupEditButton();
        break;
      default:
    }
  }

  private void bindFollowState(SocialInfo socialInfo, ProfileInfoModel profileInfoModel) {
    updateFollowButton(socialInfo);
    setupFollowButton();

    headerView.bindProfile(profileInfoModel, this);

    updateCounts(profileInfoModel);
  }

  /**
   * Ignored until bindPage has set the page, because NativeProfileActions needs the page host.
   */
  private void bindProfileData(ProfileInfoModel profileInfo) {
    if (profileInfo == null || page == null) {
      return;
    }
    this.profileInfo = profileInfo;
    isOwnProfile = AccountDataManager.getInstance().getUserId() == profileInfo.getUserId();

    // One actions object per presenter. Later profiles replace its model instead of building a new
    // share helper.
    if (actions == null) {
      actions = new NativeProfileActions(this.profileInfo, page);
    } else {
      actions.setProfileInfo(this.profileInfo);
    }
  }

  public void refreshFollow() {
    followController.refresh();
  }

  /**
   * Repurposes the follow button to open sign-in. It shows the following count, zeroes the
   * follower and post counts and hides the description and avatar name.
   */
  private void bindFollowButton(ProfileInfoModel profileInfo) {
    if (headerView.getFollowBtn() == null) {
      return;
    }
    headerView.getFollowBtn().setOnClickListener(this::onFollowButtonClicked);
    headerView.setFollowingCount(profileInfo.getFollowingsCount(), this);
    headerView.setFollowersCount(0L, null);
    headerView.setPostCount(0, null);
    headerView.getFollowBtn().setText(R.string.opinion_share_user_name_tip);
    headerView.getFollowBtn().setBackgroundResource(R.drawable.bg_profile_edit_btn_venus);
    headerView.getFollowBtn().setTextColor(ContextCompat.getColor(
        context, R.color.C7_test));
    com.bytedance.common.utility.l.a(headerView.getMProfileDescriptionText(),
                                       View.GONE);
    com.bytedance.common.utility.l.a(headerView.getMAvatarName(), View.GONE);
  }

  private void onFollowButtonClicked(View view) {
    UserServiceLocator.INSTANCE.openSignIn(context, eventParams, "me_tab", () -> {
      notifyLoggedIn();
    });
  }

  /**
   * Static and reads the account state again after sign-in, so the login event is posted only if
   * sign-in actually succeeded.
   */
  private static void notifyLoggedIn() {
    AccountDataManager userManager = AccountDataManager.getInstance();
    if (userManager.isLogin()) {
      EventBus.getDefault().post(new ProfileLoginEvent());
    }
  }

  /**
   * Switches the same button to an edit action and shows the avatar name and the button again.
   */
  private void setupEditButton() {
    if (headerView.getFollowBtn() == null) {
      return;
    }
    headerView.getFollowBtn().setOnClickListener(this::onEditClicked);
    headerView.getFollowBtn().setText(R.string.favorite_btn_edit);
    headerView.getFollowBtn().setBackgroundResource(R.drawable.bg_profile_edit_btn_venus);
    headerView.getFollowBtn().setTextColor(ContextCompat.getColor(
        context, R.color.C7_test));
    com.bytedance.common.utility.l.a(headerView.getMAvatarName(), View.VISIBLE);
    com.bytedance.common.utility.l.a(headerView.getFollowBtn(), View.VISIBLE);
  }

  private void onEditClicked(View view) {
    handleEditAction();
  }

  protected void handleEditAction() {
    if (!canInteract()) {
      return;
    }
    openProfileEditor();
  }

  protected void openProfileEditor() {
    ProfileNavigator.addFragmentToMain(page.getPageHost());
  }

  /**
   * The argument only decides whether to run; the counts drawn come from the profile stored by
   * bindProfileData.
   */
  public void updateCounts(ProfileInfoModel profileInfo) {
    if (profileInfo == null) {
      return;
    }
    headerView.setPostCount(this.profileInfo.getPostCount(), this);
    headerView.setFollowingCount(this.profileInfo.getFollowingsCount(), this);
    headerView.setFollowersCount(this.profileInfo.getFollowersCount(), this);
  }

  /**
   * Adjusts the count only when the follow state actually flips. For example, not following with
   * bound=true turns 10 followers into 11, and following with bound=false turns 10 into 9; a
   * repeated result leaves the count alone.
   */
  public void onFollowResult(SocialInfo socialInfo) {
    if (profileInfo == null || socialInfo == null) {
      return;
    }
    if (!profileInfo.getIsFollowing() && socialInfo.bound) {
      profileInfo.setFollowersCount(profileInfo.getFollowersCount() + 1);
    } else if (profileInfo.getIsFollowing() && !socialInfo.bound) {
      profileInfo.setFollowersCount(profileInfo.getFollowersCount() - 1);
    }
    profileInfo.setIsFollowing(socialInfo.bound);

    updateCounts(profileInfo);
  }

  /**
   * Builds a SocialInfo from the stored profile. The button is hidden when info.hidden (set from
   * isBlockedByProfile) is true or when the profile is the viewer's own.
   */
  protected void setupFollowButton() {
    if (profileInfo == null) {
      return;
    }
    SocialInfo info = new SocialInfo();
    info.bound = profileInfo.getIsFollowing();
    info.synced = profileInfo.getIsFollowed();
    info.subtitle = profileInfo.getName();
    info.title = profileInfo.getAvatarUrl();
    info.userId = profileInfo.getUserId();
    info.avatarUrl = profileInfo.getDescription();
    info.enabled = profileInfo.isEnable();
    info.hidden = profileInfo.isBlockedByProfile();
    info.verified = profileInfo.isBlockingProfile();
    // Created lazily when setEventParams was never called. The position and follow_source keys are
    // overwritten on every bind.
    if (eventParams == null) {
      eventParams = new EventParamHelper(getClass().getName());
    }
    eventParams.put("position", "user_homepage");
    eventParams.put("follow_source", "other_homepage_button");
    headerView.bindFollowState(info, this, eventParams);

    boolean shouldHide = info.hidden || isOwnProfile;
    headerView.setFollowVisibility(!shouldHide);
  }

  /**
   * Binds the SocialInfo supplied by the caller as-is. Unlike setupFollowButton, it hides the
   * button only for the viewer's own profile.
   */
  public void updateFollowButton(SocialInfo socialInfo) {
    if (profileInfo == null) {
      return;
    }
    if (eventParams == null) {
      eventParams = new EventParamHelper(getClass().getName());
    }
    eventParams.put("position", "user_homepage");
    eventParams.put("follow_source", "other_homepage_button");
    headerView.bindFollowState(socialInfo, this, eventParams);
    headerView.setFollowVisibility(!isOwnProfile);
  }

  @Override
  public void onFollowStatusUpdated(SocialInfo socialInfo) {
    if (actions == null) {
      return;
    }
    actions.onResultReceived("rt_follow", "other_homepage_button");
  }

  /**
   * Rejects callbacks for another user by returning false. Only a follow request updates counts
   * here; an unfollow is accepted without changing them.
   */
  @Override
  public boolean onFollowRequested(boolean shouldFollow, SocialInfo socialInfo) {
    if (socialInfo == null || profileInfo == null || socialInfo.userId != profileInfo.getUserId()) {
      return false;
    }
    if (shouldFollow) {
      onFollowResult(socialInfo);
    }
    return true;
  }

  /**
   * Disabled profiles block every header click, as do calls made before the first
   * onFollowStateChanged created the actions.
   */
  protected boolean canInteract() {
    return actions != null && profileInfo != null && profileInfo.isEnable();
  }

  /**
   * Reports a back press as handled only when an avatar preview was open and has now been
   * dismissed.
   */
  @Override
  public boolean hasActiveChildFragment() {
    return actions != null && actions.hideImagePreview();
  }

  public void onRelease() {
    if (headerView != null) {
      headerView.release();
    }
  }

  /**
   * Each branch checks canInteract separately, and unknown ids are ignored. The posts group
   * switches the page to its "post" tab; the following and follower groups open lists through
   * ProfileNavigator.
   */
  @Override
  public void onViewClick(View view) {
    int id = view.getId();
    if (id == R.id.profile_avatar) {
      if (!canInteract()) return;
      actions.showAvatarPreview(headerView.getView());
    } else if (id == R.id.profile_edit_btn) {
      if (!canInteract()) return;
      openProfileEditor();
    } else if (id == R.id.view_group_posts) {
      if (!canInteract()) return;
      page.selectTab("post");
    } else if (id == R.id.view_group_following) {
      if (!canInteract()) return;
      ProfileNavigator.openFollowingList(context, profileInfo);
    } else if (id == R.id.view_group_followers || id == R.id.follower_layout) {
      if (!canInteract()) return;
      ProfileNavigator.openFollowerList(context, profileInfo);
    } else if (id == R.id.shining_view) {
      if (!canInteract()) return;
      actions.openVerifyPage();
    } else if (id == R.id.profile_report_btn) {
      if (!canInteract()) return;
      actions.shareFromHomepage();
    } else if (id != R.id.follow_arrow_layout && id == R.id.punster_view) {
      if (!canInteract()) return;
      actions.openAccountSettings();
      reportPunsterClick();
    }
  }

  /**
   * The tag position sent with the click depends on whether the viewer is on their own profile.
   */
  private void reportPunsterClick() {
    EventUtils.PunsterTagClickEvent event = new EventUtils.PunsterTagClickEvent();
    event.mTagPosition = isOwnProfile ? "own_homepage" : "other_homepage";
    StatisticSender.send(event);
  }

  public void bindPresenter(BlockUserListener listener) {
    if (headerView == null) {
      return;
    }
    headerView.bindPresenter(listener);
  }

  public void updateFollowerState(boolean isFollower, String toastText, long userId) {
    if (headerView == null) {
      return;
    }
    headerView.updateFollowState(isFollower, toastText, userId);
  }
}
