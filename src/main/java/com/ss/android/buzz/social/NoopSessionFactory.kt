/*
 * Hands out a placeholder sign-in dialog factory, building a new anonymous object on every call.
 * The object stores a context, initially the application, and reports type 0. setEventHelper
 * always throws IllegalStateException, so no dialog can be built through it.
 */
package com.ss.android.buzz.social

import android.content.Context
import com.ss.android.application.social.SignInDialogBuilder
import com.ss.android.application.social.SignInDialogFactory
import com.ss.android.framework.AppInit
import com.ss.android.framework.statistic.helper.EventParamHelper

class NoopSessionFactory : SocialSessionFactory {
    private val NOT_IMPLEMENT_MESSAGE = "Not implemented in Noop"
    override fun createSocialSession(context: Context): SignInDialogFactory {
        return object : SignInDialogFactory {
            /**
             * Never reassigned, so getType always returns 0.
             */
            private var dialogType = 0
            private var appContext: Context = AppInit.sApplication

            override fun setContext(context: Context) {
                appContext = context
            }

            override fun getType(): Int {
                return dialogType
            }

            override fun setEventHelper(helper: EventParamHelper): SignInDialogBuilder {
                // Thrown regardless of the helper passed.
                throw IllegalStateException(NOT_IMPLEMENT_MESSAGE)
            }
        }
    }
}
