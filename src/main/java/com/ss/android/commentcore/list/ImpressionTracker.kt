/*
 * Ties impression reporting to a page's lifecycle: it registers itself as a listener when built,
 * and sends batched impressions when the page resumes or is shown. On pause the impression manager
 * is cleared and the resumed flag is reset, so a later onShown sends only when no resume has
 * happened since.
 */
package com.ss.android.commentcore.list

import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.i18n.android.impression.service.ImpressionService
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.page.LifecycleListener
import com.ss.android.uilib.base.page.PageStateProvider

class ImpressionTracker(
    private val lifeCycle: PageStateProvider,
    private val impressionMgr: ImpressionManager<StatisticEvent>,
    private val eventHelper: EventParamHelper
) : LifecycleListener {

    /**
     * Registration happens during construction; call unregister when the page is done so the
     * provider stops holding this tracker.
     */
    init {
        lifeCycle.addListener(this)
    }

    private var resumed = false

    override fun onStop() {}
    override fun onHidden() {}

    override fun onPause() {
        impressionMgr.clear()
        resumed = false
    }

    override fun onResume() {
        impressionMgr.flush()
        // Flushes pending impressions first, then packs them and hands the batch to the shared
        // recorder with this page's event parameters.
        ServiceManager.getService(ImpressionService::class.java).getImpressionRecorder().sendBatch(BaseApplication.getInstance(), impressionMgr.packImpressions(), eventHelper)
        resumed = true
    }

    fun unregister() {
        lifeCycle.removeListener(this)
    }

    override fun onStart() {}

    override fun onShown() {
        // Impressions are only saved here when onResume has not saved them already
        if (!resumed) {
            impressionMgr.flush()
            ServiceManager.getService(ImpressionService::class.java).getImpressionRecorder().sendBatch(BaseApplication.getInstance(), impressionMgr.packImpressions(), eventHelper)
        }
    }

    fun flushImpressions() {
        impressionMgr.flush()
    }

    fun clearImpressions() {
        impressionMgr.clear()
    }

    override fun onCreate() {}
}
