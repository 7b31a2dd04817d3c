/*
 * Keeps one app-wide, ordered list of selected media ids in LiveData and writes each item's
 * 1-based selectedPos from its place in that list. selectedMedia is the pool that path lookups and
 * renumbering search, and assigning it re-applies the current order to its items. Every change
 * reposts the same list instance so observers are notified.
 */
package com.bytedance.mediachooser

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.bytedance.mediachooser.album.MediaInfo

/**
 * 选中媒体的管理器
 */
object MediaSelectionManager {
    var selectedMedia: ArrayList<MediaInfo>? = null
        set(value) {
            field = value
            syncSelectionPositions()
        }

    val selectedIdList: MutableLiveData<ArrayList<Int>> = MutableLiveData()

    init {
        selectedIdList.value = arrayListOf()
    }

    /**
     * Gives the 1-based order of the pool item with this showImagePath. It returns 0 if that item
     * is not selected, and -1 for a null, empty or unknown path.
     */
    fun getSelectedIndexByPath(imgUrl: String?): Int {
        val list = selectedIdList.value ?: return -1
        if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
            val info = findMediaByPath(imgUrl)
            if (info != null) {
                return list.indexOf(info.id) + 1
            }
        }
        return -1
    }

    fun selectMedia(mediaInfo: MediaInfo) {
        val list = selectedIdList.value ?: return
        val index = list.indexOfFirst { mediaInfo.id == it }
        // New ids are appended, so picking an item while two are selected gives selectedPos 3. A
        // repeated pick keeps its place and adds no duplicate.
        if (index == -1) {
            list.add(mediaInfo.id)
            mediaInfo.selectedPos = list.size
        } else {
            mediaInfo.selectedPos = index + 1
        }
        selectedIdList.value = list
    }

    fun selectByPath(imgUrl: String) {
        findMediaByPath(imgUrl)?.let { selectMedia(it) }
    }

    fun deselectMedia(mediaInfo: MediaInfo) {
        clearMediaSelection(mediaInfo)
        val list = selectedIdList.value ?: return
        val index = list.indexOf(mediaInfo.id)
        list.remove(mediaInfo.id)
        updatePositionsAfterRemoval(index, list)
        selectedIdList.value = list
    }

    fun deselectByPath(imgUrl: String) {
        findMediaByPath(imgUrl)?.let { deselectMedia(it) }
    }

    fun clearSelection() {
        val list = selectedIdList.value
        list?.clear()
        selectedIdList.value = list
    }

    private fun clearMediaSelection(info: MediaInfo) {
        info.selectedPos = -1
        info.isSelect = false
    }

    private fun updatePositionsAfterRemoval(index: Int, list: ArrayList<Int>) {
        // Nothing shifts when the id was absent or was the last one. Removing 7 from [7, 9, 4]
        // renumbers 9 to 1 and 4 to 2.
        if (index >= 0 && index != list.size) {
            selectedMedia?.filter { list.contains(it.id) }?.forEach {
                val mindex = list.indexOfFirst { id -> it.id == id }
                if (mindex >= 0) {
                    it.selectedPos = mindex + 1
                    it.isSelect = true
                }
            }
        }
    }

    private fun syncSelectionPositions() {
        selectedMedia?.takeIf { it.isNotEmpty() }?.let { mediaList ->
            selectedIdList.value?.let { idList ->
                mediaList.forEach { info ->
                    val index = idList.indexOfFirst { info.id == it }
                    if (index >= 0) {
                        info.selectedPos = index + 1
                        info.isSelect = true
                    }
                }
            }
        }
    }

    private fun findMediaByPath(imgUrl: String?): MediaInfo? =
        selectedMedia?.firstOrNull { it.showImagePath == imgUrl }
}
