/*
 * Declares one operation that handles a parsed app link within a given context.
 */
package com.bytedance.i18n.business.framework.legacy.service.statistic

import android.content.Context
import com.ss.android.application.app.applink.AppLink

interface AppLinkHandler {

    fun handle(context: Context, appLink: AppLink)

}
