package com.ss.android.uilib.base.page

/**
 * A page that starts activities for a result and passes the results on to the handlers that are
 * added to it: [ResultHost] under the name some presenters use.
 */
interface ActivityLauncher : ResultHost {
    /** A result handler that is given the launcher as an [ActivityLauncher]. */
    interface ResultListener : ResultHost.ResultListener {
        fun onActivityResult(launcher: ActivityLauncher, requestCode: Int, resultCode: Int, data: android.content.Intent?)

        override fun onActivityResult(launcher: ResultHost, requestCode: Int, resultCode: Int, data: android.content.Intent?) {
            if (launcher is ActivityLauncher) {
                onActivityResult(launcher as ActivityLauncher, requestCode, resultCode, data)
            }
        }
    }
}
