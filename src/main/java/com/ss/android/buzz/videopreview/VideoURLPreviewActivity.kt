/*
 * Hosts the URL video preview. On first creation it reads a MediaItem from the intent extra under
 * MEDIA_ITEM and places a preview fragment for it in its container, or finishes if the extra is
 * absent.
 */
package com.ss.android.buzz.videopreview

import android.os.Bundle
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.uilib.base.page.AbsActivity

class VideoURLPreviewActivity :AbsActivity(){
    companion object {
        const val MEDIA_ITEM = "MEDIA_ITEM"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_url_preview)
        // Skipped on recreation, because the fragment manager restores the fragment it already
        // holds.
        if(savedInstanceState == null) {
            val mediaItem = intent.getParcelableExtra<MediaItem>(MEDIA_ITEM)
            if (mediaItem != null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.url_video_preview_container, VideoUrlPreviewFragment.newInstance(mediaItem))
                    .commit()
            } else {
                finish()
            }
        }
    }
}
