/*
 * Callback that takes a possibly null Activity; by default it does nothing.
 */
package com.ss.android.application.app.core

import android.app.Activity

interface ActivityCallback {

    fun onActivity(activity: Activity?) {}

    class DefaultActivityCallback : ActivityCallback
}
