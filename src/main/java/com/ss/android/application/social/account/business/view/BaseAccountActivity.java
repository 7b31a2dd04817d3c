/*
 * Base activity for account screens that applies the app locale, keeps statistics parameters and
 * wires a shared title bar for subclasses. onCreate applies the locale, builds the
 * EventParamHelper from intent extras and saved state, requests a window feature, then inflates
 * the layout from getLayoutId and calls initViews. Subclasses use the protected view fields after
 * initViews; any of them is null when the layout lacks the matching id. A destroyed flag set in
 * onDestroy lets late callbacks check whether the screen is still usable.
 */
package com.ss.android.application.social.account.business.view;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.article.mynews.br.R;
import com.ss.android.application.social.account.manager.SocialAccountManager;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppLocaleManager;

import java.util.Locale;

public abstract class BaseAccountActivity extends AppCompatActivity {

  protected EventParamHelper statisticManager;

  protected View titleBar;
  protected View backButton;
  protected TextView rightText;
  protected TextView titleText;
  protected ImageView titleMoreIcon;
  protected ProgressBar rightProgress;
  protected View rootView;

  private boolean isDestroyed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Applied before super.onCreate and before any layout is inflated.
    AppLocaleManager.applyLocale(this);
    this.statisticManager =
        new EventParamHelper(getIntent().getExtras(), savedInstanceState, this.getClass().getName());
    // On Android O and later a translucent or floating window gets its orientation fixed here, and
    // setRequestedOrientation below ignores requests for such windows.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ViewUtils.isTranslucentOrFloating(this)) {
      ViewUtils.fixOrientation(this);
    }
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, so setupWindow runs first.
    setupWindow();
    // A subclass returning 0 or less gets no content view and initViews is never called, so every
    // view field stays null.
    if (getLayoutId() > 0) {
      setContentView(getLayoutId());
      initViews();
    }
  }

  protected void setupWindow() {
    supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
  }

  protected void initViews() {
    this.rootView = findViewById(R.id.root_view);
    this.titleBar = findViewById(R.id.title_bar);
    // Child views are looked up only inside the title bar, so a layout without title_bar leaves
    // them all null.
    if (titleBar != null) {
      this.backButton = titleBar.findViewById(R.id.back);
      this.rightText = (TextView) titleBar.findViewById(R.id.right_text);
      this.titleText = (TextView) titleBar.findViewById(R.id.title);
      this.titleMoreIcon = (ImageView) titleBar.findViewById(R.id.top_more_title);
      this.rightProgress = (ProgressBar) titleBar.findViewById(R.id.right_progress);
    }
    if (backButton != null) {
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBackClicked();
        }
      });
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Configuration config = getResources().getConfiguration();
    Locale locale = SocialAccountManager.getInstance().getLocale();
    // A null manager locale keeps the configuration's current locale.
    if (locale != null) {
      config.locale = locale;
    }
    // A failed update is swallowed and the activity keeps its previous resources.
    try {
      getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    } catch (Exception e) {
    }
  }

  protected void onBackClicked() {
    onBackPressed();
  }

  protected abstract int getLayoutId();

  public boolean isAlive() {
    return !isDestroyed;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Set after super.onDestroy; callbacks arriving later see isAlive return false.
    isDestroyed = true;
  }

  public boolean isDestroyedState() {
    return isDestroyed;
  }

  @Override
  public void setRequestedOrientation(int requestedOrientation) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ViewUtils.isTranslucentOrFloating(this)) {
      return;
    }
    super.setRequestedOrientation(requestedOrientation);
  }
}
