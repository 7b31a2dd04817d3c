/*
 * A function object that returns the shared application from AppContext, usable as a lazy
 * initializer.
 */
package com.ss.android.application.article.video

import android.app.Application
import com.ss.android.framework.AppContext

internal object ApplicationContextProvider : () -> Application? {
    override fun invoke(): Application? {
      return AppContext.application
    }
}
