/*
 * Hosts the settings screen. start builds an intent that carries the optional source and title
 * extras. onCreate colors the status bar white, initializes locales and installs a SettingFragment
 * into the fragment container. On back, the fragment may consume the press first; otherwise the
 * activity finishes, and if it was the task root it relaunches the app's launch intent.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class BaseSettingActivity extends AbsSlideBackActivity {

  private SettingFragment fragment;

  public static void start(Context context, String titleName, String detailSource) {
    if (context == null) {
      return;
    }
    // Empty or null values are left out of the intent rather than stored as blank extras.
    Intent intent = new Intent(context, BaseSettingActivity.class);
    if (!TextUtils.isEmpty(detailSource)) {
      intent.putExtra("detail_source", detailSource);
    }
    if (!StringUtils.isEmpty(titleName)) {
      intent.putExtra("tag", titleName);
    }
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtils.setStatusBarColorOnly(this, ContextCompat.getColor(this, R.color.white));
    ServiceManager.getServiceOrNull(LocaleService.class).initLocales(this);
    // Records settings_position=settings in the inherited paramHelper before the fragment is
    // created.
    paramHelper.put("settings_position", "settings");
    fragment = new SettingFragment();
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
        .commit();
    setTitle(R.string.setting_title);
  }

  @Override
  public void onBackPressed() {
    if (isFinishing()) {
      return;
    }
    // A true return means the fragment handled the press itself, so the activity stays open.
    if (fragment.handleBackPress()) {
      return;
    }
    Intent intent = null;
    // The launch intent is resolved only when this is the task root; since it is also on top,
    // finishing it alone would leave the task empty.
    if (isTaskRoot()) {
      intent = ActivityUtils.getLaunchIntent(this, AppConstants.PACKAGE_NAME);
    }
    finish();
    if (intent != null) {
      startActivity(intent);
    }
  }
}
