/*
 * Describes each notification channel as a subclass that carries a fixed ID, a display name, an
 * importance and sound, vibration and light flags, which ChannelManager turns into platform
 * channels. Every ID ends with AppConstants.CHANNEL_ID_SUFFIX. ChannelResolver maps the flags on a
 * push message to one of the four IDs.
 */
package com.ss.android.application.app.notify.channel;

import android.app.NotificationManager;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.application.app.notify.model.PushMessageModel;

/**
 * 推送通道。
 *
 * 对Android 8.0 以上的“通道”的封装。
 */
public abstract class NotifyChannel {

    /** 通道属性 */
    protected boolean sound = true, vibrate = true, lights = true, badge = true;

    public boolean isSound() {
        return sound;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isLights() {
        return lights;
    }

    /** 通道 ID，在通知里看到的 */
    public abstract String getChannelId();

    /** 通道名， 在各个系统设置内看到的 */
    public abstract String getChannelName();

    /** 通道重要度 */
    public abstract int getImportance();

    /**
     * 默认通道
     */
    public static class PushChannel extends NotifyChannel {
        /**
         * Android keeps a channel's importance and sound once the channel is created, so a change
         * to those settings needs a new ID string here.
         */
        public static final String CHANNEL_ID = "app_notify_channel_id_" + AppConstants.CHANNEL_ID_SUFFIX;

        @Override
        public String getChannelId() {
            return CHANNEL_ID;
        }

        @Override
        public String getChannelName() {
            return "Push";
        }

        @Override
        public int getImportance() {
            return NotificationManager.IMPORTANCE_HIGH;
        }
    }

    /**
     * 无声通道
     */
    public static class DefaultChannel extends NotifyChannel {
        public static final String CHANNEL_ID = "app_notify_channel_id_default_" + AppConstants.CHANNEL_ID_SUFFIX;

        /**
         * Keeps vibration and lights but drops sound, and stays at high importance.
         */
        public DefaultChannel() {
            sound = false;
        }

        @Override
        public String getChannelId() {
            return CHANNEL_ID;
        }

        @Override
        public String getChannelName() {
            return "Default Priority Push";
        }

        @Override
        public int getImportance() {
            return NotificationManager.IMPORTANCE_HIGH;
        }
    }

    /**
     * 静默通道
     */
    public static class SilentChannel extends NotifyChannel {
        public static final String CHANNEL_ID = "app_notify_channel_id_silent_" + AppConstants.CHANNEL_ID_SUFFIX;

        /**
         * Drops sound, lights and vibration but keeps high importance, so notifications can still
         * pop up on screen without noise.
         */
        public SilentChannel() {
            sound = false;
            lights = false;
            vibrate = false;
        }

        @Override
        public String getChannelId() {
            return CHANNEL_ID;
        }

        @Override
        public String getChannelName() {
            return "Silent Priority Push";
        }

        @Override
        public int getImportance() {
            return NotificationManager.IMPORTANCE_HIGH;
        }
    }

    /**
     * 低优先级通道
     */
    public static class LowPriorityChannel extends NotifyChannel {
        public static final String CHANNEL_ID = "app_notify_channel_id_low_" + AppConstants.CHANNEL_ID_SUFFIX;

        /**
         * Turns every flag off. This is the only channel below high importance.
         */
        public LowPriorityChannel() {
            badge = false;
            lights = false;
            vibrate = false;
            sound = false;
        }

        @Override
        public String getChannelId() {
            return CHANNEL_ID;
        }

        @Override
        public String getChannelName() {
            return "Low Priority Push";
        }

        @Override
        public int getImportance() {
            return NotificationManager.IMPORTANCE_DEFAULT;
        }
    }

    /**
     * 用于确定给每条通知以哪条 Channel
     */
    public static class ChannelResolver {

        /**
         * 确定通道 ID
         * @param pushModel 消息体
         * @return 通道ID
         */
        public static String resolveChannelId(PushMessageModel pushModel) {
            // Each later check overrides the earlier ones, so drag-down beats no-vibrate, which
            // beats no-sound. For example, useSound=false and useVibrate=false with
            // disableDragDown=false gives the silent channel. A null message gives the push
            // channel.
            String result = PushChannel.CHANNEL_ID;
            if (pushModel == null) return result;
            if (!pushModel.useSound) {
                result = DefaultChannel.CHANNEL_ID;
            }
            if (!pushModel.useVibrate) {
                result = SilentChannel.CHANNEL_ID;
            }
            if (pushModel.disableDragDown) {
                result = LowPriorityChannel.CHANNEL_ID;
            }
            return result;
        }
    }
}
