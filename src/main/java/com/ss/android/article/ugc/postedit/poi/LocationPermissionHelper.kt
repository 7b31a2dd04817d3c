/*
 * Decides whether to ask for location permission from two entry points and records each outcome in
 * prefs and statistics. requestLocationPermission returns early when access is already granted.
 * Otherwise isRequestAllowed applies a time throttle to the post-entry case. doRequestPermission
 * then either offers the settings screen or starts the system request. RequestCallback receives
 * the system result, updates the deny counter and neverAskAgain, and the next request reads these
 * values.
 */
package com.ss.android.article.ugc.postedit.poi

import android.Manifest
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.event.LocationPermissionInappResultEvent
import com.ss.android.article.ugc.event.LocationPermissionInappShowEvent
import com.ss.android.article.ugc.event.LocationPermissionResultEvent
import com.ss.android.article.ugc.event.LocationPermissionShowEvent
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.permission.PermissionSettingsHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.widge.wheel.LocationModelPrefs

object LocationPermissionHelper {
  fun requestLocationPermission(activity: FragmentActivity, position: RequestPosition, callback: PermissionCallback?) {
    // permission group 4: location
    if (PermissionHelper.hasPermissions(4)) {
      callback?.onGranted()
      // Access is granted now, so a stale never-ask flag is cleared.
      LocationModelPrefs.neverAskAgain.setValue(false)
      return
    }

    if (isRequestAllowed(position)) {
      doRequestPermission(activity, position, callback)
    } else {
      // A refused request reports denial with a null list, and no prompt is shown.
      callback?.onDenied(null)
    }
  }

  private fun isRequestAllowed(position: RequestPosition): Boolean {
    when (position) {
      RequestPosition.ENTER_UGC -> {
        if (!LocationModelPrefs.requestWhenUgc.value) return false
        val now = System.currentTimeMillis()
        val lastRequestTime = LocationModelPrefs.lastRequestTimeWhenUgc.value
        // The 24L makes the product a Long. For example, daysWhenUgc = 3 gives 259,200,000 ms, so
        // a request made 2 days earlier (172,800,000 ms) is still blocked.
        if (now - lastRequestTime < LocationModelPrefs.daysWhenUgc.value * 24L * 60 * 60 * 1000) {
          return false
        }
      }
      RequestPosition.ADD_LOCATION -> { /*always*/ }
    }
    return true
  }

  private fun doRequestPermission(activity: FragmentActivity, position: RequestPosition, callback: PermissionCallback?) {
    when (position) {
      RequestPosition.ENTER_UGC -> {
        // The timestamp is stored before the neverAskAgain check, so even an attempt that shows
        // nothing restarts the throttle window.
        LocationModelPrefs.lastRequestTimeWhenUgc.setValue(System.currentTimeMillis())
      }
      RequestPosition.ADD_LOCATION -> { /*always*/ }
    }

    // Once the system is marked as not prompting again, the system request is skipped.
    // ADD_LOCATION then offers the settings screen instead.
    if (LocationModelPrefs.neverAskAgain.value) {
      when (position) {
        RequestPosition.ADD_LOCATION -> {
          showExplainDialog(
            activity,
            true,
            "system_never_ask_again",
            { PermissionSettingsHelper.openSettings(activity) },
            { callback?.onDenied(listOf(Manifest.permission.ACCESS_FINE_LOCATION)) })
        }
        RequestPosition.ENTER_UGC -> { /*no dialog*/ }
      }
      return
    }

    // The counter grows only on real system requests, and logRequestEvent reads it afterwards, so
    // the first request logs 1.
    LocationModelPrefs.requestPermissionTimes.let {
      it.setValue(it.value + 1)
    }

    logRequestEvent(position)
    PermissionHelper.requestPermissions(
      activity,
      RequestCallback(
        callback,
        position,
        activity
      ),
      false,
      4
    )
  }

  /**
   * isNever selects the button text and the result labels: true gives "go_to_settings" or "deny",
   * and false gives "allow" or "later". Each call in this file passes true.
   */
  private fun showExplainDialog(activity: FragmentActivity, isNever: Boolean, positionKey: String, positiveAction: () -> Unit, laterAction: () -> Unit) {
    val positiveText= activity.getString(if (isNever)
      R.string.permission_go_to_settings
    else
      R.string.buzz_allow)

    val dialog = LocationExplainDialog()
      .setPositiveText(
        positiveText)
      .setPositiveAction {
        // The caller's action runs first, and the dialog result is logged afterwards.
        positiveAction()
        logResultEvent(positionKey, if (isNever) "go_to_settings" else "allow")
      }
      .setLaterAction {
        laterAction()
        logResultEvent(positionKey, if (isNever) "deny" else "later")
      }
    dialog.show(activity.supportFragmentManager, "ugc_loc_ex")
    logExplainEvent(positionKey)
  }

  private fun logRequestEvent(position: RequestPosition) {
    StatisticSender.send(
      LocationPermissionShowEvent(
        getPositionName(position),
        LocationModelPrefs.requestPermissionTimes.value
      )
    )
  }

  private fun logPositionEvent(position: RequestPosition, result: String) {
    StatisticSender.send(
      LocationPermissionResultEvent(
        getPositionName(position),
        result,
        LocationModelPrefs.requestPermissionTimes.value
      )
    )
  }

  private fun logExplainEvent(positionKey: String) {
    StatisticSender.send(
      LocationPermissionInappShowEvent(positionKey)
    )
  }

  private fun logResultEvent(positionKey: String, result: String) {
    StatisticSender.send(
      LocationPermissionInappResultEvent(positionKey, result)
    )
  }

  private fun getPositionName(position: RequestPosition): String {
    return when (position) {
      RequestPosition.ENTER_UGC -> "ugc_post"
      RequestPosition.ADD_LOCATION -> "ugc_add_location"
    }
  }

  /**
   * Wraps the caller's callback. It keeps position for the event names and activity for the
   * rationale check.
   */
  class RequestCallback(
      private val callback: PermissionCallback?,
      private val position: RequestPosition,
      private val activity: FragmentActivity
  ) : PermissionCallback {
    override fun onGranted() {
      // A grant resets the deny count, so later counting starts again from zero.
      LocationModelPrefs.permissionDenyCount.setValue(0)
      LocationModelPrefs.neverAskAgain.setValue(false)
      callback?.onGranted()
      logPositionEvent(position, "allow")
    }

    override fun onDenied(permissions: List<String>?) {
      // The caller is notified before the prefs are updated.
      callback?.onDenied(permissions)
      LocationModelPrefs.permissionDenyCount.let {
        it.setValue(it.value + 1)
      }
      val canRequestAgain = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
      // On a first denial the count is 1, so the result is logged as "deny". A later denial, when
      // the system no longer shows a rationale, sets neverAskAgain and logs "never_ask_again".
      if (LocationModelPrefs.permissionDenyCount.value > 1 && !canRequestAgain) {
        LocationModelPrefs.neverAskAgain.setValue(true)
        logPositionEvent(position, "never_ask_again")

        when (position) {
          RequestPosition.ADD_LOCATION -> {
            // Only ADD_LOCATION shows the settings dialog at once; ENTER_UGC shows nothing.
            showExplainDialog(
              activity,
              true,
              "system_never_ask_again",
              { PermissionSettingsHelper.openSettings(activity) },
              { /* the caller was already notified above */ })
          }
          RequestPosition.ENTER_UGC -> { /*no dialog*/ }
        }
      } else {
        logPositionEvent(position, "deny")
      }
    }
  }
}
