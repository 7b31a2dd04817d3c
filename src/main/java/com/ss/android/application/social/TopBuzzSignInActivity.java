/*
 * Hosts SignInFragment as a bottom sheet. launch() requires a caller that is a ResultHost and
 * registers a one-shot handler for request code 256 that invokes the FinishCallback. It then packs
 * login_from and the caller's event parameters into the intent extras and starts the routed
 * sign-in page. onCreate passes those extras on as the fragment's arguments, or recovers the
 * fragment that the FragmentManager restored. The activity also adds bottom slide animations and
 * disables slide-back.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.router.Router;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.BaseActivity;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.page.ResultHost;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;

public class TopBuzzSignInActivity extends BaseActivity {
    SignInFragment signInFragment;


    public static void launch(final Context context, EventParamHelper paramHelper, String loginFrom,
                              final FinishCallback callback) {
        // A caller that is not a ResultHost gets no launch; the error is logged unless the feature
        // flag disables reporting.
        if (!(context instanceof ResultHost)) {
            if (!ServiceManager.getServiceOrNull(FeatureFlagService.class).isErrorReportDisabled()) {
                ErrorReporter.logError(new Exception(
                        "context is not instanceof ActivityLauncher!"));
            }

            return;
        }

        ((ResultHost) context).addResultHandler(new ResultHost.ResultListener() {
            @Override
            public void onActivityResult(
                    ResultHost activity, int requestCode, int resultCode, Intent data) {
                // The handler fires once for 256 and then unregisters; other codes are left to
                // other handlers.
                if (256 == requestCode) {
                    if (callback != null) {
                        callback.onFinish();
                    }

                    ((ResultHost) context).removeResultHandler(this);
                }
            }
        });

        EventParamHelper helper =
                new EventParamHelper(paramHelper, TopBuzzSignInActivity.class.getName());
        helper.put("login_from", loginFrom);
        Bundle bundle = helper.toBundle(null);
        Intent intent = Router.route(context, "//topbuzz/sign_in").withExtras(bundle).toIntent();
        ((Activity) context).startActivityForResult(intent, 256);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ViewUtils.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        slideBackHelper.setSlideable(false);
        StatusBarUtils.setStatusBarTransparent(this);
        overridePendingTransition(R.anim.card_slide_in_from_bottom, 0);

        // On first creation the fragment is built from the intent extras, so show_as_dialog and
        // the other extras become its arguments. If the extras are null, the fragment's
        // readArguments fails and it finishes this activity.
        if (savedInstanceState == null) {
            signInFragment = new SignInFragment();
            signInFragment.setArguments(getIntent().getExtras());

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, signInFragment);
            fragmentTransaction.setCustomAnimations(0, 0);
            fragmentTransaction.commitAllowingStateLoss();
        } else if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SignInFragment) {
            signInFragment = (SignInFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    public void onBackPressed() {
        if (signInFragment != null) {
            // Reports Back before the normal back handling, which finishes the activity.
            signInFragment.reportEvent("Back");
        }
        super.onBackPressed();
    }

    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.i18n_slide_out_bottom);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Orientation requests are ignored on Android API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topbuzz_signin_activity;
    }
}
