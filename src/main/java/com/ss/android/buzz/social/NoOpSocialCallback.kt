/*
 * Implements ProfileActions with empty bodies, so calls to initialize, uploadProfile and
 * updateProfile have no effect.
 */
package com.ss.android.buzz.social

import android.content.Context

internal class NoOpSocialCallback : ProfileActions {
    override fun initialize(context: Context) {
    }

    override fun uploadProfile(context: Context, result: String, logExtra: String?) {
    }

    override fun updateProfile(context: Context, result: String, logExtra: String) {
    }
}
