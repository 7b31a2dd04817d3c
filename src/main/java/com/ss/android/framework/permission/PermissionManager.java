/*
 * A single shared instance keeps a list of requests that wait for the system's answer. Each
 * request, from an activity or a fragment, first drops the permissions already granted and may
 * show the dialog; ask then records a Pending entry and only after that starts the system request
 * under one fixed request code. Because that code is shared, onRequestPermissionsResult finds the
 * waiting request by comparing permission arrays, removes it and reports to its callback once. The
 * list is locked on itself wherever it is read or changed.
 */
package com.ss.android.framework.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for runtime permissions and tells the callback the outcome. Permissions already granted are
 * not asked for again; a request may first explain itself in a dialog. The page forwards the
 * system's answer to {@link #onRequestPermissionsResult}.
 */
public class PermissionManager {

    /**
     * Every request uses this one code, so the code cannot tell requests apart; the permission
     * array does that in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 0x5E;

    private static final PermissionManager INSTANCE = new PermissionManager();

    /**
     * Requests asked but not yet answered, oldest first; an entry leaves only when a result with
     * equal permissions arrives.
     */
    private final List<Pending> pending = new ArrayList<>();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /** Whether every one of permissions is granted. */
    public boolean checkPermissions(Context context, String[] permissions) {
        // An empty array gives true; the loop stops at the first permission not granted.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        requestPermissions(activity, permissions, callback, null);
    }

    /**
     * With a dialog, the user first reads why; saying no there refuses every missing permission.
     */
    public void requestPermissions(final Activity activity, String[] permissions, final PermissionCallback callback,
                                   final PermissionDialog dialog) {
        // Nulls and granted ones are dropped; a null array leaves nothing missing, so the callback
        // hears onGranted at once.
        final String[] missing = missing(activity, permissions);
        if (missing.length == 0) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        if (dialog == null) {
            ask(activity, null, missing, callback);
            return;
        }
        // The message text wins over messageRes; messageRes is read only when no text was given.
        new AlertDialog.Builder(activity)
                .setMessage(dialog.message != null ? dialog.message : activity.getString(dialog.messageRes))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The caller's listener runs before the system is asked, so it sees the
                        // click first.
                        if (dialog.positiveListener != null) {
                            dialog.positiveListener.onClick(d, which);
                        }
                        ask(activity, null, missing, callback);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (dialog.negativeListener != null) {
                            dialog.negativeListener.onClick(d, which);
                        }
                        // Declining in the dialog reports every missing permission as denied
                        // without asking the system, and adds nothing to pending.
                        if (callback != null) {
                            callback.onDenied(Arrays.asList(missing));
                        }
                    }
                })
                .show();
    }

    /** For a fragment the answer comes to the fragment, which forwards it here. */
    public void requestPermissions(Fragment fragment, String[] permissions, PermissionCallback callback) {
        // The check uses the fragment's context; requireContext throws when the fragment is not
        // attached.
        String[] missing = missing(fragment.requireContext(), permissions);
        if (missing.length == 0) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        ask(null, fragment, missing, callback);
    }

    /**
     * The system's answer: the request that asked for exactly these permissions hears it.
     */
    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        Pending request = null;
        synchronized (pending) {
            for (Iterator<Pending> it = pending.iterator(); it.hasNext(); ) {
                Pending each = it.next();
                // Arrays.equals needs the same permissions in the same order; with two waiting
                // requests for the same array, the older one is answered first.
                if (Arrays.equals(each.permissions, permissions)) {
                    request = each;
                    it.remove();
                    break;
                }
            }
        }
        // A match with no callback is still removed, so it never hears a later result.
        if (request == null || request.callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A result array shorter than the permissions counts each place it lacks as denied:
            // two permissions with one GRANTED result report the second as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            request.callback.onGranted();
        } else {
            request.callback.onDenied(denied);
        }
    }

    /**
     * Pending is added before the system is asked, so an answer that comes quickly still finds it;
     * the fragment is used when present, else the activity.
     */
    private void ask(Activity activity, Fragment fragment, String[] missing, PermissionCallback callback) {
        synchronized (pending) {
            pending.add(new Pending(missing, callback));
        }
        if (fragment != null) {
            fragment.requestPermissions(missing, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
        }
    }

    private String[] missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null && !hasPermission(context, permission)) {
                    missing.add(permission);
                }
            }
        }
        // Keeps the caller's order, by which the stored array and the system's answer are later
        // compared.
        return missing.toArray(new String[0]);
    }

    private static class Pending {
        final String[] permissions;
        final PermissionCallback callback;

        Pending(String[] permissions, PermissionCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    /**
     * What the user reads before the system asks, with what the buttons also do.
     */
    public static class PermissionDialog {
        private final String message;
        private final int messageRes;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public PermissionDialog(String message) {
            this.message = message;
            this.messageRes = 0;
        }

        public PermissionDialog(@StringRes int messageRes) {
            this.message = null;
            this.messageRes = messageRes;
        }

        public void setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
        }

        public void setNegativeListener(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
        }
    }
}
