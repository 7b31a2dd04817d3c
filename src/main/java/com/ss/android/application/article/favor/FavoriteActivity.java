/*
 * Screen that hosts a FavoriteFragment under a title bar whose right-hand text toggles edit mode.
 * Setup runs in onPageReady: the views are bound, the detail_source extra is read, and the
 * fragment is created once and committed into the favorite_article container. A later onNewIntent
 * either rebuilds the fragment or asks the existing one to refresh. Edit state lives in isEditing
 * and the rightText label, and public updateEditState and setEditButtonState let outside code
 * change it. Leaving by finish or by sliding back flushes the opinion adapter first.
 */
package com.ss.android.application.article.favor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.i18n.business.framework.init.service.FlavorConfig;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.ss.android.application.app.mainpage.ViewGroupProvider;
import com.ss.android.application.app.opinions.list.OpinionListener;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.handler.DurationTracker;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.topbuzz.feature.contract.CardActionHandler;
import com.ss.android.topbuzz.feature.contract.ResourceSource;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.utils.app.ActivityUtils;

public class FavoriteActivity extends AbsSlideBackActivity implements ViewGroupProvider, AccountRefreshListener, ResourceSource {
    /**
     * Current edit mode; setEditMode changes it, and updateEditState resets it to false when there
     * are no items or editing is forced off.
     */
    boolean isEditing = false;
    /**
     * Created lazily by showFavoriteFragment and reused afterwards; it stays null until
     * onPageReady has run, so every use checks it.
     */
    public FavoriteFragment favoriteFragment = null;
    private boolean pendingRefresh = false;
    private String sourceTag;
    /**
     * Created in readIntent and released in onDestroy; it is null before the page is ready.
     */
    protected DurationTracker pageLoader;
    private OpinionListener opinionManager = LazyOpinionsService.INSTANCE.getOpinionAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_activity;
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        eventParamHelper.put("view_tab", "mine");
        setupViews();
        readIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(ContextCompat.getColor(this, R.color.white));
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
        if (pageLoader != null) {
            pageLoader.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A null intent is ignored; otherwise the list is refreshed without reading the extras
        // again, so sourceTag keeps its value from the first launch.
        if (intent == null) {
            return;
        }
        refreshFavorites();
    }

    private void setupViews() {
        bindViews();
    }

    private void bindViews() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteActivity.this.onBackButtonClicked();
            }
        });

        // The title switches to the downloaded-videos string when the app runs in download mode.
        titleView.setText(FlavorConfig.isDownloadMode ? R.string.video_download_downloaded : R.string.title_favorite);
        rightText.setText(R.string.favorite_btn_edit);
        rightText.setVisibility(View.VISIBLE);
        // Clicks within 350 ms of each other count once, so a double tap cannot flip edit mode
        // twice; each toggle also sends an UnfavoriteEditEvent carrying the fragment's statistics.
        rightText.setOnClickListener(new DebouncedClickListener(350L) {
            @Override
            public void onSingleClick(View view) {
                setEditMode(!FavoriteActivity.this.isEditing);
                if (favoriteFragment != null) {
                    AppEvents.UnfavoriteEditEvent event = new AppEvents.UnfavoriteEditEvent();
                    event.combineEvent(favoriteFragment.getStatistics());
                    StatisticSender.send(FavoriteActivity.this, event);
                }
            }
        });

        // Starts with the edit button disabled and edit mode off until updateEditState is called
        // with hasItems true.
        updateEditState(false, false);
    }

    /**
     * Swaps the label between edit and cancel and reports the follow result only while the
     * fragment is visible. The delete bar is updated 200 ms later by a runnable posted on
     * rightText, which reads favoriteFragment again when it runs.
     */
    public void setEditMode(final boolean editing) {
        isEditing = editing;
        if (editing) {
            rightText.setText(R.string.favorite_btn_cancel);
        } else {
            rightText.setText(R.string.favorite_btn_edit);
        }
        if (favoriteFragment != null) {
            FavoriteFragment fragment = favoriteFragment;
            if (!fragment.isHidden()) {
                this.favoriteFragment.reportFollowResult(editing);
            }
            rightText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    favoriteFragment.updateDeleteBar(editing);
                }
            }, 200);
        }
    }

    /**
     * Stores the detail_source extra before showFavoriteFragment copies it into the fragment
     * arguments; without an intent, sourceTag stays null.
     */
    private void readIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            sourceTag = intent.getStringExtra("detail_source");
        }
        pageLoader = new DurationTracker();
        showFavoriteFragment();
    }

    /**
     * With no fragment yet, edit state is reset and the fragment is created; otherwise the
     * existing fragment is told to update with true.
     */
    private void refreshFavorites() {
        if (favoriteFragment == null) {
            updateEditState(false, false);
            showFavoriteFragment();
        } else {
            this.favoriteFragment.updateActivityState(true);
        }
    }

    /**
     * Only the first call creates the fragment and replaces the container contents with it. Every
     * call attaches the dislike listener again, registers the fragment again and commits a show
     * transaction.
     */
    private void showFavoriteFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (favoriteFragment == null) {
            favoriteFragment = new FavoriteFragment();
            Bundle bundle = new Bundle();
            bundle.putString("detail_source", sourceTag);
            favoriteFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.favorite_article, favoriteFragment);
        }
        favoriteFragment.setDislikeListener(opinionManager);
        registerFragment(favoriteFragment);
        fragmentTransaction.show(favoriteFragment);
        fragmentTransaction.commit();
    }

    /**
     * Example: updateEditState(true, false) only enables the button and leaves edit mode as it is.
     * (false, false) or (true, true) resets the label to edit and clears isEditing without calling
     * setEditMode, so the fragment's delete bar is not touched.
     */
    public void updateEditState(boolean hasItems, boolean forceDisable) {
        if (!hasItems || forceDisable) {
            rightText.setText(R.string.favorite_btn_edit);
            isEditing = false;
        }
        rightText.setEnabled(hasItems);
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        // The fragment gets the first chance to consume the press.
        if (favoriteFragment != null && favoriteFragment.handleBackPressed()) {
            return;
        }
        Intent mainIntent = null;
        // When this screen is the root of its task, the app's launch intent is fetched before
        // finishing and started afterwards, so going back opens the main app instead of closing
        // the task.
        if (isTaskRoot()) {
            mainIntent = ActivityUtils.getLaunchIntent(this, AppConstants.PACKAGE_NAME);
        }
        finish();
        if (mainIntent != null) {
            startActivity(mainIntent);
        }
    }

    @Override
    public void onAccountRefresh(boolean isLogin, int type, AccountInfo info) {

        if (!isViewValid()) {
            return;
        }
        // Only a login on a valid view clears pendingRefresh; logouts and invalid views leave it
        // as it is.
        if (!isLogin) {
            return;
        }

        if (pendingRefresh) {
            pendingRefresh = false;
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
        // Only request code 110 is forwarded to the fragment, and only once the fragment exists.
        if (requestCode == 110 && favoriteFragment != null) {
            favoriteFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets colour and clickability only, separately from the enabled state that updateEditState
     * sets.
     */
    public void setEditButtonState(boolean enable) {
        if (enable) {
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
    public void onSlideBackFinish() {
        if (opinionManager != null) {
            opinionManager.flush();
        }
        super.onSlideBackFinish();
    }

    @Override
    public void finish() {
        // Pending opinion data is flushed before the activity closes; onBackPressed also ends up
        // here through finish.
        if (opinionManager != null) {
            opinionManager.flush();
        }
        super.finish();
    }

    @Override
    public CardActionHandler getResourceSource() {
        // Null before the page is ready.
        return favoriteFragment;
    }
}
