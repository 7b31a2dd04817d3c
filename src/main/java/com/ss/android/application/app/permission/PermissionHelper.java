/*
 * Translates the app's small integer permission codes, 1 to 7, into Android manifest permission
 * names, and runs checks and runtime requests through PermissionManager. The requestPermissions
 * and requestPermissionsWithDialog overloads all lead into the six-argument variant. That variant
 * treats an empty request as granted and may build an explanatory PermissionDialog before
 * requesting. Checks use the static application field as their context, so it must be assigned
 * before hasPermissions, or a request that shows a dialog, is used.
 */
package com.ss.android.application.app.permission;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.framework.permission.PermissionManager.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    public static Application application;
    /**
     * Maps permission codes to string resource ids; only codes 3, 5 and 6 have entries, so other
     * codes add no description text.
     */
    public static SparseArray<Integer> permissionDescriptions = new SparseArray<>();

    static {
        permissionDescriptions.put(3, Integer.valueOf(R.string.REQUEST_PERMISSION_DESCRIPT_CAMERA));
        permissionDescriptions.put(5, Integer.valueOf(R.string.REQUEST_PERMISSION_DESCRIPT_EXTERNAL_STORAGE));
        permissionDescriptions.put(6, Integer.valueOf(R.string.REQUEST_PERMISSION_DESCRIPT_RECORD_AUDIO));
    }

    public static boolean hasPermissions(int... permissions) {
        // With no codes there is nothing to check, so the answer is true.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        // A code can expand to two manifest names; code 4, for example, becomes coarse and fine
        // location, and the combined array goes to the manager in one call.
        return PermissionManager.getInstance().checkPermissions(application, toManifestPermissions(permissions));
    }

    public static void requestPermissionsWithDialog(Activity activity, PermissionCallback callback, int... permissions) {
        // Shows the explanation dialog with no extra button listeners.
        requestPermissionsWithDialog(activity, callback, null, null, permissions);
    }

    /** Asks for the permissions with the system prompt alone, no explaining dialog first. */
    public static void requestPermissions(Activity activity, PermissionCallback callback, int... permissions) {
        requestPermissions(activity, callback, false, permissions);
    }

    /**
     * With showDialog false no dialog is built, and the manager receives null for it.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, boolean showDialog, int... permissions) {
        requestPermissionsWithDialog(activity, callback, null, null, showDialog, permissions);
    }

    public static void requestPermissionsWithDialog(Activity activity, PermissionCallback callback, OnClickListener positiveListener, OnClickListener negativeListener, int... permissions) {
        requestPermissionsWithDialog(activity, callback, positiveListener, negativeListener, true, permissions);
    }

    public static void requestPermissionsWithDialog(Activity activity, PermissionCallback callback, OnClickListener positiveListener, OnClickListener negativeListener, boolean showDialog, int... permissions) {
        // An empty request counts as granted: onGranted fires right away and PermissionManager is
        // not called.
        if (permissions == null || permissions.length == 0) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        PermissionDialog dialog = null;
        if (showDialog) {
            // Null can come back when every code is already granted or no text matches, and the
            // request still goes ahead without a dialog.
            dialog = buildPermissionDialog(activity, permissions, positiveListener, negativeListener);
        }
        PermissionManager.getInstance().requestPermissions(activity, toManifestPermissions(permissions), callback, dialog);
    }

    // Builds the explanation dialog for the permissions that are not granted yet
    private static PermissionDialog buildPermissionDialog(Activity activity, int[] permissions, OnClickListener positiveListener, OnClickListener negativeListener) {
        PermissionDialog dialog = null;
        List<Integer> hintPermissions = new ArrayList<>();
        List<String> hintPermissionDes = new ArrayList<>();
        // Only codes still missing are collected; a missing code with no description entry still
        // counts toward the size but adds no text.
        for (int permission : permissions) {
            if (!hasPermissions(permission)) {
                hintPermissions.add(Integer.valueOf(permission));
                if (permissionDescriptions.get(permission) != null) {
                    hintPermissionDes.add(activity.getString(permissionDescriptions.get(permission).intValue()));
                }
            }
        }
        // Nothing is missing, so no dialog is needed.
        if (hintPermissions.size() == 0) {
            return null;
        }
        // One missing code: camera or audio fill the shared template with their description,
        // location, storage and SMS have their own strings, and codes 1, 2 or unknown ones get no
        // dialog.
        if (hintPermissions.size() == 1) {
            switch (hintPermissions.get(0).intValue()) {
                case 3:
                case 6:
                    // With a single description the separator never appears.
                    dialog = new PermissionDialog(activity.getString(R.string.permission_multi_tip, TextUtils.join(",", hintPermissionDes)));
                    break;
                case 4:
                    dialog = new PermissionDialog(R.string.permission_location_tip);
                    break;
                case 5:
                    dialog = new PermissionDialog(R.string.storage_permission_missing);
                    break;
                case 7:
                    dialog = new PermissionDialog(R.string.permission_sms_tip);
                    break;
                default:
                    break;
            }
        } else if (!hintPermissionDes.isEmpty()) {
            // Several missing codes with descriptions are joined by the ideographic comma U+3001;
            // missing 3 and 5, for example, give the camera text, then the storage text.
            dialog = new PermissionDialog(activity.getString(R.string.permission_multi_tip, TextUtils.join("\u3001", hintPermissionDes)));
        } else {
            // Several missing codes with no descriptions, such as 4 and 7, fall back to the bare
            // template string.
            dialog = new PermissionDialog(R.string.permission_multi_tip);
        }
        if (dialog != null) {
            // Listeners are attached only to a dialog that was built; either may be null.
            dialog.setPositiveListener(positiveListener);
            dialog.setNegativeListener(negativeListener);
        }
        return dialog;
    }

    // Maps the app's permission codes to Android manifest permission names
    public static String[] toManifestPermissions(int... permissions) {
        List<String> manifestPermissions = new ArrayList<>();
        int length = permissions.length;
        int i = 0;
        // Codes outside 1 to 7 add nothing, while 1, 4 and 5 add two names each, so the output
        // length can differ from the input length.
        while (i < length) {
            switch (permissions[i]) {
                case 1:
                    manifestPermissions.add("android.permission.READ_CONTACTS");
                    manifestPermissions.add("android.permission.GET_ACCOUNTS");
                    break;
                case 2:
                    manifestPermissions.add("android.permission.READ_PHONE_STATE");
                    break;
                case 3:
                    manifestPermissions.add("android.permission.CAMERA");
                    break;
                case 4:
                    manifestPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
                    manifestPermissions.add("android.permission.ACCESS_FINE_LOCATION");
                    break;
                case 5:
                    manifestPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
                    manifestPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    break;
                case 6:
                    manifestPermissions.add("android.permission.RECORD_AUDIO");
                    break;
                case 7:
                    manifestPermissions.add("android.permission.READ_SMS");
                    break;
                default:
                    break;
            }
            i++;
        }
        // When fewer names than codes come out, the array keeps the input length with null after
        // the names, so codes {2, 9} give [READ_PHONE_STATE, null]; when more come out, as with
        // {4}, toArray allocates a new two-element array.
        return manifestPermissions.toArray(new String[permissions.length]);
    }
}
