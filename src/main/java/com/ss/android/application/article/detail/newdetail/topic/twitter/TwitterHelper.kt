/*
 * Formats tweet timestamps and opens a tweet in the installed Twitter app or in a browser.
 * formatTime parses a fixed English pattern and turns it into a short date in the app locale. On a
 * parse failure it reports the input and returns an empty string. Both links come from
 * TwitterLinkConfig templates in TopicSettingStore, with the #id# and #screen_name# placeholders
 * filled in.
 */
package com.ss.android.application.article.detail.newdetail.topic.twitter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.TwitterLinkConfig
import com.ss.android.application.article.detail.newdetail.topic.TopicSettingStore
import com.ss.android.framework.statistic.ThrowableReporter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object TwitterHelper {
    private val dateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH)

    fun formatTime(timeString: String): String {
        val ret: String
        try {
            dateFormat.isLenient = true
            val serviceTime = dateFormat.parse(timeString)
            val locale = AppData.inst().locale

            ret = SimpleDateFormat("MMM d, yyyy", locale).format(serviceTime)
        } catch (e: ParseException) {
            // Only ParseException is caught here, and the report message carries the raw input
            // string.
            ThrowableReporter.reportThrowable(Throwable("topic twitter time format exception, origin time string:$timeString"))
            return ""
        }

        return ret
    }

    /**
     * 跳转到 Twitter。先尝试是否安装了 App，有就用 app。没有再跳转网页。
     */
    fun openTweet(context: Context, id: String, screenName: String) {
        var intent: Intent
        try {
            // getPackageInfo throws NameNotFoundException when the app is missing, which sends
            // control to the browser branch. Any other exception in this block, including a
            // failure while building the native link, leads there as well.
            context.packageManager?.getPackageInfo("com.twitter.android", 0)
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(buildNativeLink(id)))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } catch (e: Exception) {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(buildBrowserLink(id, screenName)))
        }
        context.startActivity(intent)
    }

    private fun buildNativeLink(id: String): String {
        val config = TopicSettingStore.settingHolder.value as TwitterLinkConfig
        val format = config.nativeLink
        return format.replace("#id#", id)
    }

    private fun buildBrowserLink(id: String, screenName: String): String {
        val config = TopicSettingStore.settingHolder.value as TwitterLinkConfig
        val format = config.browserLink
        // String.replace substitutes every occurrence of each placeholder.
        return format.replace("#screen_name#", screenName).replace("#id#", id)
    }
}
