/*
 * Acts as the process-wide uncaught exception handler. An IllegalArgumentException whose message
 * starts with "No view found for id" is reported with the recorded source, and the app is
 * relaunched. Every other throwable, and any failure in that path, goes to the previous handler.
 */
package com.ss.android.application.article.detail

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.framework.statistic.ThrowableReporter

object CrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * Captured at first object access, before init installs this object, so it holds the previous
     * handler.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    private var initialized = false
    private lateinit var source: String
    private lateinit var context: Context

    fun init(source: String, context: Context) {
        if (initialized) {
            // On repeat calls, only a source of "push" is replaced; the context and the
            // installation stay as first set.
            if (this.source == "push") {
                this.source = source
            }
            return
        }
        // context and source are assigned before the handler is installed, so uncaughtException
        // never reads an unset lateinit.
        this.context = context
        this.source = source
        Thread.setDefaultUncaughtExceptionHandler(this)
        initialized = true
    }

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        val handled = try {
            handleKnownCrash(e)
        } catch (ex: Exception) {
            false
        }
        if (!handled) {
            defaultHandler.uncaughtException(t, e)
        }
    }

    private fun handleKnownCrash(e: Throwable?): Boolean {
        if (e is IllegalArgumentException && (e.message ?: "").startsWith("No view found for id")) {
            ThrowableReporter.reportSafely(Exception("${e.message}  source:$source"))
            restartApp(context)
            return true
        }
        return false
    }

    private fun restartApp(context: Context) {
        try {
            val intent = context.packageManager.getLaunchIntentForPackage(AppConstants.PACKAGE_NAME)
            // A null launch intent throws here; the catch rethrows it, and uncaughtException then
            // falls back to the previous handler.
            intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

            val sender = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 100, sender);

            System.exit(2)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

}
