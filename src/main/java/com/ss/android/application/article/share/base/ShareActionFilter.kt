/*
 * Decides whether a share action is shown, given its group, the panel position and the options.
 */
package com.ss.android.application.article.share.base

interface ShareActionFilter {
    fun accept(shareActionGroup: ShareActionsGroup, panelPosition: SharePanelPosition,
               config: ShareActionOptions): Boolean
}
