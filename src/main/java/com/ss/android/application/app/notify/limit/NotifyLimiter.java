package com.ss.android.application.app.notify.limit;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.bytedance.i18n.business.framework.push.service.PushDataSource;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.notify.model.PushMessageModel;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tones down a push that comes at a bad moment. The filters mark a message as limited (at night, or
 * when it follows the last shown push too closely); a limited message is shown without sound,
 * vibration or light and pops no alert. The shown time that the reach limit compares with is
 * recorded here as well.
 */
public final class NotifyLimiter {
    private static final Set<PushMessageModel> LIMITED =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private NotifyLimiter() {
    }

    public static void applyNightLimit(PushMessageModel model) {
        limit(model);
    }

    public static void applyMultiReachLimit(PushMessageModel model) {
        limit(model);
    }

    private static void limit(PushMessageModel model) {
        if (model != null) {
            LIMITED.add(model);
        }
    }

    public static boolean shouldSkipAlert(PushMessageModel model) {
        return model != null && LIMITED.contains(model);
    }

    /** A limited message loses its sound, vibration and light before its channel is chosen. */
    public static void prepareMessage(PushMessageModel model) {
        if (shouldSkipAlert(model)) {
            model.useSound = false;
            model.useVibrate = false;
            model.useLed = false;
            model.lightUpScreenDuration = 0;
        }
    }

    /** Gives the builder the message's signals (sound, vibration, light) and priority. */
    public static NotificationCompat.Builder applyToBuilder(Context context, NotificationCompat.Builder builder,
                                                            PushMessageModel model) {
        if (model == null) {
            return builder;
        }
        int defaults = 0;
        if (model.useSound) {
            defaults |= NotificationCompat.DEFAULT_SOUND;
        }
        if (model.useVibrate) {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
        if (model.useLed) {
            builder.setLights(model.ledColor, model.ledOn, model.ledOff);
        }
        builder.setPriority(Math.max(NotificationCompat.PRIORITY_MIN, Math.min(NotificationCompat.PRIORITY_MAX, model.priority)));
        return builder;
    }

    /** A shown push is the last reach that the multi-reach limit measures from. */
    public static void recordShown(PushMessageModel model) {
        PushDataSource dataSource = ServiceManager.getServiceOrNull(PushDataSource.class);
        if (dataSource != null) {
            dataSource.getLastReachTime().setValue(System.currentTimeMillis());
        }
    }
}
