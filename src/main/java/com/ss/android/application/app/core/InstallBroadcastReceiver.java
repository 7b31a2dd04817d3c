/*
 * Handles the install-referrer broadcast by turning its referrer into a deep link to open, then
 * passes the same intent to other receivers named in this receiver's manifest meta-data.
 * handleReferrer acts only once per process because of a static flag, logging fetch start, empty
 * and failure outcomes through DeferredLinkTracker. The referrer string is stored in AppData
 * before any link is opened. Forwarding runs after referrer handling on every broadcast, whatever
 * its action.
 */
package com.ss.android.application.app.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.app.schema.DeferredLinkTracker;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.net.URLDecoder;

public class InstallBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = InstallBroadcastReceiver.class.getSimpleName();

    /**
     * Process-wide flag cleared on the first referrer broadcast, so later ones in the same process
     * are ignored even if the first carried nothing.
     */
    private static boolean firstReceive = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        handleReferrer(context, intent);
        dispatchForwardReceivers(context, intent);
    }

    public static void handleReferrer(Context context, Intent intent) {
        Logger.debug("bbc", intent.getAction());
        // Broadcasts with any other action are only logged and then fall through to forwarding.
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            Logger.debug(TAG, "handleDeepLink called");

            if (firstReceive) {
                DeferredLinkTracker.logFetchStart(context, "source_deeplink");
                // Cleared before the referrer is read, so an empty or unparsable referrer still
                // prevents any retry.
                firstReceive = false;

                String referrer = intent.getStringExtra("referrer");
                Logger.debug(TAG, "referrer-->" + referrer);
                // A missing or empty referrer ends with an empty-fetch log, and nothing is stored
                // in AppData.
                if (TextUtils.isEmpty(referrer)) {
                    DeferredLinkTracker.logFetchEmpty(context, "source_deeplink");
                    return;
                }

                final Uri uri = DeferredLinkTracker.parseUri(referrer);
                if (uri == null) {
                    DeferredLinkTracker.logFetchFailure(context, "source_deeplink", referrer);
                    return;
                }

                String afDp = DeferredLinkTracker.getUriParam(uri, "af_dp");
                DeferredLinkTracker.getUriParam(uri, "amp_extra");
                DeferredLinkTracker.getUriParam(uri, "af_sub2");
                DeferredLinkTracker.buildLink(referrer, "af_sub3", "");
                DeferredLinkTracker.getUriParam(uri, "af_sub5");

                // The deep link is resolved from the af_dp value and the parsed referrer URI, and
                // it may come back empty.
                String deepLink = DeferredLinkTracker.resolveUri(afDp, uri);

                // Stored even when no deep link was found.
                AppData.getInstance().setInstallReferrer(referrer);

                if (!StringUtils.isEmpty(deepLink)) {

                    Logger.debug(TAG, "scheme-->" + deepLink);
                    Uri.parse(deepLink);
                    // The link is URL-decoded before the tracker resolves it and the router opens
                    // it.
                    deepLink = DeferredLinkTracker.resolveLink(context, URLDecoder.decode(deepLink), "source_deeplink");

                    SchemaRouter.getInstance().openSchema(context, deepLink, null);
                }

                if (!DeferredLinkTracker.isLinkHandled(deepLink)) {
                    DeferredLinkTracker.logFetchFailure(context, "source_deeplink", referrer);
                }
            }
        }
    }

    // Passes the intent on to the receivers listed in the meta-data keys INSTALL_ACTION_FORWARD_<n>.
    private void dispatchForwardReceivers(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        ActivityInfo info;
        try {
            info = pm.getReceiverInfo(new ComponentName(context,
                    InstallBroadcastReceiver.class.getName()), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        if (info != null && info.metaData != null) {
            int i = 0;
            while (true) {
                // Keys are read in order as INSTALL_ACTION_FORWARD_0, _1, and so on, and the first
                // missing or empty key ends the loop. Example: with keys _0 and _2 present, only
                // the receiver under _0 is called.
                String className = info.metaData.getString("INSTALL_ACTION_FORWARD_" + i);
                if (className != null) {
                    // A value containing "/" is treated as a flattened "package/class" component
                    // name, and only its class part is used.
                    if (className.contains("/")) {
                        ComponentName cn = ComponentName.unflattenFromString(className);
                        className = cn.getClassName();
                    }
                }
                if (TextUtils.isEmpty(className)) {
                    return;
                }
                try {

                    // Each receiver is built by reflection through its no-argument constructor and
                    // gets its own copy of the intent. A class that cannot be found or created is
                    // printed and skipped; other exceptions, such as those thrown from its
                    // onReceive, propagate out.
                    BroadcastReceiver reciever = (BroadcastReceiver) Class.forName(className).newInstance();
                    reciever.onReceive(context, new Intent(intent));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                i++;
            }
        }
    }
}
