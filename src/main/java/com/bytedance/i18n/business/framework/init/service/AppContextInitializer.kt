/*
 * Declares a single setup step that receives a Context.
 */
package com.bytedance.i18n.business.framework.init.service

import android.content.Context

interface AppContextInitializer {
    fun init(context: Context)
}
