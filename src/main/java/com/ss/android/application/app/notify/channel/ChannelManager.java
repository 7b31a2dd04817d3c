/*
 * Registers the app's four Android notification channels once per process and creates notification
 * builders bound to the channel that fits a message. createChannels turns each NotifyChannel
 * subclass into a platform NotificationChannel, so the IDs that ChannelResolver returns exist on
 * the system. createBuilder passes the message to NotifyLimiter both before and after the channel
 * is chosen.
 */
package com.ss.android.application.app.notify.channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ss.android.application.app.notify.NotifyPopupManager;
import com.ss.android.application.app.notify.limit.NotifyLimiter;
import com.ss.android.application.app.notify.model.PushMessageModel;

public class ChannelManager {

    /**
     * Read and written only inside the synchronized createChannels, so the channels are registered
     * at most once per process.
     */
    private static volatile boolean initialized = false;

    /**
     * 将所有 Channel 创建出来
     */
    public synchronized static void createChannels() {
        if (initialized) return;
        // The flag is set before the version check, so on systems below 8.0 later calls also
        // return at once.
        initialized = true;

        // 低于 8.0 系统不支持通道
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        final NotificationManager manager = NotifyPopupManager.getInstance().getNotificationManager();

        createChannel(manager, new NotifyChannel.PushChannel());
        createChannel(manager, new NotifyChannel.DefaultChannel());
        createChannel(manager, new NotifyChannel.SilentChannel());
        createChannel(manager, new NotifyChannel.LowPriorityChannel());
    }

    /**
     * Copies one NotifyChannel's ID, name, importance and light, vibration and sound flags onto a
     * platform channel. Badge display is set to true for every channel.
     */
    private static void createChannel(NotificationManager manager, NotifyChannel channel) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        final NotificationChannel notificationChannel = new NotificationChannel(channel.getChannelId(), channel.getChannelName(), channel.getImportance());

        notificationChannel.setShowBadge(true);
        notificationChannel.enableLights(channel.isLights());
        notificationChannel.enableVibration(channel.isVibrate());
        if (!channel.isSound()) {
            // Passing null clears the channel's default sound. Channels that keep sound get the
            // platform default tone.
            notificationChannel.setSound(null, null);
        }

        manager.createNotificationChannel(notificationChannel);
    }

    /**
     * 根据消息选择 Channel，创建构造器。
     *
     * @return NotificationCompat builder
     */
    public static NotificationCompat.Builder createBuilder(Context context, PushMessageModel pushModel) {

        // Runs before resolveChannelId, so any change it makes to the message's sound, vibration
        // or drag-down flags decides the channel.
        NotifyLimiter.prepareMessage(pushModel);

        final String channelId = NotifyChannel.ChannelResolver.resolveChannelId(pushModel);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        return NotifyLimiter.applyToBuilder(context, builder, pushModel);
    }

}
