/*
 * Shows the user's feedback thread with a bottom comment dialog for writing new feedback. initPage
 * reads the app key, entry position and question id from the intent, builds the presenter that the
 * dialog and image picker call, then creates the dialog, the list fragment and a keyboard
 * listener. The dialog is shown on every onStart and dismissed by any touch-down on the activity.
 * Analytics for entry and result are sent only when an entry position exists, and resultReported
 * stops a back press from reporting cancel after success or failure was reported. Activity results
 * either mark a post as done or pass a picked image to the presenter.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.customview.widget.ViewDragHelper;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.largeimage.service.LargeImageService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.largeimage.DetailActionListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.detailaction.DetailActionItem;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.model.EventUtils.EnterWriteFeedbackPageEvent;
import com.ss.android.framework.statistic.model.EventUtils.FeedbackPostResultEvent;
import com.ss.android.utils.app.ActivityUtils;

public class MyFeedbackActivity extends AbsSlideBackActivity implements
        KeyboardVisibilityListener.Listener, DetailActionListener {
    private KeyboardVisibilityListener rootLayoutHelper;
    private com.ss.android.framework.handler.DurationTracker durationTracker;
    private AppData appCore;
    private String enterPosition;
    private String questionId;
    /**
     * Replaced by an empty string in initPage when the intent has no key, so the list fragment
     * always gets a non-null value.
     */
    private String appKey = null;
    private FeedbackCommentDialog commentDialog;
    private MyFeedbackFragment contentFragment;
    private PopupMenu popupMenu;
    private boolean resultReported = false;
    private ModifyProxyPresenterImpl presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.my_feedback_activity;
    }

    @Override
    protected void initPage() {
        super.initPage();
        Intent intent = getIntent();
        if (intent != null) {
            appKey = intent.getStringExtra("key_appkey");
            enterPosition = intent.getStringExtra("enter_feedback_position");
            questionId = intent.getStringExtra("question_id");
        }

        // This must come before initFeedbackViews, because the dialog built there keeps this
        // presenter as its callback.
        presenter = new ModifyProxyPresenterImpl(this, enterPosition);

        if (appKey == null) {
            appKey = "";
        }
        initFeedbackViews();
        if (!TextUtils.isEmpty(enterPosition)) {
            reportPosition(enterPosition);
        }
        presenter.setQuestionId(questionId);
        durationTracker = new com.ss.android.framework.handler.DurationTracker();
        appCore = AppData.getInstance();
        // Opening the page clears the app-wide unread-feedback flag.
        appCore.setFeedbackUnread(false);
    }

    @Override
    public void onSlideStateChanged(int state) {
        super.onSlideStateChanged(state);
        // When a slide-back drag starts, the dialog is hidden, not dismissed, so the same instance
        // can be shown again by onStart.
        if (state == ViewDragHelper.STATE_DRAGGING && commentDialog.isShowing()) {
            commentDialog.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        appCore.setFeedbackPageShown(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appCore.setFeedbackPageShown(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppData.getInstance().onActivityStarted(this);
        // The comment dialog and its keyboard come back every time the activity starts, as long as
        // the dialog exists.
        refreshCommentDialog();
    }

    @Override
    protected void onDestroy() {
        // Nulling the dialog here turns refreshCommentDialog and dismissCommentDialog into no-ops
        // after destruction.
        super.onDestroy();
        if (rootLayoutHelper != null) {
            rootLayoutHelper.clearListeners();
        }
        if (durationTracker != null) {
            durationTracker.release();
        }
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
        }
        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog = null;
        }
    }

    private void showFeedbackFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("key_appkey", appKey);
        contentFragment = new MyFeedbackFragment();
        contentFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, contentFragment).commitAllowingStateLoss();
    }

    private void initFeedbackViews() {
        // No send listener is passed, so performEditClick only performs a plain click on the edit
        // text.
        commentDialog = new FeedbackCommentDialog(this, presenter, null);
        titleBar = findViewById(R.id.title_bar);
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_feedback);
        // find views for feedback
        View commentInput = findViewById(R.id.feedback_comment_input);
        commentInput.setOnClickListener(this::onInputClicked);
        findViewById(R.id.feedback_comment_image_picker).setOnClickListener(this::onImagePickClicked);
        showFeedbackFragment();
        View rootLayout = findViewById(R.id.feedback_root);
        // The guard keeps the keyboard listener from being attached twice if initFeedbackViews runs again.
        if (rootLayoutHelper == null) {
            rootLayoutHelper = new KeyboardVisibilityListener(rootLayout);
            rootLayoutHelper.addListener(this);
        }
        if (AppConstants.isHelo) {
            findViewById(R.id.helo_feedback_layout).setOnClickListener(this::onHeloFeedbackClicked);
            findViewById(R.id.strike).setVisibility(View.GONE);
            commentInput.setVisibility(View.GONE);
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onInputClicked(View v) {
        showCommentDialog();
    }

    private void onImagePickClicked(View v) {
        presenter.pickImage();
    }

    private void onHeloFeedbackClicked(View v) {
        com.bytedance.router.h.a(this, "//buzz/feedback").a("key_appkey", appKey)
                .a("enter_feedback_position", enterPosition).a("question_id", questionId)
                .a(10000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down with a positive raw Y dismisses the comment dialog before normal
        // dispatch. Because the dialog's window is not touch-modal, taps outside it arrive here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getRawY() > 0) {
            dismissCommentDialog();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10001 is treated as a finished post: reload the list and report success. Any
        // other result goes to the feedback config service, and a non-null image Uri from it goes
        // to the presenter.
        if (resultCode == 10001) {
            reloadFeedbackList();
            reportSuccess();
        } else {
            Uri imgUri = FeedbackServiceLocator.getFeedbackConfigService().onActivityResultUri(requestCode, resultCode, data);
            if (imgUri != null) {
                presenter.onImagePicked(imgUri);
            }
        }
    }

    void showCommentDialog() {
        commentDialog.show();
        commentDialog.performEditClick();
    }

    @Override
    public void onBackPressed() {
        // Back presses after finish has started are ignored.
        if (isFinishing()) {
            return;
        }

        try {
            // If the large-image service says it can show a dialog, back is consumed and the page
            // stays. A failure in this lookup is printed and ignored so back still works.
            LargeImageService largeImageService = ServiceManager.getService(LargeImageService.class);
            if (largeImageService.canShowDialog(getSupportFragmentManager())) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 上报本次反馈取消
        if (!TextUtils.isEmpty(enterPosition) && !resultReported) {
            reportResult(enterPosition, "cancel");
        }

        Intent intent = null;
        // When this activity is the task root, the app's launch intent is fetched before finishing
        // and started afterwards, so the user lands on the app's entry screen instead of leaving
        // the app.
        if (isTaskRoot()) {
            intent = ActivityUtils.getLaunchIntent(MyFeedbackActivity.this,
                    AppConstants.PACKAGE_NAME);
        }
        finish();
        if (intent != null) {
            startActivity(intent);
        }
    }

    public void reloadFeedbackList() {
        if (contentFragment != null) {
            contentFragment.refreshFeedbackList();
        }
    }

    public void refreshCommentDialog() {
        if (commentDialog != null) {
            showCommentDialog();
        }
    }

    public void dismissCommentDialog() {
        try {
            // After dismissing, the decor view takes focus and its window token is used to hide
            // the keyboard. Any Throwable is swallowed, so this method never throws.
            if (commentDialog != null && commentDialog.isShowing()) {
                commentDialog.dismiss();
                Window w = commentDialog.getWindow();
                if (w != null) {
                    View v = w.getDecorView();
                    v.requestFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        } catch (Throwable t) {
        }
    }

    public void reportSuccess() {
        if (!TextUtils.isEmpty(enterPosition)) {
            // The flag is set before reporting so a later back press skips the cancel report. With
            // no entry position nothing is sent and the flag stays false.
            resultReported = true;
            reportResult(enterPosition, "success");
        }
    }

    public void reportFailure() {
        if (!TextUtils.isEmpty(enterPosition)) {
            resultReported = true;
            reportResult(enterPosition, "fail");
        }
    }

    private void reportPosition(String position) {
        EnterWriteFeedbackPageEvent event = new EnterWriteFeedbackPageEvent();
        event.position = position;
        StatisticSender.send(BaseApplication.getInstance(), event);
    }

    private void reportResult(String position, String result) {
        FeedbackPostResultEvent event = new FeedbackPostResultEvent();
        event.position = position;
        event.result = result;
        StatisticSender.send(BaseApplication.getInstance(), event);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // The list is only scrolled by the keyboard height while the fragment is attached.
        // onKeyboardHidden guards the margin reset the same way.
        if (contentFragment != null && contentFragment.isAdded()) {
            contentFragment.scrollToBottomWithMargin(keyboardHeight);
        }
    }

    @Override
    public void onKeyboardHidden() {
        if (contentFragment != null && contentFragment.isAdded()) {
            contentFragment.clearBottomMargin();
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onAction(DetailActionItem item2, ParaInfo paraInfo) {

    }
}
