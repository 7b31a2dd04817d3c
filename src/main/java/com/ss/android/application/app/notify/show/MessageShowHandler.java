/*
 * Shows a push message as a system notification. show checks the push switch for pass-through
 * messages, fills in a missing title and builds a launch intent. If that intent does not open
 * directly, PushNotifyShower fetches the images. showNotification and buildAndPost then build a
 * notification bound to a channel, with custom RemoteViews and click and delete PendingIntents,
 * and post it. The constructor calls createChannels, so the channels exist before any builder is
 * made.
 */
package com.ss.android.application.app.notify.show;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bytedance.i18n.business.framework.push.service.JsonUtils;
import com.bytedance.i18n.business.framework.push.service.PushClickReporter;
import com.bytedance.i18n.business.framework.push.service.PushImageCallback;
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher;
import com.bytedance.i18n.business.framework.push.service.PushNotifyShower;
import com.bytedance.i18n.business.framework.push.service.PushService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.notify.channel.ChannelManager;
import com.ss.android.application.app.notify.intent.NotifyIntents;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.application.app.notify.statistic.NotifyStatistics;
import com.ss.android.application.app.notify.view.NotificationViewFactory;
import com.ss.android.application.app.notify.view.NotificationViews;
import com.ss.android.application.app.notify.window.FloatWindowNotifier;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.file.FileLogger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Arrays;
import java.util.List;

public class MessageShowHandler {
    private static final String TAG = "MessageShowHandler";

    /**
     * Each call builds a new handler. Each construction calls createChannels, which returns at
     * once after the first time.
     */
    public static MessageShowHandler getInstance() {
        return new MessageShowHandler();
    }

    private MessageShowHandler() {
        ChannelManager.createChannels();
    }

    /**
     * @param pushMessageModel notify message
     * @return true 说明被消费了
     */
    public boolean show(Context context, PushMessageModel pushMessageModel) {
        if (pushMessageModel == null) {
            NotifyStatistics.reportCauseClick(context, pushMessageModel, "MessageShowHandler.showWithNotification", "message is null", 1);
            return false;
        }
        // Only pass-through (non-zero) messages are checked against the push switch. When push is
        // off, the message is reported as filtered and true marks it as consumed.
        if (pushMessageModel.passThrough != 0) {
            if (!ServiceManager.getServiceOrNull(PushService.class).isPushEnable(context)) {
                FileLogger.log(context, "notification disabled");
                NotifyStatistics.reportPushFilter(context,
                    pushMessageModel, "Notification Disabled",
                    "notification_disabled");
                NotifyStatistics.reportPushStatus(context, pushMessageModel);
                return true;
            }
        }
        int msgFrom = pushMessageModel.passThrough;
        // The app-name title is filled in only when the flag is non-zero. Otherwise an empty title
        // stays, and buildAndPost uses the text as the title.
        if (StringUtils.isEmpty(pushMessageModel.title) && pushMessageModel.useAppNameForEmptyTitle != 0) {
            pushMessageModel.title = context.getString(R.string.app_notify_title);
        }
        Intent intent = NotifyIntents.getLaunchIntent(context, pushMessageModel);
        if (intent != null) {
            // The notification is built only if a direct launch fails. Both outcomes return false,
            // so the push-disabled path is the only one that reports the message as consumed.
            if (!NotifyIntents.startActivity(msgFrom, context, intent)) {
                loadImageThenShow(context, pushMessageModel, intent);
            }
            return false;
        }

        NotifyStatistics.reportCauseClick(context, pushMessageModel, "MessageShowHandler.showWithNotification", "intent is null", 1);
        return false;
    }

    private void loadImageThenShow(final Context context, final PushMessageModel pushMessageModel, final Intent intent) {
        ServiceManager.getServiceOrNull(PushNotifyShower.class).show(context, pushMessageModel, new PushImageCallback() {

            @Override
            public List<String> getImageUrls(PushMessageModel messageModel) {
                // The main image URL comes first and the avatar URL second.
                return Arrays.asList(messageModel.getImageUrl(), messageModel.mAvatarUrl);
            }

            @Override
            public void onImageFetched(PushImageFetcher imageFetcher) {
                showNotification(context, pushMessageModel, intent, imageFetcher);
            }
        });
    }

    /**
     * 显示Notification
     */
    public void showNotification(Context context, PushMessageModel message, Intent intent, PushImageFetcher imageFetcher) {
        try {
            // The image result is stored on both the message and the intent before building, so
            // the custom views and the click handler see the same value.
            message.hasImage = imageFetcher.getImage(message) != null;
            intent.putExtra("has_image", message.hasImage);
            intent.putExtra("has_image_url", !TextUtils.isEmpty(message.smallImageUrl));
            ServiceManager.getServiceOrNull(PushClickReporter.class).recordShowTime(System.currentTimeMillis());
            // The float window is shown in addition to the notification, not instead of it.
            if (FloatWindowNotifier.canShowFloatWindow(message)) {
                FloatWindowNotifier.showFloatWindow(context, message, intent);
            }
            buildAndPost(context, message, intent, imageFetcher);
        } catch (Throwable throwable) {
            ThrowableReporter.reportThrowable(throwable);
        }

    }

    public void buildAndPost(Context context, PushMessageModel message, Intent intent, PushImageFetcher imageFetcher) {
        String title = message.title;
        String text = message.text;
        int id = message.id;

        // Overrides any msg_from value the launch intent already carried, so a click from the
        // notification always reports 1.
        intent.putExtra("msg_from", 1);
        final EventParamHelper helper = new EventParamHelper(com.ss.android.application.app.notify.MessageShowHandler.class.getName());
        helper.put("enter_from", "click_news_notify");
        helper.put("comment_click_by", "click_news_notify");
        intent.putExtras(helper.toBundle(null));
        // The channel comes from the message flags after NotifyLimiter has prepared the message,
        // as done in createBuilder.
        final NotificationCompat.Builder builder = ChannelManager.createBuilder(context, message);
        if (!StringUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        } else {
            builder.setContentTitle(text);
        }

        builder.setSmallIcon(R.drawable.status_icon).setAutoCancel(true);
        // Using the message ID as the group key puts each message in its own group.
        final Notification notification = builder.setGroup(String.valueOf(message.id)).build();
        // The custom views are set after build(), so they replace any content views the builder
        // produced.
        applyRemoteViews(context, message, imageFetcher, notification);

        // The message ID is the request code and FLAG_UPDATE_CURRENT is set. So two posts with ID
        // 7 share one PendingIntent and carry the second intent's extras, while different IDs keep
        // separate intents.
        notification.contentIntent =
            PendingIntent.getActivity(context, message.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.deleteIntent = PendingIntent.getService(
            context, message.id, NotifyIntents.getDeleteIntent(context, message), PendingIntent.FLAG_UPDATE_CURRENT
        );

        try {
            ServiceManager.getServiceOrNull(JsonUtils.class).postNotification(id, notification);
            lightUpScreen(context, message);
            NotifyStatistics.reportMediaAutoHide(context, message);
        } catch (Throwable t) {
            NotifyStatistics.reportCauseClick(context, message, "MessageShowHandler.doShowWithNotification",
                t.getCause() == null ? "Unknown Cause: " + t.getClass() : t.getCause()
                    .toString(), 0);

            FileLogger.log(context, "notify exception: " + t);
        }
    }

    private void applyRemoteViews(Context context, PushMessageModel message, PushImageFetcher imageFetcher, Notification notification) {
        NotificationViews notificationViews = NotificationViewFactory.INSTANCE.createView(context, message, imageFetcher);
        notification.contentView = notificationViews.getSmallView();
        RemoteViews bigView = notificationViews.getLargeView();

        // The large view is set only when the factory gives one and the API level is at least 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && bigView != null) {
            notification.bigContentView = bigView;
        }
    }

    private void lightUpScreen(Context context, PushMessageModel message) {
        Logger.debug(TAG, "useLightUp " + message.lightUpScreenDuration);
        // A zero or negative duration leaves the screen alone.
        if (message.lightUpScreenDuration > 0) {
            ActivityUtils.wakeUpScreen(context, message.lightUpScreenDuration);
        }
    }

}
