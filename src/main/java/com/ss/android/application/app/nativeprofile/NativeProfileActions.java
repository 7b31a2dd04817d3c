/*
 * Turns a profile into share, avatar-preview and navigation actions for a profile page. Every
 * share path first calls prepareShareArticle, which rebuilds shareArticle from the current
 * profileInfo and refreshes the event parameters before ArticleShareHelper2 shows a dialog or runs
 * an action. The object registers itself as the listener of the avatar preview dialog, so that
 * dialog's onClose and onAction callbacks come back here and reopen the share flow. The header
 * presenter creates one instance per page and swaps in newer profiles through setProfileInfo.
 */
package com.ss.android.application.app.nativeprofile;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.largeimage.service.LargeImageDialogController;
import com.bytedance.i18n.business.largeimage.service.LargeImageService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.nativeprofile.route.ProfileNavigationHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.largeimage.DetailActionListener;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.article.mynews.br.R;
import com.ss.android.bean.nativeprofile.ProfileInfoModel;
import com.ss.android.detailaction.DetailActionItem;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;

public class NativeProfileActions implements DetailActionListener {
  private Activity activity;
  private NativeProfilePage page;
  private ProfileInfoModel profileInfo;
  private EventParamHelper eventHelper;
  private ArticleShareHelper2 shareHelper;
  /**
   * Last avatar preview dialog created, kept so hideImagePreview can dismiss it on back press;
   * null until showAvatarPreview first gets past its empty-URL check.
   */
  private LargeImageDialogController imagePreview;
  /**
   * Rebuilt from scratch by each prepareShareArticle call, so a share always reflects the profile
   * set most recently.
   */
  private Article shareArticle;

  /**
   * The page and its host must be non-null here, because the activity, event parent and share
   * helper are all read from the host at construction.
   */
  public NativeProfileActions(ProfileInfoModel profile, NativeProfilePage page) {
    this.profileInfo = profile;
    this.page = page;
    this.activity = page.getPageHost().getActivity();
    this.eventHelper =
        new EventParamHelper(this.page.getPageHost().getEventParamHelper(), getClass().getName());
    // Set once, so every share event sent through this helper carries share_type=user.
    this.eventHelper.put("share_type", "user");
    this.shareHelper =
        new ArticleShareHelper2(
            (AbsActivity) this.page.getPageHost().getActivity(), eventHelper, 203);
  }

  public void setProfileInfo(ProfileInfoModel profileInfo) {
    this.profileInfo = profileInfo;
  }

  public void onResultReceived(String eventName, String eventPlace) {
    if (!canShare()) return;
  }

  public void shareToChannel() {
    if (canShare()) {
      prepareShareArticle();
      shareHelper.showShareDialog(shareArticle, EventUtils.ShareButtonIds.homepage, 2);
    }
  }

  public void showAvatarPreview(View anchor) {
    if (canShare()) {
      ArrayList<ImageInfo> images = new ArrayList<>(1);
      ImageInfo image = new ImageInfo(profileInfo.getAvatarUrl(), null);
      image.mImageInfoUrl = profileInfo.getAvatarUrl();
      // The check runs after the ImageInfo is built, so an empty URL only skips showing the
      // dialog, and any earlier imagePreview stays in place.
      if (TextUtils.isEmpty(profileInfo.getAvatarUrl())) {
        return;
      }
      images.add(image);

      Rect rect = new Rect();
      // Top and bottom get the same value, a zero-height band that spans the screen width. For
      // example, a 2000-pixel screen and a 400-pixel anchor view give top = bottom = (2000 + 400)
      // / 2 = 1200.
      rect.top = (ViewUtils.getScreenHeight(activity) + anchor.getHeight()) / 2;
      rect.left = 0;
      rect.right = ViewUtils.getScreenWidth(activity);
      rect.bottom = (ViewUtils.getScreenHeight(activity) + anchor.getHeight()) / 2;

      boolean isDarkTheme =
          ServiceManager.getServiceOrNull(FeatureFlagService.class).isDarkThemeEnabled();
      imagePreview =
          ServiceManager.getServiceOrNull(LargeImageService.class).newDialog(images, null, 0);
      // Routes the dialog's onClose and onAction callbacks back into this class, which turns them
      // into share calls.
      imagePreview.setListener(this);
      imagePreview.showDialog(
          page.getPageHost().getActivity(),
          page.getPageHost().getFragmentManager(),
          profileInfo.getAvatarUrl(),
          rect,
          false,
          isDarkTheme);
    }
  }

  /**
   * Returns true only when a visible preview was dismissed, which lets the back-press path consume
   * the press instead of leaving the page.
   */
  public boolean hideImagePreview() {
    if (imagePreview != null && imagePreview.isShowing()) {
      imagePreview.dismiss();
      return true;
    }
    return false;
  }

  protected boolean isOwnProfile() {
    return profileInfo.getUserId() == AccountDataManager.getInstance().getUserId();
  }

  /**
   * Guard for the share and preview entry points. It requires a page, a profile and a live page
   * host, since prepareShareArticle and showAvatarPreview read from all three.
   */
  private boolean canShare() {
    return page != null && profileInfo != null && page.getPageHost() != null;
  }

  /**
   * Closing the avatar preview opens the share dialog for the profile, tagged with the
   * immersive-image button id rather than the homepage one.
   */
  @Override
  public void onClose() {
    if (canShare()) {
      prepareShareArticle();
      shareHelper.showShareDialog(shareArticle, EventUtils.ShareButtonIds.detailImageImmersive, 2);
    }
  }

  /**
   * The action type comes from the tapped item, and the same rebuilt share article is passed with
   * the search query.
   */
  @Override
  public void onAction(DetailActionItem item, ParaInfo searchQuery) {
    if (canShare()) {
      prepareShareArticle();
      shareHelper.performAction(shareArticle, item.action.getActionType(), searchQuery);
    }
  }

  /**
   * Packs the profile into an Article so the article share helper can share a user. The user id
   * fills the constructor's second argument and mMediaId, and the profile's avatar URL becomes the
   * author avatar.
   */
  private void prepareShareArticle() {
    shareArticle = new Article(0L, profileInfo.getUserId(), 0);

    String title = String.format(activity.getResources().getString(R.string.profile_share_text),
                                 profileInfo.getName());
    shareArticle.mShareUrl = profileInfo.getShareUrl();
    shareArticle.mTitle = title;
    shareArticle.mAuthorName = profileInfo.getName();
    shareArticle.mAuthorAvatar = new ImageInfo(profileInfo.getAvatarUrl(), null);
    shareArticle.mAuthorAvatar.mLocalUri = profileInfo.getAvatarUrl();
    shareArticle.mMediaId = profileInfo.getUserId();
    shareArticle.mWrapType = 1;
    // Built as the following count, the profile_following string, a dot separator, the follower
    // count and the profile_follower string. For example, 12 and 340 give "12 <following> · 340
    // <follower>".
    shareArticle.mAuthorBriefIntro =
        (profileInfo.getFollowingsCount() + " " + activity.getString(R.string.profile_following) +
         " · " + profileInfo.getFollowersCount() + " " +
         activity.getString(R.string.profile_follower));
    shareArticle.mContent = profileInfo.getDescription();
    shareArticle.authorVerify = profileInfo.getVerify();

    // Event parameters are rewritten on each share, so they follow the current profile and
    // own-profile state.
    eventHelper.put("homepage_type",
                      isOwnProfile() ? "own_user_homepage" : "other_user_homepage");
    eventHelper.put("media_id", profileInfo.getMediaId());
    eventHelper.put("user_id", profileInfo.getUserId());
    if (page instanceof ArticleEventListener) {
      shareHelper.setEventHost((ArticleEventListener) page);
    }
    shareHelper.setScene(5);
  }

  public void shareFromHomepage() {
    prepareShareArticle();
    shareHelper.showShareDialog(shareArticle, EventUtils.ShareButtonIds.homepage, 17);
  }

  /**
   * Needs only a profile, not a page. Whether the viewer is looking at their own profile is passed
   * along to the link handler.
   */
  public void openVerifyPage() {
    if (profileInfo == null) {
      return;
    }

    ProfileNavigationHelper.openProfileLink(
        profileInfo.getVerify(), "homepage", String.valueOf(profileInfo.getUserId()),
        isOwnProfile());
  }

  public void openAccountSettings() {
    if (page == null || profileInfo == null) {
      return;
    }

    ProfileNavigationHelper.showPunsterDialog(activity, isOwnProfile());
  }
}
