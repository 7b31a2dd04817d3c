package com.ss.android.application.article.video

import com.ss.android.application.article.buzzad.model.AdVideoInfo
import rx.c_2

/**
 * Resolves a video url for the given ad video info.
 */
interface VideoAdUrlProvider {
    /**
     * Returns a c_2 that supplies the resolved video url.
     */
    fun resolveUrl(videoInfo: AdVideoInfo): c_2<String>
}
