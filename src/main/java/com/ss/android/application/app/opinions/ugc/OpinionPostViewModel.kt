package com.ss.android.application.app.opinions.ugc

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.mediachooser.album.MediaInfo
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.opinion.OpinionSettingsRepository

/**
 * State of the post editor: the post state (0 text only, 1 repost, 2 gallery, 3 video), the
 * typed text's length, the chosen media and the feed item that a repost quotes.
 */
class OpinionPostViewModel : ViewModel() {
    private val postState = MutableLiveData<Int>()
    private val textCount = MutableLiveData<Int>()
    private val mediaList = MutableLiveData<ArrayList<MediaInfo>>()
    private var feedItem: FeedItem? = null

    fun getPostState(): MutableLiveData<Int> = postState

    fun getTextCount(): MutableLiveData<Int> = textCount

    fun getMediaList(): MutableLiveData<ArrayList<MediaInfo>> = mediaList

    fun getFeedItem(): FeedItem? = feedItem

    fun setFeedItem(item: FeedItem?) {
        feedItem = item
    }

    /** The editor's text limit from the opinion settings. */
    fun getMaxTextLength(): Int = OpinionSettingsRepository.getSettingHolder().value.editorSetting.inputMaxLength

    /** A copy of the chosen media, handed to the media chooser as its preselection. */
    fun getSelectedMediaList(): ArrayList<MediaInfo> = ArrayList(mediaList.value ?: emptyList<MediaInfo>())

    /** Takes one chosen item away and publishes the rest. */
    fun removeMedia(mediaInfo: MediaInfo) {
        val list = getSelectedMediaList()
        if (list.remove(mediaInfo)) {
            mediaList.value = list
        }
    }
}
