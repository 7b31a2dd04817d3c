/*
 * Slide-back activity that hosts a LikedArticleFragment in R.id.liked_article and owns a header
 * with an edit/cancel toggle. The constructor fetches the opinion listener. onPageReady reads
 * "enterby" and builds the header, then reads "detail_source", creates a DurationTracker and shows
 * the fragment, passing both extras as arguments. Toggling edit mode changes the button text at
 * once and the fragment's delete controls 200 ms later; the fragment can reset the toggle through
 * updateEditButton. Back is offered to the fragment first. Both finish and slide-finish flush the
 * opinion listener.
 */
package com.ss.android.application.article.liked;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

/**
 * Display the articles liked by the user.
 */
public class LikedActivity extends AbsSlideBackActivity implements ViewGroupProvider,
    AccountRefreshListener, ResourceSource {

  protected DurationTracker tracker;
  private String enterBy;
  private String detailSource;
  /**
   * The current edit toggle, flipped by the header button and forced to false by updateEditButton.
   */
  boolean editMode = false;

  public LikedArticleFragment likedFragment = null;
  private boolean needsAccountRefresh = false;
  private OpinionListener opinionsHelper;

  @Override
  protected void onPageReady() {
    super.onPageReady();
    // Adds view_tab=mine to the inherited event parameters before the page is set up.
    eventParamHelper.put("view_tab", "mine");
    // Order matters: readIntentExtras sets enterBy and the header, and initSourceAndTracker then
    // passes enterBy into the fragment's arguments.
    readIntentExtras();
    initSourceAndTracker();
  }


  /**
   * The opinion listener is fetched in the constructor, so it exists before onPageReady hands it to the
   * fragment.
   */
  public LikedActivity() {
    opinionsHelper = LazyOpinionsService.INSTANCE.getOpinionAdapter();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.liked_activity;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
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
    // The tracker exists only once onPageReady has run.
    if (tracker != null) {
      tracker.release();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    if (intent == null) {
      // The new intent's extras are not read. Only a missing fragment is rebuilt, using the
      // enterBy and detailSource already stored.
      return;
    }

    ensureFragment();
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    enterBy = intent.getStringExtra("enterby");
    if (enterBy == null) {
      // The "unKnown" fallback keeps the enterby argument non-null; detailSource may still be
      // null.
      enterBy = "unKnown";
    }
    setupViews();
  }

  private void setupViews() {
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackBtnClick();
      }
    });
    titleView.setText(R.string.title_likes);
    rightText.setText(R.string.favorite_btn_edit);
    rightText.setVisibility(View.VISIBLE);
    rightText.setOnClickListener(new DebouncedClickListener(350L) {
      @Override
      public void onSingleClick(View v) {
        // Each accepted click flips edit mode between Edit and Cancel.
        setEditMode(!editMode);
        LikedArticleFragment fragment = likedFragment;
      }
    });
    // The button starts disabled, showing Edit, with editMode false.
    updateEditButton(false, false);
  }

  public void setEditMode(final boolean edit) {
    this.editMode = edit;
    if (edit) {
      rightText.setText(R.string.favorite_btn_cancel);
    } else {
      rightText.setText(R.string.favorite_btn_edit);
    }
    if (likedFragment != null) {
      if (!likedFragment.isHidden()) {
        // The fragment is told about the new mode only while it is not hidden.
        likedFragment.reportFollowResult(edit);
      }
      rightText.postDelayed(new Runnable() {
        @Override public void run() {
          // likedFragment is read again when the runnable runs, 200 ms after the text change.
          likedFragment.setDeleteVisible(edit);
        }
      }, 200L);
    }
  }

  private void initSourceAndTracker() {
    Intent intent = getIntent();
    if (intent != null) {
      detailSource = intent.getStringExtra("detail_source");
    }
    tracker = new DurationTracker();
    showFragment();
  }

  private void ensureFragment() {
    if(likedFragment == null) {
      updateEditButton(false, false);
      // Only builds a fragment when none exists, resetting the button first.
      showFragment();
    }
  }

  private void showFragment() {
    androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // A second call reuses the existing fragment without replacing it, but still reapplies the
    // listener, registration and show.
    if (likedFragment == null) {
      likedFragment = new LikedArticleFragment();
      Bundle args = new Bundle();
      args.putString("enterby", enterBy);
      args.putString("detail_source", detailSource);
      likedFragment.setArguments(args);
      ft.replace(R.id.liked_article, likedFragment);
    }
    likedFragment.setDislikeListener(opinionsHelper);
    registerFragment(likedFragment);
    ft.show(likedFragment);
    ft.commit();
  }

  public void updateEditButton(boolean enable, boolean editMode) {
    // The parameter editMode shadows the field. For example, (true, false) only enables the
    // button, while (false, any) or (any, true) also resets the text to Edit and the field to
    // false. The fragment's delete controls are left unchanged.
    if (!enable || editMode) {
      rightText.setText(R.string.favorite_btn_edit);
      this.editMode = false;
    }
    rightText.setEnabled(enable);
  }

  @Override
  public void onBackPressed() {
    // Back presses arriving while the activity is already finishing are ignored.
    if (isFinishing()) {
      return;
    }

    // A true result from the fragment's back handler consumes the back press, and the activity stays
    // open.
    if (likedFragment != null && likedFragment.handleBackPressed()) {
      return;
    }

    Intent mainActIntent = null;
    // When this is the task's root, the launch intent for the app package is started after
    // finishing.
    if (isTaskRoot()) {
      mainActIntent = ActivityUtils.getLaunchIntent(this, AppConstants.PACKAGE_NAME);
    }

    finish();

    if (mainActIntent != null) {
      startActivity(mainActIntent);
    }
  }

  @Override
  public void onAccountRefresh(boolean success, int logintype, AccountInfo current) {
    if (!isViewValid()) {
      // Refreshes are ignored while the views are invalid or when the refresh failed.
      return;
    }

    if (!success) {
      return;
    }

    if (needsAccountRefresh) {
      needsAccountRefresh = false;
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

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 110 is forwarded to the fragment; every other code goes to super alone.
    if (requestCode == 110 && likedFragment != null) {
      likedFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  public void setEditButtonEnabled(boolean enable) {
    // Enabled shows color C7 and accepts clicks; disabled shows C3 and ignores them. This is
    // separate from the setEnabled call in updateEditButton.
    if (enable) {
      this.rightText.setTextColor(getResources().getColor(R.color.C7_test));
      this.rightText.setClickable(true);
    } else {
      this.rightText.setTextColor(getResources().getColor(R.color.C3_test));
      this.rightText.setClickable(false);
    }
  }

  @Override
  public ViewGroup getContainerView() {
    // Returns null when the content view is not a ViewGroup.
    return contentView instanceof ViewGroup ? (ViewGroup) contentView : null;
  }

  @Override public void onSlideFinish() {
    if (this.opinionsHelper != null) {
      this.opinionsHelper.flush();
    }
    super.onSlideFinish();
  }

  @Override
  public void finish() {
    if (this.opinionsHelper != null) {
      this.opinionsHelper.flush();
    }
    super.finish();
  }

  @Override
  public CardActionHandler getResourceSource() {
    // Returns the fragment as the card action handler, or null before showFragment has run.
    return likedFragment;
  }
}
