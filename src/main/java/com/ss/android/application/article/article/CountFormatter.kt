package com.ss.android.application.article.article

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import java.util.Locale

/**
 * Short display forms of counts (likes, comments, followers) and the status bar switching that
 * full screen video uses.
 */
object CountFormatter {

    private val units = arrayOf("K", "M", "B")

    /**
     * 999 stays "999", 1234 becomes "1.2K", 15600 "15.6K", 2000000 "2M". Negative counts show as
     * "0". The decimal separator follows the locale of the context's configuration.
     */
    @JvmStatic
    fun format(context: Context?, count: Number): String {
        return format(count, localeOf(context))
    }

    @JvmStatic
    fun format(count: Number): String {
        return format(count, Locale.getDefault())
    }

    @JvmStatic
    fun formatCount(context: Context?, count: Number): String = format(context, count)

    @JvmStatic
    fun formatCount(count: Number): String = format(count)

    private fun format(count: Number, locale: Locale): String {
        val value = count.toLong()
        if (value < 1000L) {
            return if (value < 0L) "0" else value.toString()
        }
        var scaled = value.toDouble()
        var unit = -1
        while (scaled >= 1000.0 && unit < units.size - 1) {
            scaled /= 1000.0
            unit++
        }
        // One decimal at most, cut rather than rounded up, so 999999 shows "999.9K", not "1000K".
        val truncated = Math.floor(scaled * 10.0) / 10.0
        val text = if (truncated == Math.floor(truncated)) {
            truncated.toLong().toString()
        } else {
            String.format(locale, "%.1f", truncated)
        }
        return text + units[unit]
    }

    private fun localeOf(context: Context?): Locale {
        val configuration = context?.resources?.configuration ?: return Locale.getDefault()
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.locales.get(0)
        } else {
            @Suppress("DEPRECATION")
            configuration.locale
        } ?: Locale.getDefault()
    }

    /**
     * Hides the status bar for full screen play, or shows it again.
     */
    @JvmStatic
    fun setStatusBarVisible(activity: Activity?, visible: Boolean) {
        val window = activity?.window ?: return
        if (visible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Brings the status bar back on a page that lays its content out under it. A slide-back page
     * keeps a translucent status bar, so the page behind shows through while it slides.
     */
    @JvmStatic
    fun setStatusBarForSlideBack(activity: Activity?, slideBack: Boolean) {
        val window = activity?.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (slideBack) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}
