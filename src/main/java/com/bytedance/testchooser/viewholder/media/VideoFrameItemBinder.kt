/*
 * Binds VfModel items to VfViewHolder cells. onCreateViewHolder builds a holder from the fragment,
 * view model, listener and parent, and onBindViewHolder passes the model straight to the holder.
 * Unlike the media binders, this binder defines no payload overload.
 */
package com.bytedance.testchooser.viewholder.media

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.testchooser.VfTypeListener
import com.bytedance.testchooser.model.VfModel
import com.bytedance.testchooser.viewholder.VfViewHolder
import com.bytedance.testchooser.viewmodel.MediaChooserViewModel
import com.ss.android.uilib.base.page.AbsDialogFragment
import me.drakeet.multitype.ItemViewBinder

class VideoFrameItemBinder(
    private val fragment: AbsDialogFragment,
    private val mMediaChooserViewModel: MediaChooserViewModel,
    private val vfListener: VfTypeListener
) : ItemViewBinder<VfModel, RecyclerView.ViewHolder>() {

  override fun onBindViewHolder(
      holder: RecyclerView.ViewHolder,
      item: VfModel
  ) {
    // The cast holds because createViewHolder only returns VfViewHolder.
    bindViewHolder(holder as VfViewHolder, item)
  }

  override fun onCreateViewHolder(
      inflater: LayoutInflater,
      parent: ViewGroup
  ): RecyclerView.ViewHolder {
    return createViewHolder(inflater, parent)
  }

  protected fun createViewHolder(
      inflater: LayoutInflater,
      parent: ViewGroup
  ) = VfViewHolder(fragment, mMediaChooserViewModel, vfListener, parent)

  protected fun bindViewHolder(
      viewHolder: VfViewHolder,
      model: VfModel
  ) {
    viewHolder.bind(model)
  }
}
