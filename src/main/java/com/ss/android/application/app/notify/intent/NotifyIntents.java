/*
 * Builds the intents attached to a shown push. getLaunchIntent turns the message's open URL into a
 * VIEW intent, resolving sslocal URLs first and telling AppData about the open; otherwise it falls
 * back to the app's launch intent. It then adds task flags, a source marker and, through
 * putMessageExtras, the message's tracking fields. getDeleteIntent builds a package-scoped intent
 * carrying the same fields, and buildExtraJson packs the impression id passed to AppData.
 */
package com.ss.android.application.app.notify.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.notify.MessageShowHandler;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.application.app.notify.utils.NotifyHelper;
import com.ss.android.application.app.notify.window.FloatWindowNotifier;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.file.FileLogger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class NotifyIntents {
    private static final String TAG = "NotifyIntents";

    /**
     * Copies the message's ids, flags and tracking data as extras, with media_id stored as a
     * String. A null intent or message adds nothing. If a step throws, the error is reported and
     * the extras added before it remain.
     */
    public static void putMessageExtras(Intent intent, PushMessageModel message) {
        if (intent != null && message != null) {
            try {
                intent.putExtra("from_notification", true);
                intent.putExtra("message_msg_id", message.id);
                intent.putExtra("message_rule_id", message.mRuleId);
                intent.putExtra("message_group_id", message.groupId);
                intent.putExtra("message_impr_id", message.imprId);
                intent.putExtra("has_image", message.hasImage);
                intent.putExtra("has_image_url", message.hasImageUrl());
                intent.putExtra("message_is_local_pull", message.isFromLocalPull());
                intent.putExtra("message_is_delay_show", message.isFromDelayShow());
                intent.putExtra("message_open_url", message.openUrl);
                intent.putExtra("push_article_class", message.mPushArticleClass);
                intent.putExtra("push_article_type", message.mPushArticleType);
                intent.putExtra("media_id", String.valueOf(message.mMediaId));
                intent.putExtra("push_log_pb", message.mPushLogPb);
                if (!TextUtils.isEmpty(message.pushExtra)) {
                    intent.putExtra("message_push_extra", message.pushExtra);
                }
            } catch (Exception e) {
                ThrowableReporter.reportThrowable(e);
            }
        }
    }

    /**
     * Returns null when neither the URL nor the package yields an intent, or when any step throws.
     * A throw is written to both Log and the file log.
     */
    public static Intent getLaunchIntent(Context context, PushMessageModel message) {
        boolean preload;
        Intent launchIntent;
        AppData data = AppData.getInstance();
        try {
            preload = message.preloadArticle > 0;
            String openUrl = message.openUrl;
            launchIntent = null;
            if (!StringUtils.isEmpty(openUrl)) {
                Uri uri = Uri.parse(openUrl);
                String scheme = uri.getScheme();
                // sslocal URLs are rewritten by AdsAppBaseActivity.resolveLocalUrl and parsed
                // again, so the intent data and the URL given to AppData both use the resolved
                // form.
                if ("sslocal".equals(scheme)) {
                    openUrl = AdsAppBaseActivity.resolveLocalUrl(openUrl);
                    uri = Uri.parse(openUrl);
                }
                Intent launchIntent2 = new Intent();
                launchIntent2.setAction("android.intent.action.VIEW");
                launchIntent2.setData(uri);
                // The same window check decides msg_from below: window messages get "Window" here,
                // all others "Notification".
                String enterFromState = FloatWindowNotifier.isWindowMessage(message) ? "Window" : "Notification";
                JSONObject jsonArgs = buildExtraJson(message);
                // AppData is told about the open while the intent is being built, before the
                // caller starts anything.
                data.onPushOpenUrl(openUrl, preload, enterFromState, jsonArgs);
                launchIntent = launchIntent2;
            }
            // An empty URL leaves launchIntent null, so the app's own launch intent is used and
            // AppData gets no open notification.
            if (launchIntent == null) {
                launchIntent = ActivityUtils.getLaunchIntent(context, AppConstants.PACKAGE_NAME);
            }
            if (launchIntent == null) {
                return null;
            }
            // NEW_TASK is needed because the context may not be an Activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TOP brings an existing instance of the target to the front and finishes the
            // activities above it.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With no live activities, the target starts on an emptied task.
            if (AppData.getInstance().getActivityCount() == 0) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            launchIntent.putExtra("from_notification", true);
            // msg_from is 3 for window messages and 1 for notifications. Only notifications also
            // get the enter_from and comment_click_by event params, added as a bundle.
            if (FloatWindowNotifier.isWindowMessage(message)) {
                launchIntent.putExtra("msg_from", 3);
            } else {
                launchIntent.putExtra("msg_from", 1);
                EventParamHelper eventParamHelper = new EventParamHelper(MessageShowHandler.class.getName());
                eventParamHelper.put("enter_from", "click_news_notify");
                eventParamHelper.put("comment_click_by", "click_news_notify");
                launchIntent.putExtras(eventParamHelper.toBundle(null));
            }
            // Runs last, so the message fields are added after the flags and event params.
            putMessageExtras(launchIntent, message);
            return launchIntent;
        } catch (Exception e) {
            Log.w(NotifyHelper.TAG, "can not get launch intent: " + e);
            FileLogger.log(context, "can not get launch intent: " + e);
            return null;
        }
    }

    /**
     * Starts the intent only when i is 0. Any other value, or a throw from startActivity, returns
     * false; a throw also prints its stack trace.
     */
    public static boolean startActivity(int i, Context context, Intent intent) {
        if (i == 0) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable th) {
                th.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * With a null context or message, returns an empty Intent with no action or package. Otherwise
     * the delete action is scoped to the app's package, and msg_from 1 is set before the shared
     * message extras. If an extra fails, the error is logged and the package is still set.
     */
    public static Intent getDeleteIntent(Context context, PushMessageModel message) {
        Intent deleteIntent = new Intent();
        if (!(context == null || message == null)) {
            deleteIntent = new Intent("com.ss.android.message.delete.action");
            try {
                deleteIntent.putExtra("message_action_type", 1);
                deleteIntent.putExtra("msg_from", 1);
                putMessageExtras(deleteIntent, message);
                deleteIntent.putExtra("message_type", 1);
                deleteIntent.putExtra("message_from", 5);
            } catch (Exception e) {
                Logger.d(NotifyHelper.TAG, "getDeleteIntent Error " + e);
            }
            deleteIntent.setPackage(AppConstants.PACKAGE_NAME);
        }
        return deleteIntent;
    }

    /**
     * Always returns a non-null object, which is left empty for a null message or when put throws.
     */
    public static JSONObject buildExtraJson(PushMessageModel message) {
        JSONObject jsonObject = new JSONObject();
        if (message != null) {
            try {
                jsonObject.put("impr_id", message.imprId);
            } catch (Throwable th) {
            }
        }
        return jsonObject;
    }
}
