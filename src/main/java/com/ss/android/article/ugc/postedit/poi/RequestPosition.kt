package com.ss.android.article.ugc.postedit.poi

/**
 * Where the location permission is asked for while posting: on entering the post page (throttled
 * by the location settings) or when the user adds a location (always).
 */
enum class RequestPosition {
    ENTER_UGC,
    ADD_LOCATION
}
