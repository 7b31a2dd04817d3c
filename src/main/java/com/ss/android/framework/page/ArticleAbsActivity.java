/*
 * Base activity that applies the app locale, plays enter and back animations, and hooks each page
 * into app-wide services. onCreate sets transitionType from the intent, registers a local receiver
 * that finishes the page on the exit-app broadcast, starts a ScreenshotObserver and plays the
 * enter animation; onDestroy unregisters the receiver and stops the observer. Resume, pause and
 * stop are reported to the page statistics service and to the ActivityCallbackHolder listener. A
 * throwable inside onStart is reported along with the page's fragment names. finish reuses
 * transitionType to pick the matching back animation.
 */
package com.ss.android.framework.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.i18n.business.framework.init.service.InitStateController;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.framework.init.service.AppStateMonitor;
import com.bytedance.i18n.business.framework.legacy.service.startup.ContextCallbackHolder;
import com.bytedance.i18n.business.framework.legacy.service.statistic.PageStatisticService;
import com.bytedance.i18n.business.framework.push.service.JsonUtils;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.article.mynews.br.R;
import com.ss.android.common.util.ScreenshotObserver;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.launch.PerfMonitor;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.base.page.PageObserver;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.app.AppLocaleManager;

import java.util.List;

public abstract class ArticleAbsActivity extends AbsActivity implements PageObserver {
    // 0: default transition, 1: no animation, anything else: slide transition
    protected int transitionType = 0;
    private BroadcastReceiver exitBroadcastReceiver;

    public static int SLIDE_OUT_LEFT_ANIM = R.anim.i18n_slide_out_left;
    public static int NO_ANIM_BACK_IN = R.anim.none;
    public static int NO_ANIM_BACK_OUT = R.anim.none;
    public static int NO_ANIM_IN = R.anim.none;
    public static int NO_ANIM_OUT = R.anim.none;
    public static int STAY_ANIM = R.anim.stay;
    public static int SLIDE_IN_LEFT_ANIM = R.anim.i18n_slide_in_left;
    public static int SLIDE_OUT_RIGHT_ANIM = R.anim.i18n_slide_out_right;
    public static int SLIDE_IN_RIGHT_ANIM = R.anim.i18n_slide_in_right;
    /** A fragment brought in over another one slides in from the right while the old one slides out left. */
    public static int ENTER_ANIM = R.anim.i18n_slide_in_right;
    public static int EXIT_ANIM = R.anim.i18n_slide_out_left;

    /**
     * Started in onCreate and stopped in onDestroy. It stays null when onCreate returns early,
     * which the null check in onDestroy covers.
     */
    private ScreenshotObserver lifecycleHelper;
    /**
     * True when the activity was recreated from saved state. It is only read for the crash event
     * built in onStart.
     */
    private boolean restoredFromState;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Applied before super.onCreate so the base class sets up the page under the app's chosen
        // locale.
        AppLocaleManager.applyLocale(this);

        super.onCreate(savedInstanceState);

        // Must run before applyEnterTransition below, which reads transitionType.
        readTransitionExtra();

        Intent intent = getIntent();
        // A reboot launch stops here, so the receiver, the screenshot observer, the enter
        // animation and all other setup below are skipped.
        if (intent.getBooleanExtra(IS_REBOOT_KEY, false)) {
            return;
        }

        restoredFromState = savedInstanceState != null;

        PerfMonitor perfMonitor = PerfMonitor.getInstance();
        // Only the first activity created sees a nonzero data size. If this is also the app's
        // first enter, that size is checked against the limit 2000.0 under
        // "application_to_any_create".
        if (perfMonitor.getDataSize() > 0) {
            if (ServiceManager.getServiceOrNull(AppStateMonitor.class).isFirstEnter()) {
                perfMonitor.isWithinDuration("application_to_any_create", perfMonitor.getDataSize(), 2000.0F);
            }
            perfMonitor.setDataSize(0); // only count the first activity.
        }

        ContextCallbackHolder.ContextCallback contextCallback = ContextCallbackHolder.getCallback();
        // supportsTransition returns true in this class, so the callback gets every page unless a
        // subclass returns false.
        if (contextCallback != null && supportsTransition()) {
            contextCallback.onContext(this);
        }
        exitBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The isFinishing check keeps a page that is already closing from running finish,
                // and its back animation, a second time.
                if (!isFinishing()) {
                    finish();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(exitBroadcastReceiver, new IntentFilter("com.ss.android.common.app.action.exit_app"));
        // Plays the enter animation chosen by transitionType.
        applyEnterTransition(this, transitionType);

        AppsFlyerLib.getInstance().sendDeepLinkData(this);
        lifecycleHelper = new ScreenshotObserver(this);
        lifecycleHelper.startObserving();

    }

    protected void readTransitionExtra() {
        // The extra defaults to true, so transitionType stays 0 unless the caller passes
        // with_anim=false, which selects no animation.
        if (!getIntent().getBooleanExtra("with_anim", true)) {
            transitionType = 1;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // shouldAnimate returns true in this class, so statistics are sent on every resume, pause
        // and stop unless a subclass returns false.
        if (shouldAnimate()) {
            ServiceManager.getServiceOrNull(PageStatisticService.class).onPageResume(this);
        }

        ActivityCallbackHolder.ActivityCallback listener = ActivityCallbackHolder.getListener();
        // On resume the holder's listener is called through onPageExit, while onPause calls
        // onPageEnter.
        if (listener != null) {
            listener.onPageExit(this);
        }

        // The JSON step runs while start-up init is unfinished or while the init controller
        // reports active.
        if (!ServiceManager.getServiceOrNull(InitStatus.class).isFinished() || ServiceManager.getServiceOrNull(InitStateController.class).isActive()) {
            ServiceManager.getServiceOrNull(JsonUtils.class).process(this);
        }
    }


    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Throwable t) {
            // The page is finished before the report is sent, so it does not carry on after a
            // failed start.
            finish();
            ThrowableReporter.reportSafely(t);
            // Report which fragments were present when onStart failed.
            EventUtils.ActivityOnStartCrashTrackerEvent event = new EventUtils.ActivityOnStartCrashTrackerEvent();
            event.mSaveInstanceState = restoredFromState;
            event.mActivityName = this.getClass().getName();

            List<Fragment> list = getSupportFragmentManager().getFragments();
            // Each fragment class name is followed by ";", for example
            // "a.FooFragment;a.BarFragment;". With no fragments the result is an empty string.
            StringBuilder builder = new StringBuilder();
            if (list != null) {
                for (Fragment f : list) {
                    builder.append(f.getClass().getName()).append(";");
                }
            }
            event.mFragmentName = builder.toString();
            StatisticSender.send(this, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shouldAnimate()) {
            ServiceManager.getServiceOrNull(PageStatisticService.class).onPageStop(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shouldAnimate()) {
            ServiceManager.getServiceOrNull(PageStatisticService.class).onPagePause(this);
        }
        ActivityCallbackHolder.ActivityCallback listener = ActivityCallbackHolder.getListener();
        if (listener != null) {
            listener.onPageEnter(this);
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no exit broadcast reaches the page during or
        // after destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitBroadcastReceiver);
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.stopObserving();
        }
        ActivityUtils.onActivityDestroyed(this);
    }

    public void setEnterFrom(String enterFrom, boolean replace) {
        // With replace false, an existing "enter_from" is kept: a page entered from "feed" keeps
        // "feed" when later given "push". With replace true it becomes "push". Nothing happens
        // when paramHelper is null.
        if (paramHelper != null && (replace || !paramHelper.hasParam("enter_from"))) {
            paramHelper.put("enter_from", enterFrom);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the animation override applies to this finish.
        applyBackTransition(this, transitionType);
    }

    /**
     * Type 0 slides the new page in from the right while the old one stays. Type 1 plays no
     * animation. Any other value also slides the old page out to the left.
     */
    public static void applyEnterTransition(Activity activity, int animType) {
        if (activity == null) {
            return;
        }
        int inAnim;
        int outAnim;
        switch (animType) {
            case 0:
                inAnim = SLIDE_IN_RIGHT_ANIM;
                outAnim = STAY_ANIM;
                break;
            case 1:
                inAnim = NO_ANIM_IN;
                outAnim = NO_ANIM_OUT;
                break;
            default:
                inAnim = SLIDE_IN_RIGHT_ANIM;
                outAnim = SLIDE_OUT_LEFT_ANIM;
                break;
        }

        // ArticleAbsActivity instances go through applyTransitionAnim so the call reaches the base
        // class implementation directly.
        if (activity instanceof ArticleAbsActivity) {
            ((ArticleAbsActivity) activity).applyTransitionAnim(inAnim, outAnim);
        } else {
            activity.overridePendingTransition(inAnim, outAnim);
        }
    }

    /**
     * Works on the activity passed in, not on this instance, and maps types the same way as
     * applyBackTransitionFor. Type 0 slides the closing page out to the right over a still page, 1
     * plays nothing, and any other value also slides the previous page in from the left.
     */
    public void applyBackTransition(Activity activity, int animType) {
        if (activity == null) {
            return;
        }
        int inAnim;
        int outAnim;
        switch (animType) {
            case 0:
                inAnim = NO_ANIM_BACK_IN;
                outAnim = SLIDE_OUT_RIGHT_ANIM;
                break;
            case 1:
                inAnim = NO_ANIM_BACK_IN;
                outAnim = NO_ANIM_BACK_OUT;
                break;
            default:
                inAnim = SLIDE_IN_LEFT_ANIM;
                outAnim = SLIDE_OUT_RIGHT_ANIM;
                break;
        }

        if (activity instanceof ArticleAbsActivity) {
            ((ArticleAbsActivity) activity).applyTransitionAnim(inAnim, outAnim);
        } else {
            activity.overridePendingTransition(inAnim, outAnim);
        }
    }

    /**
     * Static form of the same mapping, for callers that hold any Activity.
     */
    public static void applyBackTransitionFor(Activity activity, int animType) {
        if (activity == null) {
            return;
        }
        int inAnim;
        int outAnim;
        switch (animType) {
            case 0:
                inAnim = NO_ANIM_BACK_IN;
                outAnim = SLIDE_OUT_RIGHT_ANIM;
                break;
            case 1:
                inAnim = NO_ANIM_BACK_IN;
                outAnim = NO_ANIM_BACK_OUT;
                break;
            default:
                inAnim = SLIDE_IN_LEFT_ANIM;
                outAnim = SLIDE_OUT_RIGHT_ANIM;
                break;
        }

        if (activity instanceof ArticleAbsActivity) {
            ((ArticleAbsActivity) activity).applyTransitionAnim(inAnim, outAnim);
        } else {
            activity.overridePendingTransition(inAnim, outAnim);
        }
    }

    public void applyTransitionAnim(int inAnim, int outAnim) {
        // Calls super, so any override of overridePendingTransition in a subclass is bypassed.
        super.overridePendingTransition(inAnim, outAnim);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app locale after each configuration change this activity handles itself.
        AppLocaleManager.applyLocale(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // The menu key is consumed for both its down and up events, so it never reaches the base
        // class or the views.
        if (KeyEvent.KEYCODE_MENU == ev.getKeyCode()) {
            return true;
        } else {
            return super.dispatchKeyEvent(ev);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not forwarded; PermissionManager gets only the permissions and their
        // results.
        PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults);
    }

    @Override
    protected boolean shouldAnimate() {
        return true;
    }

    public Fragment getFragment() {
        return null;
    }

    @Override
    protected boolean supportsTransition() {
        return true;
    }
}
