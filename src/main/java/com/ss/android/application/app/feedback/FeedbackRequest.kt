package com.ss.android.application.app.feedback

/**
 * The feedback that the form page sends: the feedback app key, where the page was opened from, the
 * text and the path of the picked picture (null when none is attached).
 */
class FeedbackRequest {
    var appkey: String? = null
    var position: String? = null
    var content: String? = null
    var pictureUri: String? = null
}

/** The same request under the name the launcher uses. */
typealias FeedbackParams = FeedbackRequest
