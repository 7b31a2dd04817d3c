/*
 * Resolves every ad video to an empty URL string, emitted once through a single-item Observable.
 */
package com.ss.android.application.article.video

import com.ss.android.application.article.buzzad.model.AdVideoInfo
import rx.Observable

class EmptyVideoUrlProvider : VideoAdUrlProvider {
  override fun resolveUrl(videoInfo: AdVideoInfo): Observable<String> {
    return Observable.just("")
  }

}
