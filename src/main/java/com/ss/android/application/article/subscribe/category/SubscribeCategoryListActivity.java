/*
 * Hosts SubscribeCategoryFragment in a slide-back activity. The activity sets a white status bar
 * when the feature flag is off and passes the from_intent extra on as a fragment argument. It
 * wires the search icon to the fragment's onChanged and, when it is the task root, relaunches the
 * app on finish.
 */
package com.ss.android.application.article.subscribe.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;

public class SubscribeCategoryListActivity extends AbsSlideBackActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!ServiceManager.getServiceOrNull(FeatureFlagService.class).isEnabled()) {
      StatusBarUtils.setStatusBarColorOnly(this, ContextCompat.getColor(this,
          R.color.white));
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.subscribe_category_list_activity;
  }

  @Override
  protected void initViews() {
    super.initViews();

    // Arguments are set only when the extra is true; otherwise getArguments() is null and the
    // fragment keeps fromIntent false.
    SubscribeCategoryFragment fragment = new SubscribeCategoryFragment();
    if (getIntent().getBooleanExtra("from_intent", false)) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("from_intent", true);
      fragment.setArguments(bundle);
    }
    // commitAllowingStateLoss lets the transaction go through even after state is saved, but it
    // may not survive a restore.
    getSupportFragmentManager().beginTransaction().replace(R.id.subscribe_category_fragment_container, fragment).commitAllowingStateLoss();

    ImageView searchView = findViewById(R.id.subscribe_search);

    // With search entry type "none" the icon is hidden and gets no listener; otherwise
    // it is shown.
    if ("none".equals(AppData.getInstance().getSearchEntryType())) {
      ViewUtils.setVisibility(searchView, View.GONE);
    } else {
      ViewUtils.setVisibility(searchView, View.VISIBLE);

      // The search tap is debounced to 350ms and delegates to the fragment, which sends the event
      // and starts search.
      searchView.setOnClickListener(new DebouncedClickListener(350) {
        @Override
        public void onDebouncedClick(View view) {
          fragment.onChanged();
        }
      });
    }

  }

  /**
   * When this activity is the root of its task, the package's launch intent is started with
   * quick_launch=true right after finishing. If no launch intent is found, it simply finishes.
   */
  @Override
  public void finish() {
    Intent intent = null;
    if (isTaskRoot()) {
      intent = ActivityUtils.getLaunchIntent(this, AppConstants.PACKAGE_NAME);
    }

    if (intent != null) {
      super.finish();
      intent.putExtra("quick_launch", true);
      startActivity(intent);
    } else {
      super.finish();
    }
  }
}
