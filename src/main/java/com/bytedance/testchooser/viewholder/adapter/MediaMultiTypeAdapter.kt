/*
 * Routes chooser grid items to binders by type. MediaInfoViewEntity items go to one of two
 * binders, chosen by the kind of media they wrap, and VfModel items go to VideoFrameItemBinder.
 * Every binder shares the fragment and view model, while the grid binders and the VfModel binder
 * get separate listeners.
 */
package com.bytedance.testchooser.viewholder.adapter

import com.bytedance.testchooser.VfTypeListener
import com.bytedance.testchooser.ChooserPreviewListener
import com.bytedance.testchooser.model.ImageInfo2
import com.bytedance.testchooser.model.MediaInfoViewEntity
import com.bytedance.testchooser.model.VfModel
import com.bytedance.testchooser.model.VideoMediaInfo
import com.bytedance.testchooser.viewholder.media.MediaItemBinder
import com.bytedance.testchooser.viewholder.media.ThumbnailItemBinder
import com.bytedance.testchooser.viewholder.media.VideoFrameItemBinder
import com.bytedance.testchooser.viewmodel.MediaChooserViewModel
import com.ss.android.buzz.i.SafeMultiTypeAdapter
import com.ss.android.uilib.base.page.AbsDialogFragment

class MediaMultiTypeAdapter(
  private val fragment: AbsDialogFragment,
  mMediaChooserViewModel: MediaChooserViewModel,
  gridListener: ChooserPreviewListener,
  vfListener: VfTypeListener
): SafeMultiTypeAdapter() {
  init {
    // Both binders for MediaInfoViewEntity are registered together, and the linker then picks one
    // per item: only VideoMediaInfo gets MediaItemBinder, while ImageInfo2 and any other media
    // type get ThumbnailItemBinder.
    register(MediaInfoViewEntity::class.java)
        .to(
            ThumbnailItemBinder(fragment, mMediaChooserViewModel, gridListener),
            MediaItemBinder(fragment, mMediaChooserViewModel, gridListener)
        )
        .withClassLinker { position, item: MediaInfoViewEntity ->
          when (val it = item.mediaInfo) {
            is ImageInfo2 -> {
              ThumbnailItemBinder::class.java
            }
            is VideoMediaInfo -> {
              MediaItemBinder::class.java
            }
            else -> {
              ThumbnailItemBinder::class.java
            }
          }
        }
    register(VfModel::class.java, VideoFrameItemBinder(fragment, mMediaChooserViewModel, vfListener))
  }
}
