package com.ss.android.application.social.account.business.model

/**
 * The avatar upload as the profile editor reads it.
 */
class AvatarUploadModel {
    /** The uploaded avatar: its thumbnail URL, and the upload uri that the profile update sends. */
    class UploadResult {
        var url: String? = null
        var uri: String? = null
    }
}
