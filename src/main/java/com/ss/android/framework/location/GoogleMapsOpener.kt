/*
 * Reacts to a location notification by showing the notified key as a map search. It uses the
 * Google Maps app when an Activity in that package can handle a maps URL, and otherwise the in-app
 * browser reached through Router. The app check runs on every notification.
 */
package com.ss.android.framework.location

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.i18n.business.framework.legacy.service.location2.LocationNotifier
import com.bytedance.router.Router
import com.ss.android.utils.app.ActivityUtils

/**
 * Open google map if present. Open browser in other cases.
 */
class GoogleMapsOpener : LocationNotifier {
    private val mapsPackage = "com.google.android.apps.maps"

    override fun onNotify(context: Context?, key: String) {
        if (context.hasMapsApp()) {
            openInMapsApp(context, key)
        } else {
            openInBrowser(context, key)
        }
    }

    private fun openInMapsApp(context: Context?, query: String) {
        // The geo:0,0 form with a q parameter asks for a search on the query text instead of fixed
        // coordinates; for example, "Rio de Janeiro" becomes q=Rio%20de%20Janeiro.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=${Uri.encode(query)}"))
        intent.`package` = mapsPackage
        context?.startActivity(intent)
    }

    private fun openInBrowser(context: Context?, query: String) {
        // With a null context the intent is still built, but nothing is started.
        val intent = Router.buildRoute(context, "//browser_activity").buildIntent()
        intent.data = Uri.parse("https://www.google.com/maps/search/${Uri.encode(query)}")
        context?.startActivity(intent)
    }

    private fun Context?.hasMapsApp(): Boolean {
        val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps"))
        return ActivityUtils.isIntentAvailable(this, mapIntent, mapsPackage)
    }
}
