package com.bytedance.i18n.business.video.facade.service.download

import android.view.View

/**
 * Marks a feed card whose video has been downloaded.
 */
interface DownloadIconHelper {
    fun showDownloadedIcon(view: View?)
}
