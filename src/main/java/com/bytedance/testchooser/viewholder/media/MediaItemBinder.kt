/*
 * Binds MediaInfoViewEntity items to MediaGridFragmentViewHolder rows. A plain bind passes the
 * entity and the holder's current adapter position to the holder. A payload bind flattens the
 * payloads, drops duplicates and, for each one, updates only the select status or the chosen
 * index, or else rebinds fully. Both casts rely on onCreateViewHolder creating only
 * MediaGridFragmentViewHolder.
 */
package com.bytedance.testchooser.viewholder.media

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.testchooser.ChooserPreviewListener
import com.bytedance.testchooser.model.MediaInfoViewEntity
import com.bytedance.testchooser.utils.MediaDiffCallback
import com.bytedance.testchooser.viewholder.MediaGridFragmentViewHolder
import com.bytedance.testchooser.viewmodel.MediaChooserViewModel
import com.ss.android.uilib.base.page.AbsDialogFragment
import me.drakeet.multitype.ItemViewBinder

class MediaItemBinder(
    private val fragment: AbsDialogFragment,
    private val mMediaChooserViewModel: MediaChooserViewModel,
    private val gridListener: ChooserPreviewListener
) : ItemViewBinder<MediaInfoViewEntity, RecyclerView.ViewHolder>() {

  override fun onBindViewHolder(
      holder: RecyclerView.ViewHolder,
      item: MediaInfoViewEntity
  ) {
    bindViewHolder(holder as MediaGridFragmentViewHolder, item)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: MediaInfoViewEntity, payloads: MutableList<Any>) {
    bindViewHolderWithPayloads(
        holder as MediaGridFragmentViewHolder,
        item,
        payloads
    )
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
  ) = MediaGridFragmentViewHolder(fragment, gridListener, mMediaChooserViewModel, parent)

  protected fun bindViewHolder(
      viewHolder: MediaGridFragmentViewHolder,
      mediaInfo: MediaInfoViewEntity
  ) {
    viewHolder.bind(mediaInfo, viewHolder.adapterPosition)
  }

  protected fun bindViewHolderWithPayloads(
      holder: MediaGridFragmentViewHolder, item: MediaInfoViewEntity, payloads: MutableList<Any>
  ) {
    // An empty payload list means a full rebind, the same as the two-argument overload.
    if (payloads.isEmpty()) {
      bindViewHolder(holder, item)
    } else {
      // Flatten the payloads: collections are expanded, single payloads are added as they are
      val fullPayloads = ArrayList<Any?>()
      // Example: payloads [[A, B], A] flatten to [A, B, A], and distinct leaves [A, B], so each
      // kind of change is applied once.
      for (payloadObj in payloads) {
        if (payloadObj is Collection<*>) {
          fullPayloads.addAll(payloadObj)
        } else {
          fullPayloads.addAll(SingleValueIterable(payloadObj))
        }
      }

      // Each distinct unrecognised payload value falls to else and triggers its own full bind.
      for (diffType in fullPayloads.distinct()) {
        when (diffType) {
          MediaDiffCallback.selectStatusPayload -> {
            // No full bind
            holder.updateSelectStatus(item.selectStatus)
          }
          // This branch reads selectStatus too, so updateChosenIndex gets the same value as
          // updateSelectStatus.
          MediaDiffCallback.chosenIndexPayload -> {
            holder.updateChosenIndex(item.selectStatus)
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
         * The post-increment compares the old count, so only the first hasNext call returns true.
         * Because next never advances, a for loop yields the value exactly once.
         */
        override fun hasNext(): Boolean = callCount++ == 0
        override fun next(): Any? = value
      }
    }
  }
}
