/*
 * In debug builds only, sets the received ImageDownloadHelper's default picture download directory
 * to the app_name string resource; other builds leave the helper unchanged.
 */
package com.ss.android.article.pagenewark.init.startup

import com.bytedance.i18n.business.framework.legacy.service.config.ArticleBaseBuildConfig
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.AppContext
import com.ss.android.framework.image.Callback2
import com.ss.android.framework.image.manager.ImageDownloadHelper

class AppNameImageConfigurer : Callback2<ImageDownloadHelper> {
    override fun onCreated(thisObj: ImageDownloadHelper) {
        if (ArticleBaseBuildConfig.isDebug) {
            thisObj.setDefaultPictureDownloadDir(AppContext.application.getString(R.string.app_name))
        }
    }
}
