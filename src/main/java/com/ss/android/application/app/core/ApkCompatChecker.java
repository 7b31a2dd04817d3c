/*
 * Stops the process at startup when the running code and the installed package disagree on
 * version, or when resources are missing while the package path has switched to its alternate
 * install slot. The version check runs first and exits on any mismatch. The resource check runs
 * only when getResources() returns null.
 */
package com.ss.android.application.app.core;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;

import java.io.File;

public class ApkCompatChecker {

    public static void checkCompat(Context context) {
        int apkVerCode = ActivityUtils.getVersionCode(context);

        // Starts at 0, so if reading the constant throws, the comparison below fails for any
        // nonzero package version and the process exits.
        int verCode = 0;
        try{
            verCode = AppConstants.APP_VERSION_CODE;
        }catch (Throwable ignore) {
            // nothing
        }

        if (verCode != apkVerCode) {
            Logger.error("CompatCheck", "FATAL ERROR! memVerCode != apkVerCode, just exit....");
            System.exit(-1);
            return;
        }

        // A null Resources object alone does not exit; the process exits only when the recorded
        // package file is gone and its alternate-slot file exists.
        if (context.getResources() == null) {
            try {
                String sourceDir = context.getApplicationInfo().sourceDir;
                File apkFile = new File(sourceDir);
                if (!apkFile.exists()) {
                    // Example: if sourceDir ends in "-1.apk" and that file no longer exists, the
                    // matching "-2.apk" path is tested, and finding it means the package was
                    // replaced under the running process.
                    apkFile = new File(swapApkSuffix(sourceDir));
                    if (apkFile.exists()) {
                        Logger.error("CompatCheck", "FATAL ERROR! resources is null during apk update, just exit....");
                        System.exit(-1);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Returns the path of the other install slot ("-1." <-> "-2.").
    private static String swapApkSuffix(String path) {
        // A path with neither marker comes back unchanged from the second replace.
        if (path.contains("-1.")) {
            return path.replace("-1.", "-2.");
        }
        return path.replace("-2.", "-1.");
    }
}
