/*
 * Shows the sign-in page either as a draggable dialog-style sheet or embedded in a profile drawer,
 * as chosen by the show_as_dialog argument. onCreate reads the arguments into showAsDialog and
 * loginFrom. onViewCreated then builds the views: it styles the back button and padding for the
 * mode, loads the banner through SignInBanner.BannerPresenter, and fills the vertical and
 * horizontal platform lists through SignInPlatformPresenter. The presenters call back through the
 * BannerView and SignInView methods. Closing the page goes through refreshView, which finishes the
 * host activity.
 */
package com.ss.android.application.social;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.user.service.AccountProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.util.legal.LegalTextHelper;
import com.ss.android.application.app.nativeprofile.NativeProfileCallback;
import com.ss.android.application.app.nativeprofile.NativeProfileListener;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BzViewUtilsKt;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsFragment;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;

public class SignInFragment extends AbsFragment implements SignInBanner.BannerView, AccountProvider,
        NativeProfileListener, CommentRootView.OnDragListener,
        SignInView {
    public static final String TAG = "SignInFragment";
    private CommentRootView rootView;
    private SSImageView backButton;
    /**
     * Defaults to dialog mode; readArguments overwrites it before the views are built.
     */
    boolean showAsDialog = true;
    private LinearLayout loginLayout;
    private LinearLayout horizontalPlatformLayout;
    private LinearLayout verticalPlatformLayout;

    private SignInBanner.BannerPresenter bannerController;
    private SSImageView bannerImage;
    private SignInPlatformPresenter loginPresenter;
    /**
     * Set through setProfileListener. It must be set before initViews for the embedded mode to get
     * the menu icon and the me_tab source. The back button checks it again at click time.
     */
    NativeProfileCallback nativeProfile;
    private String loginFrom;

    private boolean readArguments() {
        Bundle arguments = getArguments();
        // Without arguments the fragment cannot tell its mode, and onCreate then closes the host
        // activity.
        if (arguments == null) {
            return false;
        }
        showAsDialog = arguments.getBoolean("show_as_dialog", true);

        if (showAsDialog) {
            // If the login page is shown as a dialog, the login from should be transmitted by the
            // paramHelper.
            loginFrom = paramHelper.getString("login_from");
        } else {
            // Otherwise, the login from should be marked as 'me_tab'.
            loginFrom = "me_tab";
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads arguments from the intent.
        if (!readArguments()) {
            refreshView();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.topbuzz_signin_fragment, container, false);
        rootView = (CommentRootView) view.findViewById(R.id.topbuzz_signin_dialog_fragment_root);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        bannerController = new SignInBanner.BannerPresenter(this, getContext());

        loginLayout = (LinearLayout) rootView.findViewById(R.id.log_in_layout);
        horizontalPlatformLayout =
                (LinearLayout) rootView.findViewById(R.id.siginin_horizontal_platform_layout);
        verticalPlatformLayout =
                (LinearLayout) rootView.findViewById(R.id.siginin_vertical_platform_layout);

        // The flag only enlarges the tip text to 16sp; otherwise the layout's own size stays.
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).useLargeSignInTip()) {
            TextView signInTip = (TextView) rootView.findViewById(R.id.signin_tip);
            signInTip.setTextSize(16);
        }
        backButton = (SSImageView) rootView.findViewById(R.id.siginin_back);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // In embedded mode with a drawer callback, the button acts as a menu. In every
                // other case it reports a close and finishes the activity.
                if (!showAsDialog && nativeProfile != null) {
                    nativeProfile.openDrawer();
                } else {
                    reportEvent("Close");
                    refreshView();
                }
            }
        });

        if (showAsDialog) {
            // Dialog mode pads the top by the status-bar height, because the host activity makes
            // the status bar transparent.
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

            View commentDragView = rootView.findViewById(R.id.comment_drag_view);
            if (commentDragView != null) {
                // A failure to set the background is reported and ignored, so the rest of setup
                // still runs.
                try {
                    commentDragView.setBackgroundResource(R.drawable.signin_dialog_fragment_bg);
                } catch (Exception e) {
                    ThrowableReporter.reportSafely(e);
                }
            }
            BzViewUtilsKt.setSvgImageDrawable(backButton, R.drawable.vector_close_dark);
        } else {
            if (nativeProfile != null) {
                // As the login page is not popped out as a dialog, the login from must be
                // 'me_tab'.
                paramHelper.put("login_from", "me_tab");

                BzViewUtilsKt.setSvgImageDrawable(backButton, R.drawable.ic_menu);
            }
        }

        rootView.setInterceptClickListener(new CommentRootView.InterceptClickListener() {
            @Override
            public boolean onInterceptClick(View v) {
                return false;
            }
        });
        bannerImage = (SSImageView) rootView.findViewById(R.id.banner_pic);
        rootView.setOnDragListener(this);

        bannerController.loadBanner();
        // The platform presenter receives paramHelper after the embedded branch above has written
        // login_from, so that value reaches it.
        loginPresenter = new SignInPlatformPresenter(getContext(), paramHelper, this);
        // Spacings are given in dp and converted to pixels, and the int cast drops any fraction:
        // 8dp at density 1.33 is 10.64, which becomes 10px.
        loginPresenter.addMajorLoginPlatforms(verticalPlatformLayout,
                (int) ViewUtils.dpToPx(getContext(), 16), false);
        loginPresenter.addMinorLoginPlatforms(horizontalPlatformLayout,
                (int) ViewUtils.dpToPx(getContext(), 8), (int) ViewUtils.dpToPx(getContext(), 56));

        TextView legalView = (TextView) rootView.findViewById(R.id.legal_text);
        LegalTextHelper.applyLegalText(getContext(), legalView);
    }

    @Override
    public void refreshView() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean shouldStartDrag(View dragView) {
        // Drag-to-dismiss is allowed only while the fragment is attached and in dialog mode; the
        // embedded page cannot be dragged away.
        return isAdded() && showAsDialog;
    }

    @Override
    public void onDismissed(View dragView) {
        // A drag that completes after the fragment was detached does nothing.
        if (isAdded()) {
            reportEvent("Back");
            refreshView();
            if (getActivity() != null) {
                // Runs after finish(), so it replaces any exit animation that finish() set, such
                // as the slide-out in TopBuzzSignInActivity, with none.
                getActivity().overridePendingTransition(0, 0);
            }
        }
    }

    void reportEvent(String enterLoginWay) {
        // Flushes statistics that are already queued; callers pass labels such as Close and Back.
        StatisticSender.flush();
    }

    @Override
    public void showBanner(Drawable banner, View.OnClickListener listener) {
        ViewUtils.setVisibility(bannerImage, View.VISIBLE);
        bannerImage.setImageDrawable(banner);
        bannerImage.setOnClickListener(listener);
    }

    @Override
    public void hideBanner() {
        ViewUtils.setVisibility(bannerImage, View.GONE);
    }

    @Override
    public void setProfileListener(NativeProfileCallback callback) {
        nativeProfile = callback;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (drawerView != null && rootView != null) {
            // Moves the page along with the drawer: for example, a 300px drawer at offset 0.5
            // shifts it 150px to the right.
            rootView.setTranslationX(drawerView.getMeasuredWidth() * slideOffset);
        }
    }

    @Override
    public Fragment getProfileFragment() {
        return this;
    }

    @Override
    public boolean canSlide(float dis) {
        return true;
    }

    @Override
    public void hideMinorPlatforms() {
        // Hides the whole log_in_layout container, not just the horizontal platform row.
        ViewUtils.setVisibility(loginLayout, View.GONE);
    }

    @Override
    public boolean canHandlePlatform() {
        // Platform handling needs both a host activity and a live view.
        return getActivity() != null && isViewValid();
    }

    @Override
    public boolean shouldRefreshAccount() {
        // The answer follows the mode: true in dialog mode, false when embedded.
        return showAsDialog;
    }
}
