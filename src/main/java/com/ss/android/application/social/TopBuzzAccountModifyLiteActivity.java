/*
 * Runs a bottom-sheet editor for the signed-in user's display name and avatar. launch() registers
 * a one-shot result handler on the caller, binds a GuideModifyInfo holding the platform and user
 * id to the guide service, and starts this activity for request code 255. bindViews binds the
 * views and initData fills them from AccountDataManager. Edits update avatarFile, avatarChanged
 * and the text field, and submitProfile turns them into a UserInfo for AccountModifyPresenter. The
 * presenter answers through the View2 methods, and exits go through dismissWithReason, which
 * reports a UserPortraitNameChangeClickEvent.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.i18n.business.framework.init.service.Refreshable;
import com.bytedance.i18n.business.guide.service.GuideHost;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.spipe.SpipeStorage;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView;
import com.ss.android.application.social.account.delegate.network.NetworkHelper;
import com.ss.android.application.social.account.profile.model.UserInfo;
import com.ss.android.application.social.account.profile.presenter.AccountModifyContract;
import com.ss.android.application.social.account.profile.presenter.AccountModifyPresenter;
import com.ss.android.application.social.account.profile.view.AbsAccountModifyActivity;
import com.ss.android.application.social.account.profile.view.HeadPicDialog;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.page.ResultHost;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.utils.ErrorReporter;

public class TopBuzzAccountModifyLiteActivity
    extends AbsAccountModifyActivity
    implements AccountModifyContract.View2 {
    /**
     * Set in initData; the other methods read AccountDataManager.getInstance() directly.
     */
    AccountDataManager accountManager;

    private AccountModifyContract.Presenter presenter;
    private ProgressDialog progressDialog;
    private String enterFrom;
    /**
     * Created once in onCreate and reused; its pick listener is replaced on each showAvatarPicker
     * call.
     */
    private HeadPicDialog avatarChooser;
    EditText nameInput;
    private SSImageView avatarView;
    TextView saveButton;


    /**
     * One listener serves all five controls; the avatar image and the change-avatar text both open
     * the picker.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int id = view.getId();
            if(id == R.id.modify_proxy_activity_avatar || id == R.id.modify_proxy_activity_change_avatar) {
                showAvatarPicker();

            }else if(id == R.id.modify_proxy_activity_save) {
                submitProfile();
            } else if(id == R.id.modify_proxy_activity_close) {
                dismissWithReason("dismiss");

            }else if(id == R.id.modify_proxy_activity_clear) {
                clearInput();
            }
        }
    };

    public static void launch(final Activity activity, String enterFrom, final Refreshable finishCallback) {
        // The result must come back through ResultHost. Without it, the launch is abandoned after
        // logging and nothing is started.
        if(!(activity instanceof ResultHost)) {
            ErrorReporter.logError(new Exception("activity is not instanceof TopBuzzAccountModifyLiteActivity"));
            return;
        }
        ((ResultHost)activity).addResultHandler(new ResultHost.ResultListener() {
            public void onActivityResult(ResultHost resultHost, int requestCode, int resultCode, Intent data) {
                // Other request codes pass through untouched. On 255 the callback runs and the
                // handler removes itself, so it fires only once.
                if(requestCode == 255) {
                    if(finishCallback != null) {
                        finishCallback.refresh();
                    }
                    ((ResultHost)activity).removeResultHandler(this);
                }
            }
        });
        AccountDataManager accountManager = AccountDataManager.getInstance();
        GuideModifyInfo modifyInfo = new GuideModifyInfo();
        // Falls back to "unknown" when no user is stored.
        modifyInfo.platform = ServiceManager.getServiceOrNull(SpipeStorage.class).getUser() != null ? ServiceManager.getServiceOrNull(SpipeStorage.class).getUser().platformName: "unknown";
        modifyInfo.userid = accountManager.getUserId();
        ServiceManager.getServiceOrNull(GuideHost.class).bindModel(modifyInfo);
        Intent intent = new Intent(activity, TopBuzzAccountModifyLiteActivity.class);
        intent.putExtra("enter_from", enterFrom);
        activity.startActivityForResult(intent, 255);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommentRootView rootView = (CommentRootView)findViewById(R.id.root_view);
        StatusBarUtils.setStatusBarTransparent(this);
        // This slide-in from the bottom pairs with the slide-out applied in finish().
        overridePendingTransition(R.anim.card_slide_in_from_bottom, 0);
        presenter = new AccountModifyPresenter(this);
        // Pads the root down by the status-bar height because the status bar was just made
        // transparent.
        rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getBaseContext()), 0, 0);
        // Drag permission comes from isDragEnabled. A completed drag dismisses the screen like the
        // close button, and because overridePendingTransition runs after finish(), it replaces the
        // slide-out with no animation.
        rootView.setOnDragListener(new CommentRootView.OnDragListener() {
            public boolean shouldStartDrag(View view) {
                return isDragEnabled();
            }

            public void onDismissed(View view) {
                dismissWithReason("dismiss");
                overridePendingTransition(0, 0);
            }}
        );

        avatarChooser = HeadPicDialog.newInstance();

        // initData reads nameInput and avatarView, so bindViews must already have bound them by
        // this point.
        initData();
    }

    public void bindViews() {
        nameInput = (EditText)findViewById(R.id.modify_proxy_activity_edit_name);
        avatarView = (SSImageView)findViewById(R.id.modify_proxy_activity_avatar);
        saveButton = (TextView)findViewById(R.id.modify_proxy_activity_save);
        TextView changeAvatarView = (SSTextView)findViewById(R.id.modify_proxy_activity_change_avatar);
        SSImageView closeView = (SSImageView)findViewById(R.id.modify_proxy_activity_close);
        SSImageView clearView = (SSImageView)findViewById(R.id.modify_proxy_activity_clear);
        progressDialog = new ProgressDialog(this.getActivity());
        avatarView.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        changeAvatarView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        clearView.setOnClickListener(clickListener);
        this.nameInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(s == null) {
                    return;
                }

                // Caps names at 25 characters. Pasting 30 characters shows the toast, deletes
                // characters 25 to 29 to leave 25, and moves the cursor to the end. The delete
                // re-enters this watcher, which then finds 25 characters and skips the trim.
                if(s.length() > 25) {
                    ToastUtils.show(R.string.account_length_name_input_too_more_tip, Toast.LENGTH_SHORT);
                    s.delete(25, s.length());
                    nameInput.setSelection(25);
                }

                // The save button looks inactive only while the field is empty.
                if(s.length() == 0) {
                    saveButton.setBackgroundResource(R.drawable.modify_save_unselect_bg);
                } else {
                    saveButton.setBackgroundResource(R.drawable.modify_save_select_bg);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void initData() {
        this.accountManager = AccountDataManager.getInstance();
        this.enterFrom = getIntent().getStringExtra("enter_from");
        // A missing entry source is reported as "unknown" in save events.
        if(TextUtils.isEmpty(this.enterFrom)) {
            this.enterFrom = "unknown";
        }

        String name = this.getName();
        this.nameInput.setText(name);
        // The stored name is also the hint, so clearing the field still shows the old name in the
        // hint colour.
        this.nameInput.setHint(name);
        this.nameInput.setHintTextColor(this.getResources().getColor(R.color.C3_test));
        this.avatarView.placeholder(Integer.valueOf(R.drawable.vector_pic_face)).circleCrop().loadUrl(this.getAvatarUrl());
    }

    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.card_slide_out_to_bottom);
    }

    public void onAvatarChanged() {
        // Keeps the text in step with the stored name, unless the user has already typed a
        // different one.
        if(!isNameChanged()) {
            this.nameInput.setText(getName());
        }
        if(avatarFile != null) {
            avatarView.placeholder(Integer.valueOf(R.drawable.vector_pic_face)).circleCrop().loadFile(avatarFile.getAbsoluteFile());
        }
        // Picking an avatar switches the save button to its active look, even when the name field
        // is empty.
        this.saveButton.setBackgroundResource(R.drawable.modify_save_select_bg);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that back goes through the same reported dismissal as the
        // close button.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            dismissWithReason("dismiss");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    void dismissWithReason(String reason) {
        reportSaveEvent(reason);
        finish();
    }

    void clearInput() {
        if(this.nameInput != null) {
            this.nameInput.setText("");
        }

    }

    void submitProfile() {
        // With neither the name nor the avatar changed, saving just closes the screen as a
        // dismissal.
        if(!isNameChanged() && !isEditingProfile()) {
            dismissWithReason("dismiss");
            return;
        }

        // A blank or whitespace-only name stops here with no feedback, and the screen stays open.
        if(TextUtils.isEmpty(this.nameInput.getText().toString().trim())) {
            return;
        }

        String avatar;
        String avatarAbs = getAvatarUrl();
        // If a new avatar was picked (avatarChanged true and avatarFile set), the local file path
        // is sent. If avatarChanged is true but there is no file, or the avatar is unchanged, the
        // current avatar URL is sent.
        if(isEditingProfile()) {
            if(avatarFile != null) {
                avatar = avatarFile.getAbsolutePath();
            } else {
                avatar = avatarAbs;
            }
        } else {
            avatar = avatarAbs;
        }

        // The name is sent untrimmed, while the blank check above used the trimmed text.
        UserInfo userInfo = new UserInfo(this.nameInput.getText().toString(), avatar, AccountDataManager.getInstance().getDescription(), NetworkHelper.getInstance().getProfileExtra(), "");
        presenter.save(userInfo);
    }

    void showAvatarPicker() {
        avatarChooser.setListener(new HeadPicDialog.PickListener() {
            public void onCameraClick() {
                // Request codes 1008 for the camera and 1009 for the gallery are passed to the
                // inherited requestPhoto.
                TopBuzzAccountModifyLiteActivity.this.requestPhoto(1008);
            }

            public void onGalleryClick() {
                TopBuzzAccountModifyLiteActivity.this.requestPhoto(1009);
            }
        });
        avatarChooser.show(this.getFragmentManager(), "choose photo");
    }

    private void reportSaveEvent(String clickby) {
        EventUtils.UserPortraitNameChangeClickEvent event = new EventUtils.UserPortraitNameChangeClickEvent();
        // Each flag is 1 or 0. clickby holds the close reason, dismiss or done, and position holds
        // the entry source.
        event.isChangeAvatar = isEditingProfile()?1:0;
        event.isChangeName = isNameChanged()?1:0;
        event.clickby = clickby;
        event.position = enterFrom;
        StatisticSender.send(this.getBaseContext(), event);
    }

    private boolean isNameChanged() {
        // Compares exactly, without trimming: "Ana " against a stored "Ana" counts as changed.
        return !TextUtils.equals(this.nameInput.getText().toString(), getName());
    }

    public String getDescription() {
        return AccountDataManager.getInstance().getDescription();
    }

    public String getAvatarUrl() {
        return AccountDataManager.getInstance().getAvatarUrl();
    }

    public String getName() {
        return AccountDataManager.getInstance().getUserName();
    }

    public void setLoading(boolean loading) {
        // A true value is treated as the save having finished: the progress dialog goes away, the
        // avatar flag resets, account data is refreshed, and the screen closes reporting done.
        // Because avatarChanged is cleared first, that event records isChangeAvatar as 0.
        if(loading) {
            this.progressDialog.dismiss();
            this.avatarChanged = false;
            AccountDataManager.getInstance().refresh((Context) this);
            this.dismissWithReason("done");
        }

    }

    public void showProgress() {
        this.progressDialog.show();
    }

    public void hideProgress() {
        this.progressDialog.dismiss();
    }

    public boolean isEditingProfile() {
        return this.avatarChanged;
    }

    public int getContentLayoutId() {
        return R.layout.modify_proxy_activity_venus;
    }

    public Activity getActivity() {
        return this;
    }

    /** Nothing to save (or a blank name): the screen closes as dismissed. */
    public void finish2() {
        dismissWithReason("dismiss");
    }
}
