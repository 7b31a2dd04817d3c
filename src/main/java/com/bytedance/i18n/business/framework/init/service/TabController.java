/*
 * Contract for a tab that can be shown, hidden, preloaded and logged into. Both default methods
 * forward to abstract ones, so an implementation that writes doPreloadSp and login gets reload and
 * signIn with no further code.
 */
package com.bytedance.i18n.business.framework.init.service;

import android.app.Activity;

import com.ss.android.buzz.account.QuickLoginHelper;
import com.ss.android.framework.statistic.helper.EventParamHelper;

/**
 * Implementations must also satisfy ActivityEventReporter, which this interface extends: its
 * signIn is the controller's login.
 */
public interface TabController extends ActivityEventReporter {
    void show();
    void hide();
    void doPreloadSp();

    void login(Activity activity, EventParamHelper eventParamHelper, String loginFrom,
               QuickLoginHelper.LoadingCallback callback);

    /**
     * An implementation that overrides reload loses this forwarding unless it calls doPreloadSp
     * itself.
     */
    default void reload() {
        doPreloadSp();
    }

    /**
     * An implementation whose login calls signIn would recurse without end through this default.
     */
    @Override
    default void signIn(Activity activity, EventParamHelper eventParamHelper, String loginFrom,
                        QuickLoginHelper.LoadingCallback callback) {
        login(activity, eventParamHelper, loginFrom, callback);
    }
}
