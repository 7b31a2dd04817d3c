/*
 * Link handler that shows the age and gender dialog unless AppData's skip flag is set, returning
 * true only on that path. A null activity or uri returns false without showing anything.
 */
package com.ss.android.application.article.profileinfo

import android.app.Activity
import android.net.Uri
import android.view.ViewGroup

import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.link.ExternalLinkHandler
import com.ss.android.application.app.link.NavigationCallback
import com.ss.android.framework.statistic.helper.EventParamHelper

class ProfileInfoUriHandler: ExternalLinkHandler {
    override fun handleLink(context: Activity?, uri: Uri?,
                            navigationCallback: NavigationCallback?,
                            eventParamHelper: EventParamHelper?): Boolean {
        context?: return false
        uri?: return false
        return if (!AppData.getInstance().skipProfileInfoDialog) {
            ProfileInfoDialog(context, navigationCallback, eventParamHelper).let {
                // Outside touches do not cancel the dialog, so it closes through its own buttons
                // or back.
                it.setCanceledOnTouchOutside(false)
                it.show()
                // Full width and content height, applied after show().
                it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // Returns true even if showing failed, since the dialog's show logs and swallows
            // exceptions.
            return true
        } else {
            false
        }
    }
}
