/*
 * Hosts the browsing-history list in a slide-back activity and links the toolbar's edit button to
 * the list fragment. onPageReady reads the entry source, builds the toolbar, then creates the
 * fragment with the entry source and detail source as arguments. Edit mode is a flag shared by the
 * toolbar listener, setEditMode and updateEditState. The opinion adapter taken at construction is
 * handed to the fragment and flushed whenever the page finishes or is slid away.
 */
package com.ss.android.application.article.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.ss.android.application.app.mainpage.ViewGroupProvider;
import com.ss.android.application.app.opinions.list.OpinionListener;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.handler.DurationTracker;
import com.ss.android.topbuzz.feature.contract.CardActionHandler;
import com.ss.android.topbuzz.feature.contract.ResourceSource;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.utils.app.ActivityUtils;

public class HistoryActivity extends AbsSlideBackActivity implements ViewGroupProvider,
    AccountRefreshListener, ResourceSource {
  /**
   * Created in readIntent and released in onDestroy; the null check there covers a destroy that
   * happens before the page is ready.
   */
  protected DurationTracker tracker;

  boolean isEditing = false;

  public HistoryArticleFragment historyFragment = null;

  private boolean needsRefresh = false;
  private String detailSource;

  private String enterBy;
  /**
   * Obtained once when the activity is constructed; it becomes the fragment's dislike listener and
   * is flushed in finish and onSlideBack.
   */
  private OpinionListener cleaner = LazyOpinionsService.INSTANCE.getOpinionAdapter();

  /**
   * Order matters: readEnterBy also builds the toolbar, and enterBy must be set before readIntent
   * passes it to the fragment arguments.
   */
  @Override
  protected void onPageReady() {
    super.onPageReady();
    eventParamHelper.put("view_tab", "mine");
    readEnterBy();
    readIntent();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.history_activity;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBarColor(ContextCompat.getColor(this,R.color.white));


    StatusBarUtils.setStatusBarTransparent(this);
  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  @Override
  public void onPause() {
    super.onPause();

  }

  @Override
  protected void onStop() {
    super.onStop();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (tracker != null) {
      tracker.release();
    }
  }


  /**
   * Empty, and setIntent is not called, so getIntent keeps returning the launch intent and a new
   * intent changes nothing.
   */
  @Override
  protected void onNewIntent(Intent intent) {
  }


  private void readEnterBy() {
    // A missing extra is stored as "unKnown" so the fragment argument is never null.
    enterBy = getIntent().getStringExtra("enterby");
    if (enterBy == null) {
      enterBy = "unKnown";
    }
    initToolbar();
  }

  private void initToolbar() {
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackButtonClick();
      }
    });
    titleView.setText(R.string.title_history);
    rightText.setText(R.string.favorite_btn_edit);
    rightText.setTextColor(getResources().getColor(R.color.C7_test));
    rightText.setClickable(true);
    rightText.setVisibility(View.VISIBLE);
    // Toggles edit mode. Entering edit mode also reports the edit icon click.
    rightText.setOnClickListener(new DebouncedClickListener(350) {
      @Override
      public void onDebouncedClick(View v) {
        setEditMode(!isEditing);
        if (isEditing && historyFragment != null) {
          historyFragment.reportEditIconClick();
        }
      }
    });
    // Starts with the edit label and the button disabled, since nothing is checked yet.
    updateEditState(false, false);
  }

  /**
   * Each call posts its own bottom-bar update 200ms later with the captured enable value, so after
   * quick toggles the last posted update decides the bar's state.
   */
  public void setEditMode(final boolean enable) {
    isEditing = enable;
    if (enable) {
      rightText.setText(R.string.favorite_btn_cancel);
    } else {
      rightText.setText(R.string.favorite_btn_edit);
    }

    if (historyFragment != null) {
      if (!historyFragment.isHidden()) {
        historyFragment.reportFollowResult(enable);
      }
      rightText.postDelayed(new Runnable() {
        @Override
        public void run() {
          historyFragment.updateBottomBar(enable);
        }
      }, 200);
    }
  }

  private void readIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      detailSource = intent.getStringExtra("detail_source");
    }
    tracker = new DurationTracker();
    showHistoryFragment();
  }

  private void showHistoryFragment() {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // The fragment and its arguments are created only on the first call; the listener,
    // registration and show run on every call.
    if (historyFragment == null) {
      historyFragment = new HistoryArticleFragment();
      Bundle bundle = new Bundle();
      bundle.putString("enterby", enterBy);
      bundle.putString("detail_source", detailSource);
      historyFragment.setArguments(bundle);
      transaction.replace(R.id.history_article, historyFragment);
    }
    historyFragment.setDislikeListener(cleaner);
    registerFragment(historyFragment);

    transaction.show(historyFragment);

    transaction.commit();
  }

  /**
   * The isEditing parameter shadows the field. The label resets to edit and the field clears when
   * nothing is checked or the caller passes true; for example (true, false) keeps the current mode
   * and only enables the button.
   */
  public void updateEditState(boolean hasCheckedItem, boolean isEditing) {
    if (!hasCheckedItem || isEditing) {
      rightText.setText(R.string.favorite_btn_edit);
      this.isEditing = false;
    }
    rightText.setEnabled(hasCheckedItem);
  }

  /**
   * The fragment's onBackPressed() can consume back. A task-root instance relaunches the home page, and
   * that intent is built before finish().
   */
  @Override
  public void onBackPressed() {
    // Returning early stops a finishing activity from building a second launch intent.
    if (this.isFinishing()) {
      return;
    }
    if (historyFragment != null && historyFragment.onBackPressed()) {
      return;
    }
    Intent intent = null;
    if (this.isTaskRoot()) {
      intent = ActivityUtils.getLaunchIntent(this, AppConstants.PACKAGE_NAME);
    }
    finish();
    if (intent != null) {
      startActivity(intent);
    }
  }

  /**
   * listener for account refresh
   */
  @Override
  public void onAccountRefresh(boolean success, int type, AccountInfo info) {
    // Only a successful refresh on a live activity clears needsRefresh; nothing else reacts here.
    if (!isAlive()) {
      return;
    }
    if (!success) {
      return;
    }

    if (needsRefresh) {
      needsRefresh = false;
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  /**
   * Changes only colour and clickability, whereas updateEditState toggles the enabled flag.
   */
  public void setEditEnabled(boolean enabled) {
    if (enabled) {
      rightText.setTextColor(getResources().getColor(R.color.C7_test));
      rightText.setClickable(true);
    } else {
      rightText.setTextColor(getResources().getColor(R.color.C3_test));
      rightText.setClickable(false);
    }
  }

  @Override
  public ViewGroup getContainerView() {
    // Returns null when the content view is not a ViewGroup.
    if (contentView instanceof ViewGroup) {
      return (ViewGroup) contentView;
    }

    return null;
  }

  @Override
  public boolean onSlideBack() {
    if (cleaner != null) {
      cleaner.flush();
    }
    return super.onSlideBack();
  }

  @Override
  public void finish() {
    if (cleaner != null) {
      cleaner.flush();
    }
    super.finish();
  }

  @Override public CardActionHandler getResourceSource() {
    // Null until showHistoryFragment has run.
    return historyFragment;
  }
}
