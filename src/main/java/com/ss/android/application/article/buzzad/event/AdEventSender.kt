/*
 * Implements AdEventMarker and adds nothing beyond a private log tag.
 */
package com.ss.android.application.article.buzzad.event

import com.ss.android.application.article.ad.event.AdEventMarker

class AdEventSender: AdEventMarker {
    companion object {
        private const val TAG = "AdEventSender"
    }
}
