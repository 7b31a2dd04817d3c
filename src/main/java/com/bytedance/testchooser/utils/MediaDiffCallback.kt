package com.bytedance.testchooser.utils

import com.bytedance.testchooser.model.MediaInfo2
import com.bytedance.testchooser.model.MediaInfoViewEntity
import com.bytedance.testchooser.model.VfModel
import com.ss.android.utils.ui.DiffListAdapter

/**
 * Description: A DiffCallback for the items of the media chooser list.
 */
class MediaDiffCallback: DiffListAdapter<MediaInfo2>() {
    /**
     * Each payload is a bare identity marker. Binders compare against these instances to decide
     * which part of a row to redraw.
     */
    companion object {
        val selectionPayload: Any = Any()
        val titlePayload: Any = Any()
        val infoPayload: Any = Any()
        val statePayload: Any = Any()
    }

    override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
        val oldItem = this.oldList[oldPos]
        val newItem = this.newList[newPos]
        when {
            oldItem is MediaInfoViewEntity && newItem is MediaInfoViewEntity -> {
                // Media rows keep their identity by media id, so a change in selection or progress
                // updates the row instead of replacing it.
                return oldItem.mediaInfo.id == newItem.mediaInfo.id
            }
            oldItem is VfModel && newItem is VfModel -> {
                return oldItem.vfType == newItem.vfType
            }
            else -> {
                return this.oldList[oldPos] == this.newList[newPos]
            }
        }
    }

    override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
        val oldItem = this.oldList[oldPos]
        val newItem = this.newList[newPos]
        when {
            oldItem is MediaInfoViewEntity && newItem is MediaInfoViewEntity -> {
                // These fields must match the checks in getChangePayload. A field compared here
                // but not turned into a payload would redraw nothing.
                return oldItem.selectStatus.isSelected == newItem.selectStatus.isSelected &&
                        oldItem.selectStatus.selectionOrder == newItem.selectStatus.selectionOrder &&
                        oldItem.mediaInfo.path == newItem.mediaInfo.path &&
                        oldItem.selectStatus.progress == newItem.selectStatus.progress &&
                        oldItem.mediaInfo.state == newItem.mediaInfo.state
            }
            else -> {
                return this.oldList[oldPos] == this.newList[newPos]
            }
        }
    }

    override fun getChangePayload(oldPos: Int, newPos: Int): Any? {
        val oldItem = this.oldList[oldPos]
        val newItem = this.newList[newPos]
        val payload = ArrayList<Any>()
        if (oldItem is MediaInfoViewEntity && newItem is MediaInfoViewEntity) {
            if (oldItem.selectStatus.isSelected != newItem.selectStatus.isSelected ||
                oldItem.selectStatus.selectionOrder != newItem.selectStatus.selectionOrder) {
                payload.add(selectionPayload)
            }
            if (oldItem.mediaInfo.path != newItem.mediaInfo.path) {
                payload.add(titlePayload)
            }
            if (oldItem.selectStatus.progress != newItem.selectStatus.progress) {
                payload.add(infoPayload)
            }
            if (oldItem.mediaInfo.state != newItem.mediaInfo.state) {
                payload.add(statePayload)
            }
        }
        // This is an empty list for items that are not media rows, and it is never null.
        return payload
    }
}
