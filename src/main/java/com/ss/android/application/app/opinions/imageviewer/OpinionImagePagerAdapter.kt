package com.ss.android.application.app.opinions.imageviewer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ss.android.framework.image.ImageInfo

/**
 * One viewer page per gallery image. The lists are the activity's own: it refills them in place and
 * then calls notifyDataSetChanged. A page shows the thumbnail of the same index (when there is one)
 * until its full image loads. The pager's first page (startPosition) is set by the activity itself.
 */
class OpinionImagePagerAdapter(
    fm: FragmentManager,
    private val thumbnails: List<Any>,
    private val images: List<Any>,
    @Suppress("UNUSED_PARAMETER") startPosition: Int
) : ImageViewerPagerAdapter(fm) {

    override fun getCount(): Int = images.size

    override fun getItem(position: Int): Fragment = OpinionImageViewerFragment.newInstance(
        thumbnails.getOrNull(position) as? ImageInfo,
        images.getOrNull(position) as? ImageInfo,
        position
    )
}
