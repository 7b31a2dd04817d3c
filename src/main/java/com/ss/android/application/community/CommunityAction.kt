/*
 * Declares an action hook whose performAction takes a source, view, context, event parameters and
 * a callback. DefaultCommunityAction keeps the empty default body, so it never calls the callback.
 */
package com.ss.android.application.community

import android.content.Context
import android.view.View
import com.ss.android.application.community.action.ActionCallback
import com.ss.android.framework.statistic.helper.EventParamHelper

interface CommunityAction {
    companion object

    fun performAction(
                      from: String,
                      view: View?,
                      context: Context,
                      eventHelper: EventParamHelper,
                      callback: ActionCallback) {
        // Does nothing by default.
    }

    class DefaultCommunityAction: CommunityAction
}
