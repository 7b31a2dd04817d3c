/*
 * Posts a system notification for a decoded AppNotice when the notifier hook is invoked. The
 * notice is dropped silently unless the context, manager, rule id, action URL and content all pass
 * the guards. A tap sends a broadcast to AppNoticeReceiver carrying the rule id, action URL and
 * package. Each rule gets its own notification tag, so notices for different rules can be shown
 * side by side.
 */
package com.ss.android.application.app.notify

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.bytedance.i18n.business.framework.push.service.AppNotice
import com.bytedance.i18n.business.framework.push.service.PushNotifier
import com.ss.android.application.app.notify.channel.ChannelManager
import com.ss.android.application.app.notify.channel.NotifyChannel
import com.ss.android.article.mynews.br.R
import com.ss.android.utils.kit.string.StringUtils

class AppNoticeSender : PushNotifier {
    /**
     * Shows a notification with data from an [AppNotice] model.
     */
    override fun AppNotice.showNotification(context: Context?, manager: NotificationManager?) {
        // Guards run in order and each one returns without showing anything. Title and ticker are
        // not checked and may be empty.
        if (!this.decoded) {
            return
        }

        if (context == null || manager == null) {
            return
        }

        if (this.ruleId <= 0) {
            return
        }
        if (StringUtils.isEmpty(this.actionUrl)) {
            return
        }
        if (StringUtils.isEmpty(this.content)) {
            return
        }

        val title = this.title
        val ticker = this.ticker
        val intent = Intent(context, AppNoticeReceiver::class.java)
        intent.putExtra("rule_id", this.ruleId)
        intent.putExtra("action_url", this.actionUrl)
        intent.putExtra("package", this.packageName)
        // The rule id in the data URI makes each rule's Intent distinct under Intent.filterEquals.
        // Without it, every notice would share one PendingIntent, because the request code is
        // always 0, and FLAG_UPDATE_CURRENT would overwrite the extras of earlier notices.
        intent.data = Uri.parse("notice://notice.example/notify/" + this.ruleId)
        val contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // Channels must exist before posting; on Android O and later, a notification sent to a
        // channel that was never created is not shown.
        ChannelManager.createChannels()
        val builder = NotificationCompat.Builder(context, NotifyChannel.PushChannel.CHANNEL_ID)
        builder.setSmallIcon(R.drawable.status_icon)
            .setTicker(ticker)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(title)
            .setContentText(this.content)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
        // The same rule id reuses tag and id, so a repeat notice replaces the earlier one. The
        // cancel first removes the old entry before the new one is posted.
        val notificationTag = "appnotice_" + this.ruleId
        try {
            manager.cancel(notificationTag, R.id.notify_app_notice)
            manager.notify(notificationTag, R.id.notify_app_notice, builder.build())
        } catch (e: Throwable) {
        }
    }
}
