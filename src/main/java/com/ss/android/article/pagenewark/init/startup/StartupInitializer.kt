/*
 * Starts deferred startup work for the main process: init2 hands one runnable to a background pool
 * and returns. That runnable prepares the service proxy outside debug builds. It may start a
 * package preload while the app is in the foreground and a stored count is below 2. It then loads
 * preferences, app data, locale and display settings in a fixed order.
 */
package com.ss.android.article.pagenewark.init.startup

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.bytedance.i18n.business.framework.init.service.AppStateMonitor
import com.bytedance.i18n.business.framework.init.service.FeatureInitializer
import com.bytedance.i18n.business.framework.init.service.InitStatus
import com.bytedance.i18n.business.framework.init.service.InitStep
import com.bytedance.i18n.business.framework.legacy.service.config.ArticleBaseBuildConfig
import com.bytedance.i18n.business.framework.legacy.service.preload.PreloadCallback
import com.bytedance.i18n.business.framework.legacy.service.preload.PreloadController
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.network.threadpool.ThreadPools2
import com.ss.android.utils.ProcessCheck
import com.ss.android.utils.app.LocaleLocalModel

class StartupInitializer : FeatureInitializer {
    override fun init2(app: Application) {
        // Non-main processes schedule nothing.
        if (!ProcessCheck.instance.isMainProcess()) {
            return
        }
        scheduleDeferredInit(app)
    }

    /**
     * Loading by feature name does nothing here.
     */
    override fun load(featureName: String?) {
    }

    private fun scheduleDeferredInit(app: Application) {
        // Runs off the calling thread, so init2 returns at once; app is not used and
        // ArticleApplication.getInstance() is read instead.
        ThreadPools2.runInBackground(Runnable {
            if (!ArticleBaseBuildConfig.isDebug) {
                TopbuzzServiceProxy.prepare()
            }
            val appStateMonitor = ServiceManager.getServiceOrNull(
                AppStateMonitor::class.java
            )
            // readRetryCount runs first, so it may reset the limit even when the monitor is
            // missing or the app is in the background; preload needs a count of 0 or 1.
            if (readRetryCount() < 2 && appStateMonitor != null && appStateMonitor.isForeground()) {
                val controller = ServiceManager.getService(
                    PreloadController::class.java
                )
                controller.preload(
                    ArticleBaseBuildConfig.PKG_NAME,
                    object : PreloadCallback {
                        override fun onUpdate(
                            counter: Int,
                            duration: Long
                        ) {
                            // Each preload update raises controller.limit by one, the value later
                            // compared against 2.
                            saveIncrementedRetryCount()
                        }
                    })
            }
            val preferences: SharedPreferences = ArticleApplication.getInstance().getSharedPreferences(
                "appsflyer-data",
                Context.MODE_PRIVATE
            )
            // The map is discarded; getAll waits until the appsflyer-data file is read, so that
            // load happens on this background thread.
            preferences.all
            AppData.getInstance().initContext(ArticleApplication.getInstance())
            ServiceManager.getService(InitStep::class.java).execute()
            AppData.getInstance().loadAppData(ArticleApplication.getInstance())
            LocaleLocalModel.getInstance().refresh()

            DisplaySettings.getInstance().preInit()
        })
    }

    private fun readRetryCount(): Int {
        val statusManager = ServiceManager.getService(
            InitStatus::class.java
        )
        val preTimes = statusManager.retryCount
        val controller = ServiceManager.getService(
            PreloadController::class.java
        )
        // Example: with preloadLimit 3, retryCount 1 resets limit to 0 and returns 0, allowing
        // preload; retryCount 3 returns the stored limit, so a stored 2 blocks it.
        val limit = if (preTimes >= ArticleBaseBuildConfig.preloadLimit) {
            controller.limit
        } else {
            controller.limit = 0
            0
        }
        return limit
    }

    // 增加一次preload的次数
    private fun saveIncrementedRetryCount() {
        val controller = ServiceManager.getService(
            PreloadController::class.java
        )
        val limit = controller.limit
        controller.limit = limit + 1
    }
}
