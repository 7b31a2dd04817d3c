/*
 * Binds MediaInfoViewEntity items to GifViewHolder cells. A full bind passes the entity and the
 * holder's current adapter position to the holder. A payload bind flattens the payloads, drops
 * duplicates and applies each one: a selection change rebinds and then refreshes the select
 * status; a chosen-index or GIF-icon change updates only that part; anything else rebinds. The
 * casts hold because onCreateViewHolder only creates GifViewHolder.
 */
package com.bytedance.testchooser.viewholder.media

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.testchooser.ChooserPreviewListener
import com.bytedance.testchooser.model.MediaInfoViewEntity
import com.bytedance.testchooser.utils.MediaDiffCallback
import com.bytedance.testchooser.viewholder.GifViewHolder
import com.bytedance.testchooser.viewmodel.MediaChooserViewModel
import com.ss.android.uilib.base.page.AbsDialogFragment
import me.drakeet.multitype.ItemViewBinder

class ThumbnailItemBinder(
    private val context: AbsDialogFragment,
    private val mMediaChooserViewModel: MediaChooserViewModel,
    private val gridListener: ChooserPreviewListener
) : ItemViewBinder<MediaInfoViewEntity, RecyclerView.ViewHolder>() {

  override fun onBindViewHolder(
      holder: RecyclerView.ViewHolder,
      item: MediaInfoViewEntity
  ) {
    bindViewHolder(holder as GifViewHolder, item)
  }

  override fun onBindViewHolder(
      holder: RecyclerView.ViewHolder,
      item: MediaInfoViewEntity,
      payloads: MutableList<Any>
  ) {
    bindViewHolderWithPayloads(holder as GifViewHolder, item, payloads)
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
  ) = GifViewHolder(context, gridListener, mMediaChooserViewModel, parent)

  protected fun bindViewHolder(
      viewHolder: GifViewHolder,
      mediaInfo: MediaInfoViewEntity
  ) {
    viewHolder.bind(mediaInfo, viewHolder.adapterPosition)
  }

  protected fun bindViewHolderWithPayloads(holder: GifViewHolder, item: MediaInfoViewEntity, payloads: MutableList<Any>) {
    // An empty payload list requests a full bind.
    if (payloads.isEmpty()) {
      bindViewHolder(holder, item)
    } else {
      // Flatten the payloads: collections are expanded, single payloads are added as they are
      val fullPayloads = ArrayList<Any?>()
      // Example: [selectStatusPayload, [gifIconPayload, selectStatusPayload]] flattens to three
      // entries, and distinct leaves two, so the cell is rebound once and its GIF icon is updated
      // once.
      for (payloadObj in payloads) {
        if (payloadObj is Collection<*>) {
          fullPayloads.addAll(payloadObj)
        } else {
          fullPayloads.addAll(SingleValueIterable(payloadObj))
        }
      }

      for (diffType in fullPayloads.distinct()) {
        when (diffType) {
          // bindViewHolder runs first, so the updateSelectStatus call after it is applied last and
          // is not overwritten by the rebind.
          MediaDiffCallback.selectStatusPayload -> {
            // Full bind
            bindViewHolder(holder, item)
            holder.updateSelectStatus(item.selectStatus)
          }
          MediaDiffCallback.chosenIndexPayload -> {
            holder.updateChosenIndex(item.selectStatus)
          }
          // Only this binder handles gifIconPayload. MediaItemBinder would treat it as unknown and
          // rebind fully.
          MediaDiffCallback.gifIconPayload -> {
            holder.updateGifIcon(item.mediaInfo)
          }
          else -> bindViewHolder(holder, item)
        }
      }
    }
  }

  // Iterable that yields the given value exactly once
  class SingleValueIterable(private val value: Any?) : Iterable<Any?> {
    override fun iterator(): Iterator<Any?> {
      return object : Iterator<Any?> {
        var callCount = 0
        /**
         * The post-increment makes only the first hasNext call true, so the wrapped value is
         * yielded once.
         */
        override fun hasNext(): Boolean = callCount++ == 0
        override fun next(): Any? = value
      }
    }
  }
}
