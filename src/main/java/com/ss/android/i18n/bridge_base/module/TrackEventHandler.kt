/*
 * Receives track events forwarded by TrackEventModule, with the version already parsed to an Int.
 */
package com.ss.android.i18n.bridge_base.module

import android.app.Activity

interface TrackEventHandler {
    fun onTrackEvent(activity: Activity, eventName: String, properties: String, version: Int)
}
