/*
 * Opens the cricket main page through the router, passing the bundle as extras.
 */
package com.ss.android.buzz.router2.action

import android.content.Context
import android.os.Bundle
import com.bytedance.router.Router

class CricketLauncher {
    fun openCricketMain(context: Context?, extra: Bundle) {
        Router.buildRoute(context, "//cricket/main").withExtras(extra).open()
    }
}
