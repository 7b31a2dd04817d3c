/*
 * Gives one entry point to ad services: every function looks up the implementation registered in
 * ServiceManager for an interface class and returns it, or the object it creates, keeping no state
 * of its own. Several function names differ from the types they return, so the return type tells
 * which service a caller gets.
 */
package com.ss.android.application.article.buzzad

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.ad.config.AdSettings2
import com.ss.android.application.article.ad.gateway.AdCallbackFactory
import com.ss.android.application.article.ad.gateway.AdIntentHandler
import com.ss.android.application.article.ad.gateway.AdLifecycleCallback
import com.ss.android.application.article.ad.hybrid.HybridViewFactory
import com.ss.android.application.article.ad.hybrid.WebAdDelegate
import com.ss.android.application.article.ad.model.AdTimeWindow
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.video.VideoControlListener
import com.ss.android.application.article.video.VideoControllerFactory
import com.ss.android.framework.hybird.HybridUrlHandler

object BuzzAdProvider {

    fun getAdLoader(context: Context): AdLifecycleCallback? {
        // Asks the registered AdCallbackFactory for a new callback bound to the given context on
        // each call.
        return ServiceManager.getService(AdCallbackFactory::class.java).createCallback(context)
    }

    fun createVideoProgressController(videoProgressInfo: AdTimeWindow,
                                      ad: AdSource): VideoControlListener {
        // Both video functions use the same factory and arguments; this one calls
        // createPrimaryController, while createVideoProgressTracker calls
        // createSecondaryController.
        return ServiceManager.getService(VideoControllerFactory::class.java).createPrimaryController(videoProgressInfo, ad)
    }

    fun createVideoProgressTracker(videoProgressInfo: AdTimeWindow,
                                   ad: AdSource): VideoControlListener {
        return ServiceManager.getService(VideoControllerFactory::class.java).createSecondaryController(videoProgressInfo, ad)
    }

    fun getHybridBridge(context: Context): HybridUrlHandler? {
        return ServiceManager.getService(HybridViewFactory::class.java).createHybridView(context)
    }

    fun getAdSettings(): WebAdDelegate {
        // Returns the registered WebAdDelegate service itself; nothing is created per call.
        return ServiceManager.getService(WebAdDelegate::class.java)
    }

    fun getAdStrategy(): AdIntentHandler {
        return ServiceManager.getService(AdIntentHandler::class.java)
    }

    fun getAdTracker(): AdSettings2 {
        return ServiceManager.getService(AdSettings2::class.java)
    }
}
