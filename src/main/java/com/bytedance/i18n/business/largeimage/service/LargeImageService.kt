/*
 * Builds large-image dialog controllers from images, optional thumbnails and a start index, checks
 * a FragmentManager, and supplies previewers.
 */
package com.bytedance.i18n.business.largeimage.service

import androidx.fragment.app.FragmentManager
import com.ss.android.framework.image.ImageInfo

interface LargeImageService {
    fun newDialog(imgList: List<ImageInfo>, thumbList: List<ImageInfo>?, index: Int): LargeImageDialogController

    fun canShowDialog(fragmentManager: FragmentManager?): Boolean

    fun getPreviewer(): LargeImagePreviewer
}
