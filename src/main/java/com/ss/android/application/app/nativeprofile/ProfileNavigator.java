/*
 * Static helpers for leaving the profile page. The follower and following lists open the same
 * source-list activity, told apart by a flag extra. Other helpers hand a fragment to the main
 * fragment host and decide whether a user id means the current user.
 */
package com.ss.android.application.app.nativeprofile;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bytedance.i18n.business.framework.init.service.FeatureProvider;
import com.bytedance.i18n.business.framework.init.service.RouterProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.article.subscribe.SubscribeActivities;
import com.ss.android.bean.nativeprofile.ProfileInfoModel;

public class ProfileNavigator {

  /**
   * Empty lists are never opened: a follower count of 0 or less returns before any intent is
   * built. Only this list passes anonymous_followers.
   */
  public static void openFollowerList(Context context, ProfileInfoModel profile) {
    if (context == null || profile == null || profile.getFollowersCount() <= 0) return;
    Intent intent = new Intent(context, SubscribeActivities.sourceListActivity);
    intent.putExtra("category_name", "");
    intent.putExtra("category_id", -1);
    intent.putExtra("is_follower", true);
    intent.putExtra("anonymous_followers", profile.getAnonymousFollowers());
    intent.putExtra("user_id", profile.getUserId());
    intent.putExtra("user_name", profile.getName());
    intent.putExtra("is_myself", isSelf(profile.getUserId()));
    context.startActivity(intent);
  }

  public static void openFollowingList(Context context, ProfileInfoModel profileInfo) {
    if (context == null || profileInfo == null || profileInfo.getFollowingsCount() <= 0) return;
    Intent intent = new Intent(context, SubscribeActivities.sourceListActivity);
    intent.putExtra("category_name", "");
    intent.putExtra("category_id", -1);
    intent.putExtra("is_following", true);
    intent.putExtra("user_id", profileInfo.getUserId());
    intent.putExtra("is_myself", isSelf(profileInfo.getUserId()));
    intent.putExtra("user_name", profileInfo.getName());
    context.startActivity(intent);
  }

  /**
   * Does nothing when no router or fragment host is available.
   */
  public static void addFragmentToMain(Fragment fragment) {
    RouterProvider router = ServiceManager.getServiceOrNull(
        FeatureProvider.class).getTabStyle();
    if (router != null && router.getFragmentHost() != null) {
      router.getFragmentHost().addFragment(fragment);
    }
  }

  /**
   * Ids of 0 or below count as the current user. For example, isSelf(0) is true even when the
   * logged-in id is 42, while isSelf(7) is true only when the logged-in id is 7.
   */
  public static boolean isSelf(long userId) {
    long currentId = AccountDataManager.getInstance().getUserId();
    return userId <= 0 || currentId == userId;
  }
}
