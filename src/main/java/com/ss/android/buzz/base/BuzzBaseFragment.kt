/*
 * Base dialog fragment that, on creation, sets "is_fullscreen" to 0 and copies the "View"
 * analytics parameters into matching "Source" keys. It also keeps a per-id view lookup cache that
 * is emptied whenever the view is destroyed.
 */
package com.ss.android.buzz.base

import android.os.Bundle
import android.view.View
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.page.AbsDialogFragment

abstract class BuzzBaseFragment : AbsDialogFragment() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        initViews()
        paramHelper.put("is_fullscreen", 0)

        val helper = eventParamHelper
        addResultHandler(helper)
    }

    /**
     * Each "View X" value is stored as "Source X", and a missing value becomes an empty string.
     */
    private fun addResultHandler(helper: EventParamHelper) {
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

    protected fun initViews() {
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // If the fragment has no view, or the id is not found, the lambda returns null from
        // findCachedView itself, so nothing is stored and the next call looks again.
        return viewCache?.getOrPut(id) {
            view?.findViewById(id) ?: return@findCachedView null
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the view is destroyed, so a recreated view is never answered with views
        // from the old one.
        clearViewCache()
    }

}
