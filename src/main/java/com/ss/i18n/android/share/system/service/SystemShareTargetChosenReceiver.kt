/*
 * Receives the chooser's callback broadcast and records the app the user picked as a share
 * channel. It acts only while it is still the holder's current receiver, and it unregisters itself
 * first so later broadcasts are not handled. It then checks the token set by SystemShareService.
 * From the chosen component it loads the app's English label and requires an icon before adding a
 * ShareChannel with the model to ShareManager.
 */
package com.ss.i18n.android.share.system.service

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.text.TextUtils
import com.ss.android.utils.kit.AppUtils
import com.ss.i18n.share.config.SystemPollenModel
import com.ss.i18n.share.log.ShareLogger
import com.ss.i18n.share.manager.ShareManager
import com.ss.i18n.share.model.ShareChannel
import java.util.Locale

class SystemShareTargetChosenReceiver(summary: SystemPollenModel) : BroadcastReceiver() {

    private val model = summary
    private val lock = Any()

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || context == null) {
            return
        }
        // Only the most recently registered receiver handles the callback, once
        synchronized(lock) {
            // A receiver replaced by a newer share returns here without doing any work.
            if (SystemShareReceiverHolder.receiver != this) {
                return
            }
            SystemShareReceiverHolder.unregister(context)
        }
        // A broadcast with no token, or with a token not equal to this instance's hash code, is
        // ignored.
        if (!intent.hasExtra("receiver_token")
            || intent.getIntExtra("receiver_token", 0) != hashCode()
        ) {
            return
        }
        // EXTRA_CHOSEN_COMPONENT is only delivered from API 22, matching the sender side.
        if (AppUtils.isLollipopMr1OrLater()) {
            val chosen = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
            if (chosen == null) {
                return
            }
            val appContext = context.applicationContext
            val pm = appContext.packageManager
            val packageName = chosen.packageName
            try {
                val info = pm.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA
                ) ?: return
                // Resolve the chosen app's label in English
                val en = pm.getResourcesForApplication(packageName)
                // Switches the chosen app's Resources to English, so labelRes resolves to the
                // English label even on a device set to another language.
                val oldConfiguration = Configuration()
                oldConfiguration.setLocale(Locale.ENGLISH)
                en.updateConfiguration(oldConfiguration, context.resources.displayMetrics)
                // An app with no label resource (labelRes 0) gets an empty name and is dropped by
                // the next check.
                val enName = if (info.labelRes <= 0) {
                    ""
                } else {
                    en.getString(info.labelRes)
                }
                if (TextUtils.isEmpty(enName)) {
                    return
                }
                // Skip targets without an icon
                AppUtils.getAppIcon(packageName, context) ?: return
                val channel =
                    ShareChannel(enName, packageName, chosen.className)
                ShareManager.addChannel(channel, model)
                ShareLogger.log(
                    "SystemShareReceiver",
                    "onReceive",
                    "application enLabel = $enName"
                )
            } catch (e: Exception) {
                // Any lookup failure, such as NameNotFoundException for a package that is gone, is
                // printed and no channel is added.
                e.printStackTrace()
            }
        }
    }
}
