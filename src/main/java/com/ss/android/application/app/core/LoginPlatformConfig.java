/*
 * Gson-mapped lists of login platform names under the "major" and "minor" keys. The two-argument
 * constructor stores the given lists as passed, and the no-argument one leaves both null.
 */
package com.ss.android.application.app.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginPlatformConfig {


    public LoginPlatformConfig(List<String> majorLoginPlatform, List<String> minorLoginPlatform) {
        this.majorLoginPlatform = majorLoginPlatform;
        this.minorLoginPlatform = minorLoginPlatform;
    }
    public LoginPlatformConfig() {
    }

    @SerializedName("major")
    public List<String> majorLoginPlatform;

    @SerializedName("minor")
    public List<String> minorLoginPlatform;
}
