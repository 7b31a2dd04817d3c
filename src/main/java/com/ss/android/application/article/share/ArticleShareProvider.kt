/*
 * Supplies action items as an ActionItemProvider and obtains a DetailActionListener from the
 * registered ActionSheetFactory service, bound to the application instance.
 */
package com.ss.android.application.article.share

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.detailcallback.ActionSheetFactory
import com.ss.android.application.detailcallback.DetailActionListener
import com.ss.android.detailaction.ActionItemProvider
import com.ss.android.detailaction.DetailActionItem

class ArticleShareProvider : ActionItemProvider {
    /**
     * The id list being mapped is empty, so this holds exactly one group, and that group has no
     * items.
     */
    private val actionGroups: List<List<DetailActionItem>> = listOf(
            listOf<Int>().map { ShareActionFactory2.create(it).toAbsActionDialogItem() }.toList()
    )

    /**
     * The action sheet is created once, when the provider is constructed.
     */
    private var shareHelper: DetailActionListener = ServiceManager.getService(ActionSheetFactory::class.java)
            .createActionSheet(BaseApplication.getInstance())
}
