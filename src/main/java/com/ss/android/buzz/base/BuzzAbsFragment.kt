/*
 * Base fragment that keeps the app locale applied, fills analytics parameters on creation and
 * answers back-press queries by asking its child fragments. onCreate updates the locale and copies
 * the "View" parameters into "Source" keys. It then lets the subclass add its own parameters
 * through fillEventParams, and binds a visibility tracker only when shouldReport returns true.
 */
package com.ss.android.buzz.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.ss.android.application.app.backpress.BackPressHandler
import com.ss.android.buzz.visibility.PageVisibilityBinder
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.page.AbsFragment
import com.ss.android.utils.app.AppLocaleManager

abstract class BuzzAbsFragment : AbsFragment(), BackPressHandler {
    override fun onCreate(bundle: Bundle?) {
        AppLocaleManager.updateLocale(context)
        super.onCreate(bundle)
        paramHelper.put("is_fullscreen", 0)

        // The Source keys are copied before fillEventParams runs, so the subclass is called after
        // they exist.
        val sourceHelper = eventParamHelper
        addSourceParams(sourceHelper)

        val paramHelper = eventParamHelper
        fillEventParams(paramHelper)

        reportEvent()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLocaleManager.updateLocale(context)
    }

    /**
     * Each "View X" value is stored as "Source X"; a missing value becomes an empty string, so all
     * seven Source keys are present after onCreate.
     */
    private fun addSourceParams(helper: EventParamHelper) {
        helper.put(
            "Source",
            eventParamHelper.getString("View", "")
        )
        helper.put(
            "Source Tab",
            eventParamHelper.getString("View Tab", "")
        )
        helper.put(
            "Source Channel",
            eventParamHelper.getString(
                "View Channel",
                ""
            )
        )
        helper.put(
            "Source Article Type",
            eventParamHelper.getString(
                "View Article Type",
                ""
            )
        )
        helper.put(
            "Source Channel Parameter",
            eventParamHelper.getString(
                "View Channel Parameter",
                ""
            )
        )
        helper.put(
            "Source Source ID",
            eventParamHelper.getString(
                "View Source ID",
                ""
            )
        )
        helper.put(
            "Source Section",
            eventParamHelper.getString(
                "View Section",
                ""
            )
        )
    }

    private val tracker = PageVisibilityBinder()
    private fun reportEvent() {
        // shouldReport defaults to false, so the tracker is bound only in subclasses that override
        // it.
        if (shouldReport()) {
            tracker.bind(this)
        }
    }
    abstract fun fillEventParams(helper: EventParamHelper)
    protected open fun shouldReport() = false

    override fun hasActiveChildFragment(): Boolean {
        // every child fragment gets the call, even after one has returned true
        val hasChild = if (host != null) {
            childFragmentManager.fragments.filterIsInstance(BuzzAbsFragment::class.java)
                .fold(false) { handled, fragment -> fragment.hasActiveChildFragment() || handled }
        } else false
        return hasChild
    }

    private var viewCache: HashMap<Int, View?>? = null

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
