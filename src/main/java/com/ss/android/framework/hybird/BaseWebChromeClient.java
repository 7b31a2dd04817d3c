/*
 * Connects a page's file inputs and location requests to the app. onShowFileChooser keeps the
 * page's callback and starts the chooser from the fragment if it is attached, otherwise from the
 * activity. The host must pass its own onActivityResult calls in, where the matching result
 * answers the callback. At most one callback waits at a time. The location prompt is answered at
 * once from the host activity's permissions, without asking the user.
 */
package com.ss.android.framework.hybird;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * The WebChromeClient of the app's web pages. A page's file input opens the system's chooser from
 * the hosting Activity or Fragment, which hands the result back through onActivityResult; a page
 * gets the location when the app holds the location permission.
 */
public class BaseWebChromeClient extends WebChromeClient implements ActivityResultCallback {

    /**
     * onActivityResult ignores results with any other request code.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x7f01;

    /**
     * Weak, so a client kept by a WebView does not keep a finished page in memory. Each
     * constructor leaves one of the two references empty.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;
    private ValueCallback<Uri[]> filePathCallback;

    public BaseWebChromeClient(Activity activity) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(null);
    }

    public BaseWebChromeClient(Fragment fragment) {
        activityRef = new WeakReference<>(null);
        fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * A fragment that is detached returns a null activity, and then no permission counts as
     * granted.
     */
    protected Activity getHostActivity() {
        Fragment fragment = fragmentRef.get();
        return fragment != null ? fragment.getActivity() : activityRef.get();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // The WebView expects every callback to be answered once, so a chooser that is still
        // waiting is answered with null before the new one replaces it.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            Intent intent = params.createIntent();
            Fragment fragment = fragmentRef.get();
            // Starting an activity from a fragment that is not attached throws
            // IllegalStateException, so a detached fragment falls through to the activity.
            if (fragment != null && fragment.isAdded()) {
                fragment.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
                return true;
            }
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
                return true;
            }
        } catch (ActivityNotFoundException e) {
            // no chooser on this device: the page gets no file
        }
        // Nothing was started, so no result will come back. Clearing the callback keeps a later
        // result from answering it, and returning false means the page gets no chooser.
        filePathCallback = null;
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests, or a second result after the callback was answered, are
        // ignored.
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // parseResult gives null when the user cancels, which tells the page that no file was
        // chosen.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        Activity activity = getHostActivity();
        boolean granted = activity != null
                && (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        // retain is false, so the WebView asks again on the origin's next request and sees any
        // permission change.
        callback.invoke(origin, granted, false);
    }
}
