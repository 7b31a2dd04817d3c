/*
 * An inert LargeImageService in which every call returns a do-nothing previewer, a do-nothing
 * controller or false, so nothing is ever shown.
 */
package com.bytedance.i18n.business.largeimage.service

import androidx.fragment.app.FragmentManager
import com.ss.android.framework.image.ImageInfo

class NoopLargeImageService : LargeImageService {
    override fun getPreviewer(): LargeImagePreviewer {
        return LargeImagePreviewer.DefaultLargeImagePreviewer()
    }

    override fun newDialog(
        imgList: List<ImageInfo>,
        thumbList: List<ImageInfo>?,
        index: Int
    ): LargeImageDialogController {
        // Ignores the lists and the index: this controller's showDialog does nothing and its
        // isShowing stays false.
        return LargeImageDialogController.DefaultLargeImageDialogController()
    }

    override fun canShowDialog(fragmentManager: FragmentManager?): Boolean {
        return false
    }
}
