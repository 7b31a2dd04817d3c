package com.ss.android.application.app.search

import android.app.Activity

/**
 * Where the search screen lives. SearchInitializer binds it at startup; until then it is null and
 * search is not available.
 */
object SearchRouter {
    @JvmField
    var activityClass: Class<out Activity>? = null
}
