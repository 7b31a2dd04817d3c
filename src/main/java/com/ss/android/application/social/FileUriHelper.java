/*
 * Turns a File into a shareable Uri, with the strategy chosen once, in the static initializer,
 * from the running SDK level. Below Android N it returns a plain file Uri. From N on it returns a
 * content Uri from AppFileProvider and grants read access to the installer packages. getUriForFile
 * only delegates to the chosen resolver.
 */
package com.ss.android.application.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.file.AppFileProvider;

import java.io.File;
import java.io.IOException;

public class FileUriHelper {
    static UriResolver resolver = null;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            resolver = new LegacyUriResolver();
        } else {
            resolver = new NougatUriResolver();
        }
    }

    interface UriResolver {
        Uri resolve(Context context, File file);
    }

    /**
     * Every package listed here is granted read access by grantPermissions. The array is public
     * and mutable, so edits affect later grants.
     */
    public static String [] installerPackages = new String[]{
            "com.google.android.packageinstaller"
    };

    // Before Android N, return Uri.fromFile
    static class LegacyUriResolver implements UriResolver {
        @Override
        public Uri resolve(Context context, File file) {
            if (file == null) {
                return null;
            }
            return Uri.fromFile(file);
        }
    }

    // From Android N on, use the FileProvider to create a content:// uri.
    static class NougatUriResolver implements UriResolver {
        @Override
        public Uri resolve(Context context, File file) {
            if (context == null || file == null) {
                return null;
            }

            // A missing file is created empty before the provider is asked for a Uri; a failure to
            // create it is logged and resolution continues.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    ErrorReporter.logError(new RuntimeException(
                            "fail to create file " + file.getAbsolutePath(), e));
                }
            }
            Uri ret = null;
            // Any Throwable from the provider or from the grant is logged, and the method returns
            // whatever Uri was obtained, possibly null.
            try {
                ret = AppFileProvider.Companion.getUriForFile(context, file);
                if (ret != null) {
                    grantPermissions(context, ret);
                }
            } catch (Throwable th) {
                Log.e("UriParser", th.toString());
            }
            return ret;
        }

        /*
         * Grants the installer packages read access to the uri.
         */
        private static void grantPermissions(Context context, Uri uri) {
            if (context == null || uri == null) {
                return;
            }
            for (String str : installerPackages) {
                // Each grant goes through the application context.
                context.getApplicationContext().grantUriPermission(str, uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    public static Uri getUriForFile(Context context, File file) {
        return resolver.resolve(context, file);
    }

}
