package com.ss.android.application.social.account

import android.content.Context
import android.os.Bundle

/**
 * Opens the login screen of one platform ("facebook", "google", "phone", "email" ...), with
 * [extras] (the sign-in page's event parameters and options) as the screen's intent extras.
 */
interface AccountRoute {
    fun launchLogin(context: Context?, platform: String, extras: Bundle)
}
