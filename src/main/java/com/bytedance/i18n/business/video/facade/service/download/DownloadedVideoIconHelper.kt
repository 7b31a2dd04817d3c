package com.bytedance.i18n.business.video.facade.service.download

import android.view.View
import android.widget.ImageView
import com.ss.android.article.mynews.br.R

/**
 * Shows the "downloaded" mark on a feed card's play button once its video is in the cache.
 */
class DownloadedVideoIconHelper : DownloadIconHelper {
    override fun showDownloadedIcon(view: View?) {
        if (view is ImageView) {
            view.setImageResource(R.drawable.ic_video_download_complete_venus)
        } else {
            view?.setBackgroundResource(R.drawable.ic_video_download_complete_venus)
        }
    }
}
