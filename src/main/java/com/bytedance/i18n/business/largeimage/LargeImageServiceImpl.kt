package com.bytedance.i18n.business.largeimage

import androidx.fragment.app.FragmentManager
import com.bytedance.i18n.business.largeimage.service.LargeImageDialogController
import com.bytedance.i18n.business.largeimage.service.LargeImagePreviewer
import com.bytedance.i18n.business.largeimage.service.LargeImageService
import com.ss.android.application.article.largeimage.LargeImageDialog
import com.ss.android.application.article.largeimage.LargeImageFragment
import com.ss.android.framework.image.ImageInfo

/**
 * Delegates to LargeImageFragment and LargeImageDialog and holds no state of its own.
 */
class LargeImageServiceImpl : LargeImageService {
    override fun newDialog(imgList: List<ImageInfo>, thumbList: List<ImageInfo>?, index: Int): LargeImageDialogController {
        return LargeImageFragment.newInstance(imgList, thumbList, index)
    }

    /**
     * Whether a shown large image took the back press (it is dismissed); a null FragmentManager
     * answers false.
     */
    override fun canShowDialog(fragmentManager: FragmentManager?): Boolean {
        return LargeImageFragment.dismissIfShown(fragmentManager)
    }

    /**
     * A new previewer is created on every call.
     */
    override fun getPreviewer(): LargeImagePreviewer {
        return LargeImageDialog()
    }
}
