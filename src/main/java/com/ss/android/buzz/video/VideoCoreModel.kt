/*
 * Declares six named positions as an enum nested in an otherwise empty class.
 */
package com.ss.android.buzz.video

class VideoCoreModel {
    enum class Position {
        BuzzCoverDownload,
        WhatsAppShare,
        TopbuzzDownload,
        BuzzFeedActionBar,
        BuzzDetailActionBar,
        BuzzFeedActionBarH5
    }
}
