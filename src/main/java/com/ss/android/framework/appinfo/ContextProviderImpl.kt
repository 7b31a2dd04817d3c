/*
 * Supplies the BaseApplication singleton as the Context for the AppContext interface.
 */
package com.ss.android.framework.appinfo

import android.content.Context
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.utils.context.AppContext

class ContextProviderImpl : AppContext {
    override fun getContext(): Context = BaseApplication.getInstance()
}
