package com.bytedance.i18n.business.largeimage

import androidx.fragment.app.FragmentManager
import com.bytedance.i18n.business.largeimage.service.LargeImageDialogController
import com.bytedance.i18n.business.largeimage.service.LargeImagePreviewer
import com.bytedance.i18n.business.largeimage.service.LargeImageService
import com.ss.android.application.article.largeimage.LargeImageDialog
import com.ss.android.application.article.largeimage.LargeImagePreviewerImpl
import com.ss.android.framework.image.ImageInfo

/**
 * Delegates to LargeImageDialog and LargeImagePreviewerImpl and holds no state of its own.
 */
class LargeImageServiceImpl : LargeImageService {
    override fun newDialog(imgList: List<ImageInfo>, thumbList: List<ImageInfo>?, index: Int): LargeImageDialogController {
        return LargeImageDialog.newInstance(imgList, thumbList, index)
    }

    /**
     * A null FragmentManager is passed through unchanged, and LargeImageDialog decides the result.
     */
    override fun canShowDialog(fragmentManager: FragmentManager?): Boolean {
        return LargeImageDialog.canShowDialog(fragmentManager)
    }

    /**
     * A new previewer is created on every call.
     */
    override fun getPreviewer(): LargeImagePreviewer {
        return LargeImagePreviewerImpl()
    }
}
