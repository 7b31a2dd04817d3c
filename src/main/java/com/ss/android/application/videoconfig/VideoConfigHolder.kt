/*
 * Holds one replaceable, process-wide listener for video key URLs.
 */
package com.ss.android.application.videoconfig

import com.ss.android.application.article.video.control.EmptyKeyUrlListener
import com.ss.android.application.article.video.control.KeyUrlListener

object VideoConfigHolder {
    /**
     * Starts as an empty listener, so reads never see null before a real listener is assigned.
     */
    var config: KeyUrlListener = EmptyKeyUrlListener()
}
