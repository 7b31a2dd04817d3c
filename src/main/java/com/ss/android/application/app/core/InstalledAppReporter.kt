/*
 * Reports which packages from a configured check list are installed, and only while the local
 * checked flag is unset. The launch status service, the app list config and that flag must all
 * allow it, and the flag is set before the event goes out.
 */
package com.ss.android.application.app.core

import android.content.Context
import com.bytedance.i18n.business.framework.init.service.InitStatus
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.settings.AppLocalSettings
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ActivityUtils

object InstalledAppReporter {

    @JvmStatic
    fun reportInstalledApps(context: Context) {
        // Check if this is a new user
        val isFirstLaunch  = !ServiceManager.getServiceOrNull(InitStatus::class.java)!!.hasLaunchedBefore()

        val config = AppData.getInstance().checkAppListSettings
        config ?: return

        // Skip if the app list was already checked
        val hasCheckedAppList = AppLocalSettings.getInstance().hasCheckedAppList
        if (hasCheckedAppList.booleanValue) return

        // Check if should report based on user type (new user OR old user with flag enabled)
        val shouldReport = isFirstLaunch || config.enableOldUser
        if (!shouldReport) return

        val installedAppList = ArrayList<String>()
        // Packages keep config order; an empty needCheckAppList sends no event but still sets the
        // flag.
        for (pkgName in config.needCheckAppList) {
            if (ActivityUtils.isAppInstalled(context, pkgName)) {
                installedAppList.add(pkgName)
            }
        }

        val prop = AppLocalSettings.getInstance().hasCheckedAppList
        prop.setBooleanValue(true)

        if (installedAppList.isNotEmpty()) {
            val event = EventUtils.InstalledAppListEvent()
            // The event carries the matches as one JSON array string.
            event.installedAppList = GsonProvider.getInstance().toJson(installedAppList)
            StatisticSender.send(event)
        }
    }
}
