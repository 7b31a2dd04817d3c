package com.bytedance.testchooser.utils

import com.bytedance.testchooser.model.MediaInfo2
import com.bytedance.testchooser.model.MediaInfoViewEntity
import com.bytedance.testchooser.model.VfModel
import com.bytedance.testchooser.model.VideoMediaInfo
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
        val selectStatusPayload: Any = Any()
        val chosenIndexPayload: Any = Any()
        val durationPayload: Any = Any()
        val gifIconPayload: Any = Any()
    }

    override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
        val oldItem = this.getOldList[oldPos]
        val newItem = this.getNewList[newPos]
        when {
            oldItem is MediaInfoViewEntity && newItem is MediaInfoViewEntity -> {
                // Media rows keep their identity by media id, so a change in selection or validity
                // updates the row instead of replacing it.
                return oldItem.mediaInfo.id == newItem.mediaInfo.id
            }
            oldItem is VfModel && newItem is VfModel -> {
                return oldItem.vfType == newItem.vfType
            }
            else -> {
                return this.getOldList[oldPos] == this.getNewList[newPos]
            }
        }
    }

    override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
        val oldItem = this.getOldList[oldPos]
        val newItem = this.getNewList[newPos]
        when {
            oldItem is MediaInfoViewEntity && newItem is MediaInfoViewEntity -> {
                // These fields must match the checks in getChangePayload.
                return oldItem.selectStatus.isSelected == newItem.selectStatus.isSelected &&
                        oldItem.selectStatus.selectedPos == newItem.selectStatus.selectedPos &&
                        oldItem.selectStatus.isNumValid == newItem.selectStatus.isNumValid &&
                        oldItem.mediaInfo.filePath == newItem.mediaInfo.filePath &&
                        oldItem.mediaInfo.isValid == newItem.mediaInfo.isValid &&
                        durationOf(oldItem) == durationOf(newItem)
            }
            else -> {
                return this.getOldList[oldPos] == this.getNewList[newPos]
            }
        }
    }

    /**
     * The parts of a row that changed; null (redraw the whole row) when what changed has no payload
     * of its own: the validity of the item or of its selection number.
     */
    override fun getChangePayload(oldPos: Int, newPos: Int): Any? {
        val oldItem = this.getOldList[oldPos]
        val newItem = this.getNewList[newPos]
        val payload = ArrayList<Any>()
        if (oldItem is MediaInfoViewEntity && newItem is MediaInfoViewEntity) {
            if (oldItem.mediaInfo.isValid != newItem.mediaInfo.isValid ||
                oldItem.selectStatus.isNumValid != newItem.selectStatus.isNumValid) {
                return null
            }
            if (oldItem.selectStatus.isSelected != newItem.selectStatus.isSelected) {
                payload.add(selectStatusPayload)
            } else if (oldItem.selectStatus.selectedPos != newItem.selectStatus.selectedPos) {
                payload.add(chosenIndexPayload)
            }
            if (oldItem.mediaInfo.filePath != newItem.mediaInfo.filePath) {
                payload.add(gifIconPayload)
            }
            if (durationOf(oldItem) != durationOf(newItem)) {
                payload.add(durationPayload)
            }
        }
        // This is an empty list for items that are not media rows, and it is never null for them.
        return payload
    }

    private fun durationOf(entity: MediaInfoViewEntity): Long =
        (entity.mediaInfo as? VideoMediaInfo)?.duration ?: 0L
}
