/*
 * Creates a SignInDialogFactory for a context; DefaultSessionFactory and NoopSessionFactory
 * implement it.
 */
package com.ss.android.buzz.social

import android.content.Context
import com.ss.android.application.social.SignInDialogFactory

interface SocialSessionFactory {
    fun createSocialSession(context: Context) : SignInDialogFactory
}
