/*
 * Builds the PendingIntent for an upload notification, which opens the main activity on the "Me"
 * tab. The activity class comes from InitScheduler when the feature flag is on and from
 * TopbuzzServiceProxy otherwise.
 */
package com.ss.android.application.ugc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bytedance.i18n.business.framework.init.service.InitScheduler;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.servicecache.ServiceManager;

public class UgcNotificationIntentProvider
        implements com.ss.android.article.ugc.upload.service.UgcNotificationIntentProvider {

    @Override
    public PendingIntent createPendingIntent(Context context) {
        Intent intent;
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isEnabled()) {
            intent = new Intent(context,
                    ServiceManager.getServiceOrNull(InitScheduler.class).getMainActivityClass());
            intent.putExtra("open_tab_name", "Me");
            // A non-Activity context, such as a service, has no task to join, so Android needs
            // FLAG_ACTIVITY_NEW_TASK to start the activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            intent = new Intent(context, TopbuzzServiceProxy.INSTANCE.getMainActivityClass());
            intent.putExtra("open_tab_name", "Me");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call return the same PendingIntent,
        // with its extras replaced by this intent's.
        return PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
