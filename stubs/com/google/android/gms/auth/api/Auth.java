// Part of the stand-in for Google Sign-In (play-services-auth is not served by the registry;
// sign-in): the sign-in API that a GoogleApiClient adds, and GoogleSignInApi (see it: every
// sign-in is cancelled). The API builds no client: Play services are not present here.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API",
            new Api.AbstractClientBuilder<Api.Client, GoogleSignInOptions>() {
            }, new Api.ClientKey<Api.Client>());

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
