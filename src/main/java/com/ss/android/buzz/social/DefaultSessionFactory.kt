/*
 * Supplies the sign-in dialog factory by delegating the lookup to SignInDialogLocator for the
 * given context on every call.
 */
package com.ss.android.buzz.social

import android.content.Context
import com.ss.android.application.social.SignInDialogFactory
import com.ss.android.application.social.SignInDialogLocator

class DefaultSessionFactory : SocialSessionFactory {
    override fun createSocialSession(context: Context): SignInDialogFactory {
        return SignInDialogLocator.findSignInDialog(context)
    }
}
