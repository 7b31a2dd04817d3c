package com.ss.android.application.social.account.business.session

/**
 * Told by SessionExpireNotifier when the server reports that the login session of a request has expired.
 */
fun interface SessionExpiredListener {
    fun onSessionExpired(url: String)
}
