package com.ss.android.application.article.video

import com.ss.android.application.article.buzzad.model.AdVideoInfo
import rx.Observable

/**
 * Resolves a video url for the given ad video info.
 */
interface VideoAdUrlProvider {
    /**
     * Returns an Observable that supplies the resolved video url.
     */
    fun resolveUrl(videoInfo: AdVideoInfo): Observable<String>
}
