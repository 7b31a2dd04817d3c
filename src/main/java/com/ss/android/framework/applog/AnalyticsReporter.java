/*
 * Forwards device-registration callbacks to analytics: id changes and a completed registration set
 * the Firebase Analytics user id, and an updated registration sends an app-register statistic
 * event. The class holds no state and exposes one shared INSTANCE, so each callback acts only on
 * its arguments and on app-wide services.
 */
package com.ss.android.framework.applog;

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.deviceregister.listener.DeviceRegisterListener;
import com.ss.android.framework.statistic.model.AppEvents;
import com.ss.android.framework.statistic.model.StatisticSender;

public class AnalyticsReporter implements DeviceRegisterListener {

    public static final AnalyticsReporter INSTANCE = new AnalyticsReporter();

    @Override
    public void onIdsChanged(String userId, String publishFrom) {
        // The first argument becomes the Firebase user id, and publishFrom is ignored.
        FirebaseAnalytics.getInstance(BaseApplication.getInstance()).setUserId(userId);
    }

    @Override
    public void onRegisterResult(boolean registered, boolean updated) {
        // Only a result with updated true sends the event; updated false sends nothing, whatever
        // registered says.
        if (updated) {
            StatisticSender.send(BaseApplication.getInstance(), new AppEvents.AppRegisterEvent());
        }
    }

    @Override
    public void onRegisterStateChanged(boolean registered) {
        if (registered) {
            // On becoming registered, the user id is replaced by the app-state session id, so
            // whichever of these two callbacks runs last sets the id.
            FirebaseAnalytics.getInstance(BaseApplication.getInstance())
                    .setUserId(ServiceManager.getServiceOrNull(AppStateManager.class).getSessionId());
        }
    }

}
