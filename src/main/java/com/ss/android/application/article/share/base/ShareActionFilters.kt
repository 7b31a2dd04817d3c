/*
 * Keeps a fixed table from action type to filter and answers whether an action should be shown.
 * Types with no registered filter are always shown. The table is filled once in init and is then
 * read only by shouldShow.
 */
package com.ss.android.application.article.share.base

object ShareActionFilters {
    /**
     * Assigned once in init from the local map that register writes into.
     */
    private var filters: Map<Int, ShareActionFilter>

    init {
        val mutableMap = mutableMapOf<Int, ShareActionFilter>()
        // Action types 41 and 40 are shown only when the matching option is set
        register(mutableMap, 41) { _, _, config -> config.needLogin }
        register(mutableMap, 40) { _, _, config -> config.needFullScreen }
        filters = mutableMap
    }

    private fun register(map: MutableMap<Int, ShareActionFilter>, actionType: Int,
                         predicate: (ShareActionsGroup, SharePanelPosition, ShareActionOptions) -> Boolean) {
        // Registering the same actionType twice keeps only the later predicate.
        map[actionType] = FilterAdapter(predicate)
    }

    fun shouldShow(
        actionType: Int,
        panelPosition: SharePanelPosition,
        shareActionGroup: ShareActionsGroup,
        config: ShareActionOptions
    ): Boolean {

        // Example: shouldShow(40, ...) returns config.needFullScreen, while an unregistered type
        // such as 7 falls through and returns true.
        val filter = filters[actionType]
        if (filter != null) {
            return filter.accept(shareActionGroup, panelPosition, config)
        }

        return true
    }

    /**
     * Wraps a lambda so it can be stored in the table as a ShareActionFilter.
     */
    class FilterAdapter(private val predicate: (ShareActionsGroup,
                         SharePanelPosition,
                         ShareActionOptions) -> Boolean) : ShareActionFilter {
        override fun accept(
            shareActionGroup: ShareActionsGroup,
            panelPosition: SharePanelPosition,
            config: ShareActionOptions
        ): Boolean {
            return predicate(shareActionGroup, panelPosition, config)
        }
    }
}
