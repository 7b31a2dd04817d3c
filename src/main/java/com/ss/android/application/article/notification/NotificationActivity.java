/*
 * Hosts a NotificationFragment that receives the launching intent's extras as its arguments,
 * placed into the R.id.f8 container, with the title from R.string.fd.
 */
package com.ss.android.application.article.notification;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.base.BaseActivity;
import com.ss.android.utils.kit.Logger;

public class NotificationActivity extends BaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    NotificationFragment fragment = new NotificationFragment();
    Bundle bundle = this.getIntent().getExtras();
    fragment.setArguments(bundle);
    Logger.debug(NotificationConstants.LOG_TAG, "Notification Activity: " + this.getIntent().getExtras().
        getString("detail_source"));
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
    // cost of it being lost if the activity is later restored.
    fragmentTransaction.replace(R.id.f8, fragment).commitAllowingStateLoss();
    initViews();
    setTitle(getString(R.string.fd));
  }

  @Override protected int getLayoutId() {
    return R.layout.e2;
  }

  @Override protected void initViews() {
    super.initViews();
  }
}
