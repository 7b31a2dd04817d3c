/*
 * Drives Google Sign-In through a GoogleApiClient that is auto-managed by a FragmentActivity. Play
 * Services availability is recorded once, at construction. Every public operation calls
 * ensureAvailable first and throws with the recorded code when services are unusable.
 * initWithAutoManage must run before signIn, signOut or stopAutoManage, because they use the
 * client it builds. signIn launches the sign-in screen with requestCode, and the host must pass
 * the result to onActivityResult, which reports success or failure through SignInCallback.
 */
package com.ss.android.application.social.account.client.google;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;
import com.ss.android.application.social.account.client.google.util.GooglePlayServicesChecker;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

/**
 * Google related clients.
 *
 */

public class GoogleClient {

    public static final String TAG = "GoogleClient";
    /**
     * This snapshot is never refreshed, so installing or updating Play Services later does not
     * change it for this instance.
     */
    public boolean servicesAvailable;
    public int availabilityCode;
    private WeakReference<FragmentActivity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    private GoogleApiClient googleApiClient;
    /**
     * Static and shared by all instances; each buildApiClient call increments it and uses it as
     * the auto-manage id.
     */
    public static int requestCount = 0; // globally

    /**
     * The same code starts the sign-in activity and filters results in onActivityResult.
     */
    private int requestCode = 0xFACF;
    private String serverClientId;

    public GoogleClient(Context context) {
        checkServices(context);
    }

    private void checkServices(Context context) {
        availabilityCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Also true when Play Services only needs an update, as GooglePlayServicesChecker accepts
        // that code.
        servicesAvailable = GooglePlayServicesChecker.isAvailable(context);
    }

    public void initWithAutoManage(FragmentActivity activity,
                                   GoogleApiClient.OnConnectionFailedListener listener,
                                   String serverClientId)
            throws GooglePlayServicesNotAvailableException {
        ensureAvailable();
        // Must be stored before buildApiClient runs, because that method passes it to
        // requestToken.
        this.serverClientId = serverClientId;
        // A weak reference, so the client does not keep the activity alive.
        activityRef = new WeakReference<>(activity);
        googleApiClient = buildApiClient(activity, listener);

        Logger.d(TAG, "initWithAutoManage: " + activity);
    }

    private void ensureAvailable() throws GooglePlayServicesNotAvailableException {
        if (!servicesAvailable) {
            // The stored availabilityCode goes into the exception so callers can show the matching
            // resolution.
            throw new GooglePlayServicesNotAvailableException(availabilityCode);
        }
    }

    private boolean hasContactsPermission(Context context) {
        // Checks whether the Play services package holds READ_CONTACTS; 0 is
        // PackageManager.PERMISSION_GRANTED.
        return context.getPackageManager().checkPermission(
                "android.permission.READ_CONTACTS",
                "com.google.android.gms")
                == 0;
    }

    private GoogleSignInOptions buildSignInOptions(Context context) {
        Logger.i(TAG, "Login token: " + GoogleAccountClient.getInstance().getServerToken());
        GoogleSignInOptions options;
        // The same server token is read separately for both the ID token and the server auth code.
        options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestIdToken(GoogleAccountClient.getInstance().getServerToken())
                .requestServerAuthCode(GoogleAccountClient.getInstance().getServerToken())
                .build();

        return options;
    }

    private GoogleApiClient buildApiClient(FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener listener)
            throws GooglePlayServicesNotAvailableException {
        ensureAvailable();

        // requestToken runs before buildSignInOptions reads getServerToken, so this order decides
        // which token the options see.
        if (!hasContactsPermission(activity)) {
            GoogleAccountClient.getInstance().requestToken(activity, serverClientId);
        }

        // Each build uses a new auto-manage id.
        requestCount++;
        // Auto-management ties the connection to the activity's lifecycle; the incremented
        // requestCount keeps each build's id distinct.
        return new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, requestCount, listener)
                .addApi(
                        Auth.GOOGLE_SIGN_IN_API,
                        buildSignInOptions(activity))
                .build();
    }

    public void stopAutoManage(FragmentActivity activity)
            throws GooglePlayServicesNotAvailableException {
        ensureAvailable();
        Logger.d(TAG, "stopAutoManage: " + activity);
        // Requires initWithAutoManage to have built googleApiClient first.
        googleApiClient.stopAutoManage(activity);
    }

    public void signIn() throws GooglePlayServicesNotAvailableException {
        ensureAvailable();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // A live fragment is preferred over the activity; if neither reference is still alive,
        // nothing is launched.
        if (fragmentRef != null && fragmentRef.get() != null) {
            fragmentRef.get().startActivityForResult(signInIntent, requestCode);
        } else if (activityRef != null && activityRef.get() != null) {
            activityRef.get().startActivityForResult(signInIntent, requestCode);
        }
    }

    public void signOut(ResultCallback<Status> resultCallback)
            throws GooglePlayServicesNotAvailableException {
        ensureAvailable();
        // The outcome reaches resultCallback asynchronously, not before this method returns.
        Auth.GoogleSignInApi.signOut(googleApiClient)
                .setResultCallback(resultCallback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data,
                                 SignInCallback callback)
            throws GooglePlayServicesNotAvailableException {
        ensureAvailable();
        // Results with another request code are ignored, as are results before initialisation or
        // without a callback.
        if ((requestCode != this.requestCode) || googleApiClient == null || callback == null) {
            return;
        }
        GoogleSignInResult result =
                Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // A null result or null status invokes neither callback.
        if (result != null) {
            Status status = result.getStatus();
            if (status != null) {
                int statusCode = status.getStatusCode();

                // Only these six codes count as failure. For example, status 12501 calls
                // onFailure, while status 0, or any unlisted code, calls onSuccess with the raw
                // result.
                if (statusCode == 12501
                        || statusCode == 12502
                        || statusCode == 7
                        || statusCode == -1
                        || statusCode == 13
                        || statusCode == 16) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(result);
                }
            }
        }
    }

    /**
     * At most one method is called for each handled result, and none for the skipped cases above.
     */
    public interface SignInCallback {
        void onSuccess(GoogleSignInResult result);

        void onFailure();
    }
}
