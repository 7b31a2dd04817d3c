/*
 * Shows a push message in a popup or lock-screen activity and handles the reverse path inside that
 * activity. showFloatWindow runs the gates in canShowFloatWindow and builds an intent for the
 * activity chosen by floatWindowMode. That intent carries the message model as Gson JSON plus the
 * link intent. It then closes an open popup of another mode, starts the activity and, on success,
 * applies light-up, vibration and sound 500 ms later. Inside the activity, showNotifyWithImage
 * reads those extras back through parseNotifyIntent, so the extra keys in buildPopupIntent and
 * parseNotifyIntent must stay identical. It fetches the image and hands it to a
 * LockScreenNotifyHost, and handleNotifyClick opens the link intent and drops the message id.
 */
package com.ss.android.application.app.notify.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.push.service.PushClickReporter;
import com.bytedance.i18n.business.framework.push.service.PushImageCallback;
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher;
import com.bytedance.i18n.business.framework.push.service.PushNotifyShower;
import com.bytedance.i18n.business.framework.push.service.JsonUtils;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.Gson;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.notify.NotifyPopupManager;
import com.ss.android.application.app.notify.limit.NotifyLimiter;
import com.ss.android.application.app.notify.lockscreen.AbsNotifyPopupWindowActivity;
import com.ss.android.application.app.notify.lockscreen.LockScreenNotifyHost;
import com.ss.android.application.app.notify.lockscreen.NotifyLockScreenActivity;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.application.app.notify.model.PushNotifyData;
import com.ss.android.application.app.notify.statistic.NotifyStatistics;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.uilib.UiVisibilityService;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class FloatWindowNotifier {
    private static final String TAG = "";

    /**
     * Returns without doing anything if parsing fails or yields no model. The context is held only
     * weakly because the image callback fires later, and displayOnLockScreen gives up if it has
     * been collected. Any exception from the show call is reported rather than thrown.
     */
    public static void showNotifyWithImage(final Context context, final Intent pushIntent) {
        final PushNotifyData notifyData = parseNotifyIntent(pushIntent);
        if (notifyData == null || notifyData.mMessageModel == null || context == null || pushIntent == null) {
            return;
        }

        final WeakReference<Context> contextRef = new WeakReference<>(context);

        try {
            PushMessageModel messageModel = notifyData.mMessageModel;
            ServiceManager.getServiceOrNull(PushNotifyShower.class).show(context, messageModel, new PushImageCallback() {
                @Override
                public List<String> getImageUrls(PushMessageModel messageModel) {
                    // Asks for exactly one image, the message's image URL, as a single-element
                    // list.
                    return Arrays.asList(messageModel.getImageUrl());
                }

                @Override
                public void onImageFetched(PushImageFetcher imageFetcher) {
                    // notifyData is the instance parsed above, so the flags set on its link intent
                    // later are the ones handleNotifyClick will start.
                    displayOnLockScreen(contextRef, notifyData, imageFetcher);
                }
            });
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }
    }

    static void displayOnLockScreen(WeakReference<Context> contextRef, PushNotifyData notifyData, PushImageFetcher imageFetcher) {
        if (contextRef == null) {
            return;
        }
        try {
            Context context = contextRef.get();
            // A collected reference gives null, which also fails instanceof, so a gone or non-host
            // context ends here.
            if (context instanceof LockScreenNotifyHost == false) {
                return;
            }
            if (((Activity) context).isFinishing()) {
                return;
            }
            PushMessageModel messageModel = notifyData.mMessageModel;




            // hasImage reflects whether a bitmap actually came back, not whether a URL existed.
            // Both results are copied onto the link intent so the screen opened on click receives
            // them.
            Bitmap image = imageFetcher.fetchImage(messageModel);
            messageModel.hasImage = image != null;
            notifyData.mLinkIntent.putExtra("has_image", messageModel.hasImage);
            notifyData.mLinkIntent.putExtra("has_image_url", !TextUtils.isEmpty(messageModel.smallImageUrl));

            // The read statistic is reported only when the host says it displayed the message.
            if (!((LockScreenNotifyHost)context).showWithImage(notifyData, image)) {
                return;
            }

            NotifyStatistics.reportPushRead(context, messageModel);
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }
    }

    /**
     * Any link intent is started first; afterwards the message id is removed from the JsonUtils
     * service and discarded by PushClickReporter. Those removals happen even when there is no link
     * intent, and any throwable is reported, not rethrown.
     */
    public static void handleNotifyClick(Context context, PushNotifyData notifyData) {
        if (context == null || notifyData == null || notifyData.mMessageModel == null) {
            return;
        }

        PushMessageModel messageModel = notifyData.mMessageModel;

        try {
            if (notifyData.mLinkIntent != null) {
                context.startActivity(notifyData.mLinkIntent);
            }

            ServiceManager.getServiceOrNull(JsonUtils.class).remove(messageModel.id);
            ServiceManager.getServiceOrNull(PushClickReporter.class).discardById(messageModel.id);

        } catch (Throwable t) {
            ThrowableReporter.reportThrowable(t);
        }

    }

    /**
     * Each effect is decided independently from the options, so any combination of light-up,
     * vibration and sound can play together.
     */
    static void applyAlertEffects(Context context, NotifyAlertOptions alertOptions) {
        Logger.info(TAG, "useLightUp " + alertOptions.lightUpDuration);
        if (alertOptions.lightUpDuration > 0) {
            ActivityUtils.lightUp(context, alertOptions.lightUpDuration);
        }

        if (alertOptions.vibrate) {
            final Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v.hasVibrator()) {
                // Pattern: no delay, vibrate 250 ms, pause 250 ms, vibrate 250 ms. A repeat index
                // of -1 plays it once.
                v.vibrate(new long[]{0, 250, 250, 250}, -1);
            }
        }

        boolean lightUp = alertOptions.led;

        if (alertOptions.sound) {
            try {
                Uri notifyUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone rt = RingtoneManager.getRingtone(context, notifyUri);
                // Any failure to look up or play the default notification sound is swallowed, so
                // it never blocks the other effects.
                rt.play();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Only a successful start counts: it records the show for NotifyLimiter and posts the alert
     * effects to the main looper 500 ms later. The application context is captured so the delayed
     * runnable does not hold the caller's context. The intent is returned unchanged.
     */
    private static Intent handlePopupShown(Context context, final PushMessageModel messageModel, Intent intent, boolean isPopShown) {
        final NotifyAlertOptions options = NotifyAlertOptions.fromMessageModel(messageModel);
        if (isPopShown) {
            NotifyLimiter.recordShown(messageModel);
            final Context applicationContext = context != null ?
                    context.getApplicationContext() :
                    BaseApplication.getInstance();
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyAlertEffects(applicationContext, options);
                }
            }, 500);
        }
        return intent;
    }

    /**
     * Maps a floating window mode to the activity that shows it.
     */
    private static class PopupClassResolver {
        /**
         * Any mode other than 1 or 2 yields null, which makes buildPopupIntent return null and
         * stops showFloatWindow.
         */
        static Class<?> getPopupClass(int floatingWindowMode) {
            switch (floatingWindowMode) {
                case 1:
                    return NotifyPopupWindowActivity.class;
                case 2:
                    return NotifyLockScreenActivity.class;
            }
            return null;
        }
    }

    /**
     * Returns null when either argument is null, the mode has no activity, or building the extras
     * throws, and showFloatWindow then shows nothing.
     */
    private static Intent buildPopupIntent(PushMessageModel messageModel, Intent intent) {
        if (messageModel == null || intent == null) {
            return null;
        }

        try {
            Class<?> popupWindowClass = PopupClassResolver.getPopupClass(messageModel.floatWindowMode);
            if (popupWindowClass == null) {
                return null;
            } else {
                // The target activity is resolved against the application instance, so the intent
                // does not depend on the caller's context.
                Intent popupIntent = new Intent(BaseApplication.getInstance(), popupWindowClass);
                String messageModelJson = new Gson().toJson(messageModel);
                popupIntent.putExtra("message_model_raw_data", messageModelJson);
                popupIntent.putExtra("notify_title_image_url", messageModel.getImageUrl());
                popupIntent.putExtra("notify_link_intent", intent);
                popupIntent.putExtra("floating_window_mode", messageModel.floatWindowMode);
                popupIntent.putExtra("floating_window_style", messageModel.mFloatingWindowStyle);

                popupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                popupIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // NEW_TASK lets the activity start from a non-activity context.
                // EXCLUDE_FROM_RECENTS keeps the popup out of the recents list.
                popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                return popupIntent;
            }
        } catch (Throwable t) {
            ThrowableReporter.reportThrowable(t);
            return null;
        }
    }

    /**
     * Falls back to style 1 both when the intent is null and when the extra is absent.
     */
    public static int getFloatingWindowStyle(Intent intent) {
        if (intent == null) {
            return 1;
        }
        int style = intent.getIntExtra("floating_window_style", 1);
        return style;
    }

    /**
     * Reads the extras written by buildPopupIntent. A missing JSON string makes Gson return null,
     * leaving mMessageModel null for the caller to reject. Any parsing error returns null instead
     * of partial data.
     */
    private static PushNotifyData parseNotifyIntent(Intent intent) {
        // no data
        if (intent == null || intent.getExtras() == null) {
            return null;
        }

        PushNotifyData notifyData = new PushNotifyData();
        Bundle bundle = null;

        try {
            bundle = intent.getExtras();
            String messageModelJson = bundle.getString("message_model_raw_data");
            notifyData.mMessageModel = new Gson().fromJson(messageModelJson, PushMessageModel.class);
            notifyData.mImageUrl = bundle.getString(("notify_title_image_url"));
            notifyData.mLinkIntent = (Intent) bundle.get(("notify_link_intent"));
            if (notifyData.mLinkIntent != null) {
                // Tags the link intent with msg_from 3 before it is ever started, so the opened
                // screen can tell where the click came from.
                notifyData.mLinkIntent.putExtra("msg_from", 3);
            }
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
            return null;
        }
        return notifyData;
    }

    /** A message of a floating window mode (1 popup, 2 lock screen) is a window message. */
    public static boolean isWindowMessage(PushMessageModel messageModel) {
        return messageModel != null && messageModel.floatWindowMode > 0;
    }

    /**
     * messageModel must be non-null because it is dereferenced directly. The checks run in order:
     * the app setting allows windows, and a screen-on message needs a popup activity already
     * present. The message must not be a delayed show, and the UiVisibilityService must not be
     * showing. Only then does a positive mode allow the window.
     */
    public static boolean canShowFloatWindow(PushMessageModel messageModel) {
        if(!AppData.get().isFloatWindowAllowed()){
            return false;
        }
        if(messageModel.wasScreenOn && NotifyPopupManager.getInstance().getActivity() == null){
            return false;
        }
        if(messageModel.isFromDelayShow()){
            return false;
        }
        if (ServiceManager.getServiceOrNull(UiVisibilityService.class).isShowing()) {
            return false;
        }
        if (messageModel.floatWindowMode > 0) {
            return true;
        }
        return false;
    }

    public static void showFloatWindow(Context context, PushMessageModel messageModel, Intent intent) {
        if (!canShowFloatWindow(messageModel)) {
            return;
        }
        Intent popupIntent = buildPopupIntent(messageModel, intent);
        if (popupIntent == null) {
            return;
        }
        boolean isPopShown = false;
        // Runs before the start so a popup of a different mode is closed. A popup of the same mode
        // is left open.
        dismissExistingPopup(messageModel);
        try {
            context.startActivity(popupIntent);
            isPopShown = true;
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }

        // Runs even when the start failed; isPopShown then skips the limiter record and the alert
        // effects.
        handlePopupShown(context, messageModel, intent, isPopShown);
    }

    private static void dismissExistingPopup(PushMessageModel messageModel) {
        if (messageModel == null) {
            return;
        }
        if(NotifyPopupManager.getInstance().getActivity() == null){
            return;
        }
        try {
            AbsNotifyPopupWindowActivity activity = NotifyPopupManager.getInstance().getActivity();
            // Only an activity whose mode differs from the new message's mode is finished, and
            // only if it is not already finishing.
            if (activity != null && messageModel.floatWindowMode != activity.getFloatingWindowMode()) {
                // close a popup that shows a different window mode
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Throwable t) {
            ThrowableReporter.reportThrowable(t);
        }
    }
}
