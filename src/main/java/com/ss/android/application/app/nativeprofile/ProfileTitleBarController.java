/*
 * Drives the profile page title bar: the back or menu button, share, report, the follow button,
 * the avatar, the name and the author badge. init must run first, because it looks up the views
 * and ignores any later call. bindProfile then fills these views from a ProfileInfoModel and wires
 * their clicks through a NativeProfileActions helper. It also calls back into the page given to
 * setActionCallback, so the callback and the follow action listener need to be set before binding.
 * onScrollProgress then shows or hides the compact profile group, badge, follow and report buttons
 * as the page scrolls. canInteract gates every action: it needs an activity, a callback and an
 * enabled profile.
 */
package com.ss.android.application.app.nativeprofile;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.community.blockuser.BlockUserListener;
import com.ss.android.application.social.SocialInfo;
import com.ss.android.article.mynews.br.R;
import com.ss.android.bean.nativeprofile.ProfileInfoModel;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.callback.DrawableCallback;
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.AuthorBadgeUtils;
import com.ss.android.uilib.utils.VectorDrawableHelper;
import com.ss.android.uilib.utils.ViewUtils;

public class ProfileTitleBarController {

    private Activity activity;
    private ProfileInfoModel profileInfo;

    private boolean menuEnabled;
    private boolean isSelf;
    /**
     * Holds the last requested red dot state, so updateMenuState can apply it again once the menu
     * icon is set up.
     */
    private boolean menuRedDotVisible;
    private Group profileGroup;
    private SSImageView backButton;
    private View titleMenuRedDot;
    private View reportButton;
    private SSImageView shareButton;
    SSImageView avatarIcon;
    private ShiningView shiningView;
    /**
     * Set in bindProfile and read by onScrollProgress to decide whether the badge may appear.
     */
    private boolean hasAuthInfo = false;
    private TextView titleName;
    private boolean initialized = false;
    private FollowButton followButton;
    NativeProfileActions profileActionHelper;
    private NativeProfileHeaderPresenter followActionListener;
    private NativeProfilePage actionCallback;

    /**
     * Only the first call has any effect. A later call with different flags or views is ignored.
     * The follow button starts hidden and shares the loading progress view from the layout.
     */
    public void init(View contentView, Activity activity, boolean isSelf, boolean menuEnabled) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.activity = activity;
        this.menuEnabled = menuEnabled;
        this.isSelf = isSelf;

        profileGroup = contentView.findViewById(R.id.profile_group);
        backButton = contentView.findViewById(R.id.profile_back);
        titleMenuRedDot = contentView.findViewById(R.id.profile_title_bar_menu_red_dot);
        reportButton = contentView.findViewById(R.id.profile_report_btn);
        shareButton = contentView.findViewById(R.id.profile_share_btn);
        avatarIcon = contentView.findViewById(R.id.avatar_icon);
        shiningView = contentView.findViewById(R.id.shining_view);
        titleName = (TextView) contentView.findViewById(R.id.profile_title_name);
        followButton = contentView.findViewById(R.id.title_bar_follow_btn);
        CircularProgressView circularProgressView = (CircularProgressView) contentView
                .findViewById(R.id.loading_progress_view);
        followButton.setVisibility(View.GONE);
        followButton.setProgressView(circularProgressView);
    }

    void setActionCallback(NativeProfilePage actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void bindProfile(SocialInfo socialInfo, EventParamHelper helper, ProfileInfoModel p,
            int profileState) {
        // A null profile leaves the previous binding untouched.
        if (p == null) {
            return;
        }
        profileInfo = p;
        bindHeader(socialInfo, helper);
        // Case 1 sets up the menu and shows the default avatar, which hides the profile group and
        // skips loading the avatar and name. Cases 3 and 4 set up the menu and then fall through
        // to the full binding. Any other state gets the full binding with no menu changes.
        switch (profileState) {
            case 1:
                updateMenuState();
                showDefaultAvatar();
                break;
            case 3:
            case 4:
                updateMenuState();
                // fall through
            default:
                // The face vector shows until the image loads. A failed load leaves it in place,
                // because onLoadFailed does nothing.
                avatarIcon.setImageResource(R.drawable.vector_pic_face);
                int imageSize = (int) ViewUtils.dpToPx(32);
                ImageLoaderServiceManager.getDefaultLoader().with(avatarIcon)
                        .asDrawable()
                        .load(p.getAvatarUrl())
                        .resize(imageSize, imageSize)
                        .withCallback(new DrawableCallback() {
                            @Override
                            public void onResourceReady(Drawable drawable, boolean isFirstResource,
                                    ImageRequestInfo imageInfo) {
                                avatarIcon.setImageDrawable(drawable);
                            }

                            @Override
                            public void onPlaceholder(Drawable placeHolder) {

                            }

                            @Override
                            public void onLoadFailed(boolean fatalError, ImageRequestInfo imageInfo) {
                            }
                        })
                        .submit();

                String authInfoString = p.getAuthInfoString();
                // An empty auth string hides the badge. Otherwise the badge is shown only if
                // setBadgeByText reports success, and that result is stored for scroll handling.
                if (TextUtils.isEmpty(authInfoString)) {
                    hasAuthInfo = false;
                    ViewUtils.updateVisibility(shiningView, View.GONE);
                } else {
                    hasAuthInfo = AuthorBadgeUtils.setBadgeByText(shiningView, authInfoString);
                }
                titleName.setText(p.getName());

                // The auth type icon is drawn 14dp square to the right of the name.
                int dp14 = (int) ViewUtils.dipToPx(activity, 14);
                Drawable drawable = VectorDrawableHelper
                        .getVectorDrawable(activity.getResources(), p.getAuthType(), dp14, dp14);
                titleName.setCompoundDrawables(null, null, drawable, null);
                break;
        }
    }

    private void bindHeader(SocialInfo socialInfo, EventParamHelper helper) {
        // The back listener set here is replaced by the menu listener when updateMenuState runs
        // later with the menu enabled.
        setupBackButton();
        setupShareButton();

        // updateFollowButton binds a status built from the profile. bindFollowButton then binds
        // the socialInfo passed in, so the caller's socialInfo is what the button ends up showing.
        updateFollowButton(profileInfo);
        bindFollowButton(socialInfo, helper);

        updateProfileHelper(profileInfo);
        reportButton.setOnClickListener(this::onReportClicked);
    }

    private void onReportClicked(View v) {
        if (!canInteract()) {
            return;
        }
        // The helper is never null here. canInteract needs profileInfo, which only bindProfile
        // sets, and bindProfile creates the helper during bindHeader.
        profileActionHelper.shareFromHomepage();
    }

    private void showDefaultAvatar() {
        avatarIcon.setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.vector_pic_face, null));
        ViewUtils.setVisibility(profileGroup, View.GONE);
    }

    /**
     * The report and follow buttons are hidden. When the menu is enabled, the back button becomes
     * a menu icon whose click finishes the page, and the stored red dot state is applied again.
     */
    private void updateMenuState() {
        ViewUtils.setVisibility(reportButton, View.GONE);
        ViewUtils.setVisibility(followButton, View.GONE);
        if (menuEnabled) {
            backButton.setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_menu, null));
            backButton.setOnClickListener(this::onMenuClicked);
            setMenuRedDotVisible(menuRedDotVisible);
        }
    }

    private void onMenuClicked(View v) {
        actionCallback.finishPage();
    }

    public void bindFollowButton(SocialInfo socialInfo, EventParamHelper helper) {
        followButton.bindStatus(socialInfo);
        // The follow events reuse the caller's parameters and add the homepage top bar position
        // and source.
        EventParamHelper headerFollowHelper = new EventParamHelper(helper,
                ProfileTitleBarController.class.getName());
        headerFollowHelper.put("position", "user_homepage");
        headerFollowHelper.put("follow_source", "user_homepage_topbar");
        followButton.setEventParamHelper(headerFollowHelper);
    }

    private void updateFollowButton(ProfileInfoModel profileInfo) {
        // The button is hidden when the profile cannot be followed (because of the self, disabled
        // or unbound state) or when the profile has blocked this user.
        if (!this.canFollow() || profileInfo.isBlockedByProfile()) {
            ViewUtils.setVisibility(followButton, View.GONE);
            return;
        }
        ViewUtils.setVisibility(followButton, View.VISIBLE);

        SocialInfo socialInfo = new SocialInfo();
        socialInfo.bound = profileInfo.getIsFollowing();
        socialInfo.synced = profileInfo.getIsFollowed();
        socialInfo.subtitle = profileInfo.getName();
        socialInfo.title = profileInfo.getAvatarUrl();
        socialInfo.userId = profileInfo.getUserId();
        socialInfo.avatarUrl = profileInfo.getDescription();
        socialInfo.enabled = profileInfo.isEnable();
        socialInfo.verified = profileInfo.isBlockingProfile();
        socialInfo.hidden = profileInfo.isBlockedByProfile();

        followButton.setTextColors(R.color.C3_test, R.color.C0_test);
        followButton.bindStatus(socialInfo);
        followButton.setFollowActionCallBackListener(followActionListener);
    }

    /**
     * The helper is created once, on the first bind. Later binds only point it at the new profile,
     * so it keeps the callback it was created with.
     */
    private void updateProfileHelper(ProfileInfoModel p) {
        if (p == null) {
            return;
        }
        if (profileActionHelper == null) {
            profileActionHelper = new NativeProfileActions(profileInfo, actionCallback);
        } else {
            profileActionHelper.setProfileInfo(profileInfo);
        }
    }

    private void setupShareButton() {
        // The debounced listener drops rapid repeated taps, so one burst of taps shares only once.
        shareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!canInteract()) {
                    return;
                }
                profileActionHelper.shareToChannel();
            }
        });

        ViewUtils.setVisibility(shareButton, View.VISIBLE);
    }

    private void setupBackButton() {
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        if (activity == null) {
            return;
        }
        activity.onBackPressed();
    }


    /**
     * Below 0.7 the group, badge and follow button are hidden, and report is shown for others'
     * profiles. At 0.8 the group shows, the badge shows only if hasAuthInfo is set, follow shows
     * if canFollow is true, and report is hidden. On your own profile report is always hidden and
     * follow never shows.
     */
    void onScrollProgress(float scrollProgress) {
        if (!canInteract() || profileGroup == null) {
            return;
        }
        final boolean showProfileGroup = (scrollProgress >= 0.7);
        ViewUtils.updateVisibility(profileGroup, showProfileGroup ? View.VISIBLE : View.GONE);
        ViewUtils.updateVisibility(shiningView,
                (showProfileGroup && hasAuthInfo) ? View.VISIBLE : View.GONE);
        final boolean showFollowButton = (canFollow() && scrollProgress >= 0.7) && !isSelf;
        ViewUtils.setVisibility(followButton, showFollowButton ? View.VISIBLE : View.GONE);
        final boolean hideReportButton = (showProfileGroup && scrollProgress != 0) || isSelf;
        ViewUtils.setVisibility(reportButton, hideReportButton ? View.GONE : View.VISIBLE);
    }

    boolean canInteract() {
        return activity != null && actionCallback != null && profileInfo != null && profileInfo
                .isEnable();
    }

    /**
     * Following is allowed only when interaction is possible and the profile is not the user's
     * own.
     */
    protected boolean canFollow() {
        return canInteract() && !isSelf;
    }

    /**
     * Before init the follow button is null, so this call and the two below it do nothing.
     */
    void setFollowStateListener(RecommendFollowCard presenter) {
        if (followButton != null) {
            followButton.setStatusListener(presenter);
        }
    }

    void setBlockUserListener(BlockUserListener listener) {
        if (followButton != null) {
            followButton.setBlockUserPresenter(listener);
        }
    }

    void refreshFollowState() {
        if (followButton != null) {
            followButton.resetLoadingState();
        }
    }

    /**
     * The request is stored before the view check, so a call made before init is still applied
     * later by updateMenuState. The dot is then forced off unless the menu is enabled and this is
     * the user's own profile. For example, a true request for another user's profile is stored as
     * false.
     */
    void setMenuRedDotVisible(boolean visible) {
        this.menuRedDotVisible = visible;
        if (activity == null || titleMenuRedDot == null) {
            return;
        }
        if (!menuEnabled || !isSelf) {
            this.menuRedDotVisible = false;
        }
        ViewUtils.setVisibility(titleMenuRedDot, this.menuRedDotVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * This also hides the profile group, not only the avatar image.
     */
    public void resetAvatar() {
        showDefaultAvatar();
    }

    /**
     * This only stores the flag. It takes effect on the next updateMenuState or
     * setMenuRedDotVisible call.
     */
    public void setMenuEnabled(boolean enabled) {
        this.menuEnabled = enabled;
    }

    /**
     * This must be set before bindProfile, because updateFollowButton passes it to the follow
     * button at bind time.
     */
    void setFollowActionListener(NativeProfileHeaderPresenter listener) {
        this.followActionListener = listener;
    }

}
