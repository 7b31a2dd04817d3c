package com.ss.android.application.social.account.client.google.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Util class for availability of Google Play Services.
 *
 */

public class GooglePlayServicesChecker {

    /**
     * Return true if Google Play Services is available or only needs an update.
     */
    public static boolean isAvailable(Context context) {
        // Also true when only an update is required. The check runs twice, once per compared
        // result.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS
                || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }
}
