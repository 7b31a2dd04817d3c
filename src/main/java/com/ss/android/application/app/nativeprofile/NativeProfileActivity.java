/*
 * Hosts a single NativeProfileFragment that fills the profile layout container and is given the
 * launching intent's extras. On creation the extras are also copied into the activity's event
 * parameters. Back presses go to the fragment first, then to the fragment back stack, and only
 * then to the activity. When the activity finishes as the task root, the main app intent is
 * started so leaving the profile returns to the app rather than out of it.
 */
package com.ss.android.application.app.nativeprofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.mainpage.service.MainPageTab;
import com.bytedance.i18n.business.mainpage.service.MainPageTabProvider;
import com.ss.android.application.app.mainpage.ViewGroupProvider;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.utils.app.ActivityUtils;

public class NativeProfileActivity extends AbsSlideBackActivity implements View.OnClickListener,
    MainPageTabProvider, ViewGroupProvider, ArticleDetailHost {
  private NativeProfilePage profileFragment;

  @Override
  public ViewGroup getContainerView() {
    // contentView is assigned in onCreate. Callers get null whenever it is not a ViewGroup.
    if (contentView instanceof ViewGroup) {
      return (ViewGroup) contentView;
    }
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStatusBarColor(getResources().getColor(R.color.white));
    StatusBarUtils.setStatusBarTransparent(this);


    Intent intent = getIntent();
    if (intent != null) {
      // All extras are copied into paramHelper, so statistics sent from this activity carry the
      // same values the launcher put in the intent.
      Bundle bundle = intent.getExtras();
      paramHelper.putAll(bundle);
    }

    contentView = findViewById(R.id.native_profile_layout);

    Fragment fragment = new NativeProfileFragment();
    // Without an intent the fragment receives null arguments.
    Bundle args = null;
    if (intent != null) args = intent.getExtras();
    fragment.setArguments(args);

    getSupportFragmentManager().beginTransaction().replace(R.id.native_profile_layout, fragment).commit();
    // The cast needs NativeProfileFragment to implement NativeProfilePage. onBackPressed and
    // getTabInfo reach the fragment only through this field.
    profileFragment = (NativeProfilePage) fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.native_profile_activity;
  }


  @Override
  protected void onPageReady() {
    super.onPageReady();
  }

  @Override
  public void onClick(View v) {

  }


  @Override
  protected void onDestroy() {
    // Exceptions thrown during teardown are reported and swallowed, so a failing super.onDestroy
    // does not crash the app.
    try {
      super.onDestroy();
    } catch (Exception ex) {
      ThrowableReporter.reportThrowable(ex);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Covers every way of finishing while this is the only activity in the task, so the user lands
    // on the main screen instead of leaving the app.
    if (isFinishing() && isTaskRoot()) {
      startActivity(ActivityUtils.getMainIntent(this, AppConstants.PACKAGE_NAME));
    }
  }

  /**
   * Neither statistics method supplies parameters for this host, and both return null.
   */
  @Override
  public StatisticParams getEventParams(boolean statEntrance) {
    return null;
  }

  @Override
  public StatisticParams getSourceParam() {
    return null;
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // Order matters. The profile page handles the press first (an open avatar preview closes),
    // then a fragment back stack entry is popped, and only then does the activity finish.
    if (profileFragment != null && profileFragment.hasActiveChildFragment()) {
      return;
    }

    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStack();
      return;
    }

    // isTaskRoot is read before super.onBackPressed finishes the activity. The home intent is
    // started afterwards only if the activity is not finishing, since onPause starts it then.
    Intent homeIntent = null;
    if (isTaskRoot()) {
      homeIntent = ActivityUtils.getMainIntent(this, AppConstants.PACKAGE_NAME);
    }
    super.onBackPressed();
    if (homeIntent != null && !isFinishing()) {
      startActivity(homeIntent);
    }
  }

  /**
   * The fragment serves as the tab descriptor, which works because NativeProfilePage extends
   * MainPageTab.
   */
  @Override
  public MainPageTab getTabInfo() {
    return profileFragment;
  }
}
